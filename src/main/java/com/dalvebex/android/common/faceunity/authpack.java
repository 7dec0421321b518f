/*
 * Rebuilds a fixed 1129-byte array at run time from a value range and a 32-bit hash target for
 * each position. buildAuthBytes fills the array from index 0 upward. At each index it tries the
 * values in a small range and keeps the first one for which hashToInt of the entire array,
 * trailing zeros included, equals that position's target. Each check depends on every byte placed
 * before it, so the positions must be filled in the written order, and each later slot must still
 * be zero when its turn comes. The class holds no state, and each call allocates and returns a new
 * array.
 */
package com.dalvebex.android.common.faceunity;

import java.security.MessageDigest;

/**
 * Both members are static and the class declares no fields, so it only groups the two methods.
 * Each call to buildAuthBytes repeats the whole search, so a caller that needs the bytes more than
 * once has to keep the returned array.
 */
public class authpack {

    // First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
    public static int hashToInt(byte[] bytes) {
        try {
            // The algorithm is requested by the name "SHA1". If no installed provider recognises
            // that name, getInstance throws NoSuchAlgorithmException, and the catch below turns it
            // into a result of 0 rather than letting it propagate.
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            // digest hashes the whole array in one pass and returns a 20-byte result. Only the
            // first four bytes are read below; the other sixteen are discarded, so two inputs
            // whose hashes differ only after byte 3 look identical to every caller.
            byte[] hash = sha1.digest(bytes);
            // Masking with 0xff turns each signed byte into 0..255 before it is shifted. Without
            // the mask, a byte like (byte)0x9A (value -102) would sign-extend to 0xFFFFFF9A and
            // the OR would set every bit above it. Worked example: leading bytes 0x12, 0x34, 0x56,
            // 0x78 give 0x12345678 = 305419896. A leading byte of 0x80 or more sets the sign bit,
            // which is why many targets below are negative.
            return (hash[0] & 0xff) << 24 |
                    (hash[1] & 0xff) << 16 |
                    (hash[2] & 0xff) << 8 |
                    (hash[3] & 0xff) << 0;
        } catch (Exception e) {
            // In buildAuthBytes a returned 0 ends a loop early only when that loop's target is
            // itself 0. Otherwise every candidate is tried and rejected, and the slot keeps the
            // last one.
            return 0;
        }
    }

    // Rebuilds the auth data one byte at a time: each byte is the value in its range
    // for which the hash of the whole buffer matches the expected value.
    public static byte[] buildAuthBytes() {
        // Java zero-fills the new array, and the searches depend on that. Every hash below covers
        // all 1129 bytes, so positions not yet filled must hold zero for each target to be met.
        // Starting from a reused buffer, or changing the length, would change every hash, and no
        // block would find its value.
        byte[] auth = new byte[1129];
        // Index 0 is tried with -59 through -55, five candidates. At most five full-array hashes
        // are made here. The loop stops at the first candidate whose hash equals the target, and
        // the break skips the rest, so the matching value stays in auth[0].
        for (int i = -59; i < -54; i++) {
            // The cast narrows the int counter to a byte. Every bound in this block lies inside
            // -128..127, so no value wraps and the stored byte equals i. As an unsigned octet, -59
            // reads as 197, since 256 - 59 = 197.
            auth[0] = (byte)i;
            // The comparison uses only the first 32 bits of SHA-1 over the whole buffer, with
            // positions 1 through 1128 still zero at this point. A candidate is accepted on that
            // basis alone. If two candidates in a range shared those 32 bits, the ascending loop
            // would keep the lower one.
            if (hashToInt(auth) == -1920888072) break;
        }
        // Index 1's range 117..127 reaches the top of the byte range. The exclusive bound 128 is
        // the first value the cast would wrap to -128, and the loop condition stops the counter
        // before it is ever tried.
        for (int i = 117; i < 128; i++) {
            auth[1] = (byte)i;
            if (hashToInt(auth) == -1968813223) break;
        }
        // Only three candidates, -98 to -96. If none matched, auth[2] would keep -96. Every later
        // hash also covers that byte, so from then on each later target would be tested against a
        // buffer whose prefix differs from the one matched so far.
        for (int i = -98; i < -95; i++) {
            auth[2] = (byte)i;
            if (hashToInt(auth) == -871031216) break;
        }
        for (int i = -41; i < -36; i++) {
            auth[3] = (byte)i;
            if (hashToInt(auth) == -62349924) break;
        }
        // Index 4 has twenty-three candidates, 39 through 61. A miss here costs 23 full-array
        // hashes of 1129 bytes each, 25,967 bytes of digest input for this one slot, before the
        // loop ends on 61.
        for (int i = 39; i < 62; i++) {
            auth[4] = (byte)i;
            if (hashToInt(auth) == -1936945371) break;
        }
        // This range starts at -128, the smallest byte. The counter rises from there to -124, so
        // all five values stay within what the cast stores unchanged, with no wrap at either end.
        for (int i = -128; i < -123; i++) {
            auth[5] = (byte)i;
            if (hashToInt(auth) == 1966585950) break;
        }
        for (int i = 81; i < 96; i++) {
            auth[6] = (byte)i;
            if (hashToInt(auth) == -900050430) break;
        }
        for (int i = -50; i < -35; i++) {
            auth[7] = (byte)i;
            if (hashToInt(auth) == -1359200630) break;
        }
        for (int i = 76; i < 86; i++) {
            auth[8] = (byte)i;
            if (hashToInt(auth) == 404042447) break;
        }
        for (int i = 51; i < 69; i++) {
            auth[9] = (byte)i;
            if (hashToInt(auth) == -2125144116) break;
        }
        // All fifteen candidates for index 10 are negative, -51 to -37. Stored as bytes they are
        // the unsigned values 205 down to 219, so this slot ends with its top bit set if any of
        // them matches, and also if none does.
        for (int i = -51; i < -36; i++) {
            auth[10] = (byte)i;
            if (hashToInt(auth) == -156138016) break;
        }
        for (int i = -26; i < -5; i++) {
            auth[11] = (byte)i;
            if (hashToInt(auth) == 2116778020) break;
        }
        for (int i = 104; i < 126; i++) {
            auth[12] = (byte)i;
            if (hashToInt(auth) == 672201548) break;
        }
        for (int i = 120; i < 125; i++) {
            auth[13] = (byte)i;
            if (hashToInt(auth) == 1458683693) break;
        }
        for (int i = -66; i < -58; i++) {
            auth[14] = (byte)i;
            if (hashToInt(auth) == 1064475101) break;
        }
        for (int i = -128; i < -109; i++) {
            auth[15] = (byte)i;
            if (hashToInt(auth) == 570187518) break;
        }
        for (int i = 104; i < 121; i++) {
            auth[16] = (byte)i;
            if (hashToInt(auth) == 643033102) break;
        }
        for (int i = 61; i < 72; i++) {
            auth[17] = (byte)i;
            if (hashToInt(auth) == -1932944978) break;
        }
        for (int i = 101; i < 114; i++) {
            auth[18] = (byte)i;
            if (hashToInt(auth) == -677950389) break;
        }
        // The range -6..4 crosses zero. The slot was already zero before the loop, but the loop
        // assigns before it tests, so the candidate 0 is only tested when i reaches it, after -6
        // through -1 have each been written and hashed.
        for (int i = -6; i < 5; i++) {
            auth[19] = (byte)i;
            if (hashToInt(auth) == 1528134572) break;
        }
        for (int i = -74; i < -50; i++) {
            auth[20] = (byte)i;
            if (hashToInt(auth) == -1930677055) break;
        }
        for (int i = 39; i < 55; i++) {
            auth[21] = (byte)i;
            if (hashToInt(auth) == -1012871423) break;
        }
        // Seven candidates, 121 through 127, again ending at the largest byte. Here the first
        // candidate tried is 121. If 127 is reached and fails, it stays in auth[22] and the method
        // carries on with index 23.
        for (int i = 121; i < 128; i++) {
            auth[22] = (byte)i;
            if (hashToInt(auth) == 604224820) break;
        }
        for (int i = -21; i < 3; i++) {
            auth[23] = (byte)i;
            if (hashToInt(auth) == 547057664) break;
        }
        for (int i = -17; i < -11; i++) {
            auth[24] = (byte)i;
            if (hashToInt(auth) == 1139607147) break;
        }
        for (int i = -14; i < 11; i++) {
            auth[25] = (byte)i;
            if (hashToInt(auth) == 775414820) break;
        }
        for (int i = 33; i < 48; i++) {
            auth[26] = (byte)i;
            if (hashToInt(auth) == -1394771849) break;
        }
        for (int i = 37; i < 63; i++) {
            auth[27] = (byte)i;
            if (hashToInt(auth) == 567279667) break;
        }
        for (int i = -117; i < -95; i++) {
            auth[28] = (byte)i;
            if (hashToInt(auth) == 1501798718) break;
        }
        // This range starts at 0, the value the slot already holds, so the first candidate leaves
        // the buffer exactly as it was after index 28. If index 28 matched, that buffer hashes to
        // 1501798718, not this block's target -1618461625, so the real search effectively begins
        // at 1.
        for (int i = 0; i < 8; i++) {
            auth[29] = (byte)i;
            if (hashToInt(auth) == -1618461625) break;
        }
        for (int i = -8; i < 10; i++) {
            auth[30] = (byte)i;
            if (hashToInt(auth) == -1895762937) break;
        }
        for (int i = -15; i < 8; i++) {
            auth[31] = (byte)i;
            if (hashToInt(auth) == -490689440) break;
        }
        for (int i = -111; i < -88; i++) {
            auth[32] = (byte)i;
            if (hashToInt(auth) == -995629560) break;
        }
        for (int i = -18; i < -6; i++) {
            auth[33] = (byte)i;
            if (hashToInt(auth) == -327619371) break;
        }
        for (int i = -47; i < -29; i++) {
            auth[34] = (byte)i;
            if (hashToInt(auth) == -1758067593) break;
        }
        for (int i = 31; i < 61; i++) {
            auth[35] = (byte)i;
            if (hashToInt(auth) == -1565261313) break;
        }
        for (int i = 67; i < 88; i++) {
            auth[36] = (byte)i;
            if (hashToInt(auth) == -853879524) break;
        }
        for (int i = 19; i < 29; i++) {
            auth[37] = (byte)i;
            if (hashToInt(auth) == -1949607380) break;
        }
        for (int i = 44; i < 59; i++) {
            auth[38] = (byte)i;
            if (hashToInt(auth) == 386304406) break;
        }
        // The same reasoning applies at index 39. Writing 0 first reproduces the buffer that index
        // 38 accepted with hash 386304406. This target is -1196972324, so when index 38 matched,
        // the first of the fifteen candidates is spent on a known miss.
        for (int i = 0; i < 15; i++) {
            auth[39] = (byte)i;
            if (hashToInt(auth) == -1196972324) break;
        }
        for (int i = -111; i < -100; i++) {
            auth[40] = (byte)i;
            if (hashToInt(auth) == 61208519) break;
        }
        for (int i = 83; i < 98; i++) {
            auth[41] = (byte)i;
            if (hashToInt(auth) == 1949797693) break;
        }
        for (int i = -2; i < 23; i++) {
            auth[42] = (byte)i;
            if (hashToInt(auth) == 2108963506) break;
        }
        for (int i = 47; i < 53; i++) {
            auth[43] = (byte)i;
            if (hashToInt(auth) == -623131215) break;
        }
        for (int i = 100; i < 105; i++) {
            auth[44] = (byte)i;
            if (hashToInt(auth) == 761367340) break;
        }
        for (int i = -127; i < -121; i++) {
            auth[45] = (byte)i;
            if (hashToInt(auth) == -873221815) break;
        }
        // Only two candidates, 38 and 39. The loop makes one or two hashes. If the first misses
        // and the second misses too, auth[46] stays 39, because the exit on the loop condition
        // does not undo the last assignment.
        for (int i = 38; i < 40; i++) {
            auth[46] = (byte)i;
            if (hashToInt(auth) == 727138462) break;
        }
        for (int i = 62; i < 75; i++) {
            auth[47] = (byte)i;
            if (hashToInt(auth) == -1353374886) break;
        }
        for (int i = -15; i < 1; i++) {
            auth[48] = (byte)i;
            if (hashToInt(auth) == -432197128) break;
        }
        for (int i = 4; i < 20; i++) {
            auth[49] = (byte)i;
            if (hashToInt(auth) == -1577529108) break;
        }
        // Three candidates, -82 to -80. This is a small search; the block costs at most three
        // digests, and the stored value is the first matching one or, failing that, -80.
        for (int i = -82; i < -79; i++) {
            auth[50] = (byte)i;
            if (hashToInt(auth) == -806682688) break;
        }
        for (int i = 71; i < 83; i++) {
            auth[51] = (byte)i;
            if (hashToInt(auth) == 379022043) break;
        }
        for (int i = 84; i < 100; i++) {
            auth[52] = (byte)i;
            if (hashToInt(auth) == -365677789) break;
        }
        for (int i = -35; i < -10; i++) {
            auth[53] = (byte)i;
            if (hashToInt(auth) == -1508350214) break;
        }
        for (int i = -104; i < -96; i++) {
            auth[54] = (byte)i;
            if (hashToInt(auth) == 1145985917) break;
        }
        for (int i = 34; i < 47; i++) {
            auth[55] = (byte)i;
            if (hashToInt(auth) == -1434605959) break;
        }
        for (int i = 21; i < 43; i++) {
            auth[56] = (byte)i;
            if (hashToInt(auth) == -1595537253) break;
        }
        for (int i = -36; i < -22; i++) {
            auth[57] = (byte)i;
            if (hashToInt(auth) == -1312216018) break;
        }
        for (int i = -124; i < -111; i++) {
            auth[58] = (byte)i;
            if (hashToInt(auth) == -795795144) break;
        }
        for (int i = -96; i < -77; i++) {
            auth[59] = (byte)i;
            if (hashToInt(auth) == 2100739397) break;
        }
        // At index 60 the hash covers 61 chosen bytes followed by 1068 zeros. Which bytes are
        // chosen here depends on the sixty choices before it, so inserting, removing or reordering
        // any earlier block changes the buffer each later target is tested against.
        for (int i = 84; i < 101; i++) {
            auth[60] = (byte)i;
            if (hashToInt(auth) == 2019237976) break;
        }
        for (int i = 57; i < 72; i++) {
            auth[61] = (byte)i;
            if (hashToInt(auth) == 349559044) break;
        }
        for (int i = 120; i < 128; i++) {
            auth[62] = (byte)i;
            if (hashToInt(auth) == 1235307666) break;
        }
        for (int i = 102; i < 124; i++) {
            auth[63] = (byte)i;
            if (hashToInt(auth) == -854351246) break;
        }
        for (int i = -5; i < 16; i++) {
            auth[64] = (byte)i;
            if (hashToInt(auth) == -1913801632) break;
        }
        for (int i = 81; i < 95; i++) {
            auth[65] = (byte)i;
            if (hashToInt(auth) == -1467771434) break;
        }
        for (int i = -93; i < -87; i++) {
            auth[66] = (byte)i;
            if (hashToInt(auth) == 886936365) break;
        }
        for (int i = 76; i < 90; i++) {
            auth[67] = (byte)i;
            if (hashToInt(auth) == 1912893211) break;
        }
        for (int i = -125; i < -109; i++) {
            auth[68] = (byte)i;
            if (hashToInt(auth) == 916795600) break;
        }
        for (int i = -55; i < -40; i++) {
            auth[69] = (byte)i;
            if (hashToInt(auth) == 687152158) break;
        }
        for (int i = -73; i < -63; i++) {
            auth[70] = (byte)i;
            if (hashToInt(auth) == 1357512933) break;
        }
        for (int i = 114; i < 128; i++) {
            auth[71] = (byte)i;
            if (hashToInt(auth) == 894392178) break;
        }
        for (int i = -30; i < -6; i++) {
            auth[72] = (byte)i;
            if (hashToInt(auth) == 1592290126) break;
        }
        for (int i = 62; i < 66; i++) {
            auth[73] = (byte)i;
            if (hashToInt(auth) == 1485054652) break;
        }
        for (int i = 27; i < 52; i++) {
            auth[74] = (byte)i;
            if (hashToInt(auth) == 443112975) break;
        }
        // Six candidates, -127 through -122. The lower bound sits one above the byte minimum, so
        // -128 is never tried for index 75, even though the cast could store it.
        for (int i = -127; i < -121; i++) {
            auth[75] = (byte)i;
            if (hashToInt(auth) == -95634458) break;
        }
        for (int i = -105; i < -96; i++) {
            auth[76] = (byte)i;
            if (hashToInt(auth) == -312667029) break;
        }
        for (int i = -80; i < -69; i++) {
            auth[77] = (byte)i;
            if (hashToInt(auth) == -462403325) break;
        }
        for (int i = 9; i < 29; i++) {
            auth[78] = (byte)i;
            if (hashToInt(auth) == 1804525341) break;
        }
        for (int i = 30; i < 54; i++) {
            auth[79] = (byte)i;
            if (hashToInt(auth) == -74980271) break;
        }
        for (int i = 8; i < 28; i++) {
            auth[80] = (byte)i;
            if (hashToInt(auth) == -1549932762) break;
        }
        for (int i = -51; i < -29; i++) {
            auth[81] = (byte)i;
            if (hashToInt(auth) == 774134052) break;
        }
        for (int i = -114; i < -94; i++) {
            auth[82] = (byte)i;
            if (hashToInt(auth) == 1080637499) break;
        }
        for (int i = 4; i < 27; i++) {
            auth[83] = (byte)i;
            if (hashToInt(auth) == 1268809504) break;
        }
        for (int i = -85; i < -75; i++) {
            auth[84] = (byte)i;
            if (hashToInt(auth) == -477742168) break;
        }
        for (int i = -27; i < -2; i++) {
            auth[85] = (byte)i;
            if (hashToInt(auth) == 1377745364) break;
        }
        for (int i = 42; i < 63; i++) {
            auth[86] = (byte)i;
            if (hashToInt(auth) == -1138909948) break;
        }
        // Index 87 and index 88 in the next block both begin their search at -128. They are
        // searched one after the other, so the thirteen candidates tested here are hashed with
        // auth[88] still zero.
        for (int i = -128; i < -115; i++) {
            auth[87] = (byte)i;
            if (hashToInt(auth) == 1297563368) break;
        }
        // Index 88 tries sixteen values from -128 upward. By now auth[87] holds whatever the
        // previous loop left, and that value is part of every hash this loop computes.
        for (int i = -128; i < -112; i++) {
            auth[88] = (byte)i;
            if (hashToInt(auth) == -2000064812) break;
        }
        for (int i = 94; i < 109; i++) {
            auth[89] = (byte)i;
            if (hashToInt(auth) == -411478351) break;
        }
        for (int i = 51; i < 69; i++) {
            auth[90] = (byte)i;
            if (hashToInt(auth) == -925931477) break;
        }
        for (int i = 86; i < 106; i++) {
            auth[91] = (byte)i;
            if (hashToInt(auth) == -580701147) break;
        }
        for (int i = -4; i < 10; i++) {
            auth[92] = (byte)i;
            if (hashToInt(auth) == 583405262) break;
        }
        for (int i = 92; i < 103; i++) {
            auth[93] = (byte)i;
            if (hashToInt(auth) == -998239258) break;
        }
        for (int i = -106; i < -94; i++) {
            auth[94] = (byte)i;
            if (hashToInt(auth) == -1969498079) break;
        }
        for (int i = -68; i < -64; i++) {
            auth[95] = (byte)i;
            if (hashToInt(auth) == 2135201819) break;
        }
        for (int i = -65; i < -39; i++) {
            auth[96] = (byte)i;
            if (hashToInt(auth) == 1524159467) break;
        }
        for (int i = -104; i < -85; i++) {
            auth[97] = (byte)i;
            if (hashToInt(auth) == -835118982) break;
        }
        for (int i = 28; i < 51; i++) {
            auth[98] = (byte)i;
            if (hashToInt(auth) == -2021141044) break;
        }
        for (int i = 104; i < 121; i++) {
            auth[99] = (byte)i;
            if (hashToInt(auth) == 1962761270) break;
        }
        for (int i = -38; i < -25; i++) {
            auth[100] = (byte)i;
            if (hashToInt(auth) == 243925821) break;
        }
        // The range 0..16 again starts at the slot's existing zero. If index 100 matched, the
        // first candidate reproduces a buffer known to hash to 243925821, while this target is
        // 66095329. So when the previous block matched, a match here can only come from 1 through
        // 16.
        for (int i = 0; i < 17; i++) {
            auth[101] = (byte)i;
            if (hashToInt(auth) == 66095329) break;
        }
        for (int i = -125; i < -107; i++) {
            auth[102] = (byte)i;
            if (hashToInt(auth) == -1286231777) break;
        }
        for (int i = -115; i < -92; i++) {
            auth[103] = (byte)i;
            if (hashToInt(auth) == -1584009845) break;
        }
        for (int i = -36; i < -14; i++) {
            auth[104] = (byte)i;
            if (hashToInt(auth) == 899131073) break;
        }
        for (int i = -128; i < -105; i++) {
            auth[105] = (byte)i;
            if (hashToInt(auth) == 1929577621) break;
        }
        // Two candidates, 48 and 49. A block this narrow still does a full SHA-1 of all 1129 bytes
        // for each candidate, so its cost per hash is the same as that of the widest blocks.
        for (int i = 48; i < 50; i++) {
            auth[106] = (byte)i;
            if (hashToInt(auth) == -814313118) break;
        }
        for (int i = 24; i < 41; i++) {
            auth[107] = (byte)i;
            if (hashToInt(auth) == 1535616569) break;
        }
        for (int i = -47; i < -42; i++) {
            auth[108] = (byte)i;
            if (hashToInt(auth) == 1283465327) break;
        }
        for (int i = -1; i < 17; i++) {
            auth[109] = (byte)i;
            if (hashToInt(auth) == -759871254) break;
        }
        for (int i = -103; i < -80; i++) {
            auth[110] = (byte)i;
            if (hashToInt(auth) == -1005071310) break;
        }
        for (int i = -123; i < -106; i++) {
            auth[111] = (byte)i;
            if (hashToInt(auth) == -1113423472) break;
        }
        for (int i = -32; i < -26; i++) {
            auth[112] = (byte)i;
            if (hashToInt(auth) == 960273146) break;
        }
        for (int i = 98; i < 122; i++) {
            auth[113] = (byte)i;
            if (hashToInt(auth) == -691037794) break;
        }
        for (int i = -111; i < -93; i++) {
            auth[114] = (byte)i;
            if (hashToInt(auth) == -1199653477) break;
        }
        for (int i = 80; i < 95; i++) {
            auth[115] = (byte)i;
            if (hashToInt(auth) == 2095517792) break;
        }
        for (int i = 62; i < 77; i++) {
            auth[116] = (byte)i;
            if (hashToInt(auth) == 809283959) break;
        }
        for (int i = -113; i < -86; i++) {
            auth[117] = (byte)i;
            if (hashToInt(auth) == 1319985745) break;
        }
        for (int i = 32; i < 57; i++) {
            auth[118] = (byte)i;
            if (hashToInt(auth) == 1564384113) break;
        }
        for (int i = -97; i < -89; i++) {
            auth[119] = (byte)i;
            if (hashToInt(auth) == 2123341177) break;
        }
        // Index 120 searches 121..127, the same seven-value span as index 22. The targets differ,
        // and so does the prefix each hash covers, so the same candidate can pass in one block and
        // fail in the other.
        for (int i = 121; i < 128; i++) {
            auth[120] = (byte)i;
            if (hashToInt(auth) == 1944532306) break;
        }
        for (int i = -128; i < -121; i++) {
            auth[121] = (byte)i;
            if (hashToInt(auth) == -1508465872) break;
        }
        for (int i = 37; i < 60; i++) {
            auth[122] = (byte)i;
            if (hashToInt(auth) == 110435824) break;
        }
        for (int i = 59; i < 73; i++) {
            auth[123] = (byte)i;
            if (hashToInt(auth) == 1688887803) break;
        }
        for (int i = -113; i < -101; i++) {
            auth[124] = (byte)i;
            if (hashToInt(auth) == 1392917746) break;
        }
        for (int i = -92; i < -77; i++) {
            auth[125] = (byte)i;
            if (hashToInt(auth) == -1655158804) break;
        }
        for (int i = 32; i < 48; i++) {
            auth[126] = (byte)i;
            if (hashToInt(auth) == -2138885965) break;
        }
        for (int i = -36; i < -18; i++) {
            auth[127] = (byte)i;
            if (hashToInt(auth) == 1050492233) break;
        }
        for (int i = 15; i < 37; i++) {
            auth[128] = (byte)i;
            if (hashToInt(auth) == 1759569147) break;
        }
        for (int i = 2; i < 26; i++) {
            auth[129] = (byte)i;
            if (hashToInt(auth) == 482246553) break;
        }
        for (int i = 33; i < 48; i++) {
            auth[130] = (byte)i;
            if (hashToInt(auth) == 598828002) break;
        }
        for (int i = -125; i < -108; i++) {
            auth[131] = (byte)i;
            if (hashToInt(auth) == 709087440) break;
        }
        for (int i = 79; i < 94; i++) {
            auth[132] = (byte)i;
            if (hashToInt(auth) == -1919613726) break;
        }
        for (int i = 114; i < 128; i++) {
            auth[133] = (byte)i;
            if (hashToInt(auth) == -1630956677) break;
        }
        for (int i = 45; i < 62; i++) {
            auth[134] = (byte)i;
            if (hashToInt(auth) == -931721494) break;
        }
        for (int i = -73; i < -54; i++) {
            auth[135] = (byte)i;
            if (hashToInt(auth) == 693896842) break;
        }
        // Twenty-nine candidates, -72 to -44, one of the wider searches. In the worst case this
        // block alone digests 29 × 1129 = 32,741 bytes before leaving -44 in place.
        for (int i = -72; i < -43; i++) {
            auth[136] = (byte)i;
            if (hashToInt(auth) == -184242613) break;
        }
        for (int i = 104; i < 124; i++) {
            auth[137] = (byte)i;
            if (hashToInt(auth) == -1599784008) break;
        }
        for (int i = -40; i < -27; i++) {
            auth[138] = (byte)i;
            if (hashToInt(auth) == -1982307978) break;
        }
        for (int i = 83; i < 101; i++) {
            auth[139] = (byte)i;
            if (hashToInt(auth) == 2016234227) break;
        }
        // Thirty-one candidates, -120 through -90, as wide as any block in the method. Because
        // candidates are tried in ascending order, the earliest value that meets the 32-bit target
        // wins, even if a later one in the range would also meet it.
        for (int i = -120; i < -89; i++) {
            auth[140] = (byte)i;
            if (hashToInt(auth) == -1760127219) break;
        }
        for (int i = 7; i < 27; i++) {
            auth[141] = (byte)i;
            if (hashToInt(auth) == 1133750970) break;
        }
        for (int i = 68; i < 77; i++) {
            auth[142] = (byte)i;
            if (hashToInt(auth) == -1946114860) break;
        }
        for (int i = -25; i < -12; i++) {
            auth[143] = (byte)i;
            if (hashToInt(auth) == -80212081) break;
        }
        for (int i = 37; i < 53; i++) {
            auth[144] = (byte)i;
            if (hashToInt(auth) == 1402637045) break;
        }
        for (int i = -128; i < -121; i++) {
            auth[145] = (byte)i;
            if (hashToInt(auth) == -1082765229) break;
        }
        for (int i = 73; i < 80; i++) {
            auth[146] = (byte)i;
            if (hashToInt(auth) == -787828122) break;
        }
        for (int i = 47; i < 63; i++) {
            auth[147] = (byte)i;
            if (hashToInt(auth) == -633687536) break;
        }
        for (int i = 46; i < 63; i++) {
            auth[148] = (byte)i;
            if (hashToInt(auth) == -1487394527) break;
        }
        for (int i = -91; i < -77; i++) {
            auth[149] = (byte)i;
            if (hashToInt(auth) == -1780529999) break;
        }
        // Index 150 tries twenty-two negative values, -25 to -4. The range stops before zero, so
        // the slot's initial zero is overwritten at the first iteration and is never itself tested
        // here.
        for (int i = -25; i < -3; i++) {
            auth[150] = (byte)i;
            if (hashToInt(auth) == 995238210) break;
        }
        for (int i = -60; i < -43; i++) {
            auth[151] = (byte)i;
            if (hashToInt(auth) == 1860095472) break;
        }
        for (int i = 26; i < 49; i++) {
            auth[152] = (byte)i;
            if (hashToInt(auth) == 1468246771) break;
        }
        for (int i = 3; i < 17; i++) {
            auth[153] = (byte)i;
            if (hashToInt(auth) == 87372964) break;
        }
        for (int i = -91; i < -81; i++) {
            auth[154] = (byte)i;
            if (hashToInt(auth) == 1328843425) break;
        }
        for (int i = 77; i < 91; i++) {
            auth[155] = (byte)i;
            if (hashToInt(auth) == -284887829) break;
        }
        for (int i = -60; i < -42; i++) {
            auth[156] = (byte)i;
            if (hashToInt(auth) == 728009923) break;
        }
        for (int i = 92; i < 109; i++) {
            auth[157] = (byte)i;
            if (hashToInt(auth) == -887585652) break;
        }
        for (int i = -19; i < 0; i++) {
            auth[158] = (byte)i;
            if (hashToInt(auth) == 1811868580) break;
        }
        for (int i = -20; i < -8; i++) {
            auth[159] = (byte)i;
            if (hashToInt(auth) == 1104807480) break;
        }
        for (int i = 50; i < 62; i++) {
            auth[160] = (byte)i;
            if (hashToInt(auth) == -1840682078) break;
        }
        for (int i = -86; i < -64; i++) {
            auth[161] = (byte)i;
            if (hashToInt(auth) == -1574379073) break;
        }
        for (int i = 15; i < 29; i++) {
            auth[162] = (byte)i;
            if (hashToInt(auth) == 837624681) break;
        }
        for (int i = 22; i < 32; i++) {
            auth[163] = (byte)i;
            if (hashToInt(auth) == -96428213) break;
        }
        // Three candidates, 19 through 21. With so few values, a miss leaves 21, the upper bound
        // minus one, which is the same rule every block follows: the exclusive bound is never
        // stored.
        for (int i = 19; i < 22; i++) {
            auth[164] = (byte)i;
            if (hashToInt(auth) == -1155732765) break;
        }
        for (int i = -107; i < -90; i++) {
            auth[165] = (byte)i;
            if (hashToInt(auth) == 1024009707) break;
        }
        for (int i = -116; i < -100; i++) {
            auth[166] = (byte)i;
            if (hashToInt(auth) == -1981053533) break;
        }
        for (int i = 116; i < 128; i++) {
            auth[167] = (byte)i;
            if (hashToInt(auth) == 759211724) break;
        }
        for (int i = -128; i < -110; i++) {
            auth[168] = (byte)i;
            if (hashToInt(auth) == -1385270796) break;
        }
        for (int i = 34; i < 44; i++) {
            auth[169] = (byte)i;
            if (hashToInt(auth) == 1099931156) break;
        }
        for (int i = -98; i < -87; i++) {
            auth[170] = (byte)i;
            if (hashToInt(auth) == -97989535) break;
        }
        for (int i = 71; i < 84; i++) {
            auth[171] = (byte)i;
            if (hashToInt(auth) == 202040932) break;
        }
        for (int i = -78; i < -58; i++) {
            auth[172] = (byte)i;
            if (hashToInt(auth) == 1142301065) break;
        }
        for (int i = -128; i < -113; i++) {
            auth[173] = (byte)i;
            if (hashToInt(auth) == -818935091) break;
        }
        for (int i = -49; i < -24; i++) {
            auth[174] = (byte)i;
            if (hashToInt(auth) == 352435292) break;
        }
        for (int i = -127; i < -101; i++) {
            auth[175] = (byte)i;
            if (hashToInt(auth) == 1445737577) break;
        }
        for (int i = -64; i < -48; i++) {
            auth[176] = (byte)i;
            if (hashToInt(auth) == 74936382) break;
        }
        for (int i = -110; i < -100; i++) {
            auth[177] = (byte)i;
            if (hashToInt(auth) == 1492053247) break;
        }
        for (int i = 87; i < 97; i++) {
            auth[178] = (byte)i;
            if (hashToInt(auth) == -249501208) break;
        }
        for (int i = -58; i < -44; i++) {
            auth[179] = (byte)i;
            if (hashToInt(auth) == -1315219140) break;
        }
        // Index 180 ranges over 53..72, twenty values. Each iteration replaces the previous
        // candidate in place, so at any moment only one value for this slot is in the buffer being
        // hashed.
        for (int i = 53; i < 73; i++) {
            auth[180] = (byte)i;
            if (hashToInt(auth) == -1900105700) break;
        }
        for (int i = -76; i < -47; i++) {
            auth[181] = (byte)i;
            if (hashToInt(auth) == 974699064) break;
        }
        for (int i = -84; i < -55; i++) {
            auth[182] = (byte)i;
            if (hashToInt(auth) == -512821822) break;
        }
        for (int i = -112; i < -91; i++) {
            auth[183] = (byte)i;
            if (hashToInt(auth) == 707393884) break;
        }
        for (int i = 12; i < 27; i++) {
            auth[184] = (byte)i;
            if (hashToInt(auth) == 195153117) break;
        }
        for (int i = 2; i < 16; i++) {
            auth[185] = (byte)i;
            if (hashToInt(auth) == -343482124) break;
        }
        for (int i = -119; i < -102; i++) {
            auth[186] = (byte)i;
            if (hashToInt(auth) == -527925068) break;
        }
        for (int i = 106; i < 115; i++) {
            auth[187] = (byte)i;
            if (hashToInt(auth) == 1775625194) break;
        }
        for (int i = 112; i < 128; i++) {
            auth[188] = (byte)i;
            if (hashToInt(auth) == -463374788) break;
        }
        for (int i = 40; i < 47; i++) {
            auth[189] = (byte)i;
            if (hashToInt(auth) == 1476050991) break;
        }
        for (int i = -99; i < -91; i++) {
            auth[190] = (byte)i;
            if (hashToInt(auth) == -585297112) break;
        }
        for (int i = -84; i < -63; i++) {
            auth[191] = (byte)i;
            if (hashToInt(auth) == -1908541595) break;
        }
        for (int i = -18; i < -5; i++) {
            auth[192] = (byte)i;
            if (hashToInt(auth) == 2136988889) break;
        }
        for (int i = -52; i < -30; i++) {
            auth[193] = (byte)i;
            if (hashToInt(auth) == 89234716) break;
        }
        for (int i = 97; i < 117; i++) {
            auth[194] = (byte)i;
            if (hashToInt(auth) == -1750490234) break;
        }
        for (int i = -2; i < 18; i++) {
            auth[195] = (byte)i;
            if (hashToInt(auth) == 426406237) break;
        }
        for (int i = 51; i < 60; i++) {
            auth[196] = (byte)i;
            if (hashToInt(auth) == 1670957463) break;
        }
        for (int i = 45; i < 64; i++) {
            auth[197] = (byte)i;
            if (hashToInt(auth) == 1454557777) break;
        }
        for (int i = -59; i < -42; i++) {
            auth[198] = (byte)i;
            if (hashToInt(auth) == -107707178) break;
        }
        for (int i = -40; i < -12; i++) {
            auth[199] = (byte)i;
            if (hashToInt(auth) == -1431890500) break;
        }
        // Two candidates, -84 and -83. The loop needs one or two digests, and the outcome is fixed
        // by which of the two, if either, gives the target's 32 bits with all earlier slots as
        // set.
        for (int i = -84; i < -82; i++) {
            auth[200] = (byte)i;
            if (hashToInt(auth) == -552088429) break;
        }
        for (int i = -60; i < -48; i++) {
            auth[201] = (byte)i;
            if (hashToInt(auth) == 153681851) break;
        }
        for (int i = -71; i < -62; i++) {
            auth[202] = (byte)i;
            if (hashToInt(auth) == -1375928968) break;
        }
        // Index 203's target, 1369867531, is reused by the next block. Whatever this loop leaves
        // in auth[203] therefore also decides what the next block has to reproduce.
        for (int i = 77; i < 83; i++) {
            auth[203] = (byte)i;
            if (hashToInt(auth) == 1369867531) break;
        }
        // The target repeats the one used for index 203. If index 203 matched, the buffer with
        // auth[204] still zero hashed to this value, so writing 0 here recreates exactly that
        // buffer. The range -14..11 includes 0, fifteenth in order, and the loop stops there
        // unless one of -14 through -1 happens to give the same 32 bits first.
        for (int i = -14; i < 12; i++) {
            auth[204] = (byte)i;
            if (hashToInt(auth) == 1369867531) break;
        }
        for (int i = -128; i < -115; i++) {
            auth[205] = (byte)i;
            if (hashToInt(auth) == 2102004074) break;
        }
        for (int i = 58; i < 70; i++) {
            auth[206] = (byte)i;
            if (hashToInt(auth) == 506524375) break;
        }
        for (int i = -126; i < -111; i++) {
            auth[207] = (byte)i;
            if (hashToInt(auth) == -1391003952) break;
        }
        for (int i = 98; i < 109; i++) {
            auth[208] = (byte)i;
            if (hashToInt(auth) == 586214549) break;
        }
        for (int i = -128; i < -101; i++) {
            auth[209] = (byte)i;
            if (hashToInt(auth) == 769884778) break;
        }
        for (int i = 36; i < 52; i++) {
            auth[210] = (byte)i;
            if (hashToInt(auth) == -215362364) break;
        }
        for (int i = 6; i < 20; i++) {
            auth[211] = (byte)i;
            if (hashToInt(auth) == 1159457467) break;
        }
        for (int i = -81; i < -69; i++) {
            auth[212] = (byte)i;
            if (hashToInt(auth) == -1776882428) break;
        }
        for (int i = 84; i < 100; i++) {
            auth[213] = (byte)i;
            if (hashToInt(auth) == 2027822072) break;
        }
        for (int i = -58; i < -35; i++) {
            auth[214] = (byte)i;
            if (hashToInt(auth) == 1585406297) break;
        }
        // Twenty-nine candidates, 97 through 125. The bound stops two short of the byte maximum,
        // so 126 and 127 are outside this search for index 215.
        for (int i = 97; i < 126; i++) {
            auth[215] = (byte)i;
            if (hashToInt(auth) == 10382286) break;
        }
        // Two candidates, 55 and 56. Like every block, this one cannot fail loudly: with no match,
        // 56 simply remains and the next block starts on top of it.
        for (int i = 55; i < 57; i++) {
            auth[216] = (byte)i;
            if (hashToInt(auth) == 904643327) break;
        }
        for (int i = 123; i < 128; i++) {
            auth[217] = (byte)i;
            if (hashToInt(auth) == -2009242449) break;
        }
        for (int i = 43; i < 53; i++) {
            auth[218] = (byte)i;
            if (hashToInt(auth) == -1726823368) break;
        }
        for (int i = -7; i < 13; i++) {
            auth[219] = (byte)i;
            if (hashToInt(auth) == -1144365553) break;
        }
        for (int i = 98; i < 114; i++) {
            auth[220] = (byte)i;
            if (hashToInt(auth) == 537956826) break;
        }
        for (int i = 79; i < 107; i++) {
            auth[221] = (byte)i;
            if (hashToInt(auth) == 716732835) break;
        }
        for (int i = -127; i < -115; i++) {
            auth[222] = (byte)i;
            if (hashToInt(auth) == 1160198573) break;
        }
        for (int i = -109; i < -92; i++) {
            auth[223] = (byte)i;
            if (hashToInt(auth) == 1696596222) break;
        }
        for (int i = -1; i < 16; i++) {
            auth[224] = (byte)i;
            if (hashToInt(auth) == -1317665130) break;
        }
        for (int i = -64; i < -35; i++) {
            auth[225] = (byte)i;
            if (hashToInt(auth) == 2051923644) break;
        }
        // Two candidates, 54 and 55, for index 226. The narrow span means at most two SHA1 lookups
        // and digests; the work spent on the entire method is dominated by the wide blocks, not by
        // these.
        for (int i = 54; i < 56; i++) {
            auth[226] = (byte)i;
            if (hashToInt(auth) == 1298192772) break;
        }
        for (int i = 100; i < 120; i++) {
            auth[227] = (byte)i;
            if (hashToInt(auth) == 1285824707) break;
        }
        for (int i = 69; i < 74; i++) {
            auth[228] = (byte)i;
            if (hashToInt(auth) == 794432190) break;
        }
        // The range holds the single value 76, so the loop body runs exactly once. auth[229] ends
        // as 76, and the hash is computed once before the loop ends.
        for (int i = 76; i < 77; i++) {
            auth[229] = (byte)i;
            if (hashToInt(auth) == 1344674982) break;
        }
        for (int i = 63; i < 80; i++) {
            auth[230] = (byte)i;
            if (hashToInt(auth) == 249533646) break;
        }
        for (int i = -74; i < -63; i++) {
            auth[231] = (byte)i;
            if (hashToInt(auth) == 885908273) break;
        }
        // Index 232's target, -600124061, is reused by index 233. The nine candidates here, -128
        // through -120, decide the buffer that the next block's first candidate will reproduce.
        for (int i = -128; i < -119; i++) {
            auth[232] = (byte)i;
            if (hashToInt(auth) == -600124061) break;
        }
        // Same target as index 232, and the range 0..3 starts at zero. The first candidate
        // therefore recreates the buffer that satisfied index 232, if that block matched, and the
        // loop stops after a single hash.
        for (int i = 0; i < 4; i++) {
            auth[233] = (byte)i;
            if (hashToInt(auth) == -600124061) break;
        }
        for (int i = -25; i < -6; i++) {
            auth[234] = (byte)i;
            if (hashToInt(auth) == 1090966553) break;
        }
        for (int i = 76; i < 90; i++) {
            auth[235] = (byte)i;
            if (hashToInt(auth) == -1076404717) break;
        }
        for (int i = 53; i < 74; i++) {
            auth[236] = (byte)i;
            if (hashToInt(auth) == -1316261301) break;
        }
        for (int i = 37; i < 58; i++) {
            auth[237] = (byte)i;
            if (hashToInt(auth) == 1260201194) break;
        }
        for (int i = -103; i < -81; i++) {
            auth[238] = (byte)i;
            if (hashToInt(auth) == 965108883) break;
        }
        for (int i = -45; i < -30; i++) {
            auth[239] = (byte)i;
            if (hashToInt(auth) == -1652231768) break;
        }
        for (int i = -128; i < -105; i++) {
            auth[240] = (byte)i;
            if (hashToInt(auth) == -2096451680) break;
        }
        for (int i = -58; i < -34; i++) {
            auth[241] = (byte)i;
            if (hashToInt(auth) == -1857304703) break;
        }
        for (int i = -82; i < -61; i++) {
            auth[242] = (byte)i;
            if (hashToInt(auth) == -972019080) break;
        }
        for (int i = 22; i < 34; i++) {
            auth[243] = (byte)i;
            if (hashToInt(auth) == 1269624760) break;
        }
        for (int i = 6; i < 19; i++) {
            auth[244] = (byte)i;
            if (hashToInt(auth) == -337673095) break;
        }
        for (int i = -14; i < -1; i++) {
            auth[245] = (byte)i;
            if (hashToInt(auth) == 342377362) break;
        }
        for (int i = 49; i < 75; i++) {
            auth[246] = (byte)i;
            if (hashToInt(auth) == 1030338265) break;
        }
        for (int i = -117; i < -99; i++) {
            auth[247] = (byte)i;
            if (hashToInt(auth) == -1925509198) break;
        }
        for (int i = 101; i < 114; i++) {
            auth[248] = (byte)i;
            if (hashToInt(auth) == -1779640362) break;
        }
        for (int i = 40; i < 68; i++) {
            auth[249] = (byte)i;
            if (hashToInt(auth) == 2091161194) break;
        }
        // Eight candidates, 108 through 115, all positive and below 128. When stored, each keeps
        // its sign bit clear, unlike the all-negative ranges, whose bytes read as 128 or more when
        // unsigned.
        for (int i = 108; i < 116; i++) {
            auth[250] = (byte)i;
            if (hashToInt(auth) == -799183382) break;
        }
        for (int i = -36; i < -25; i++) {
            auth[251] = (byte)i;
            if (hashToInt(auth) == -1035801754) break;
        }
        for (int i = -114; i < -96; i++) {
            auth[252] = (byte)i;
            if (hashToInt(auth) == 986739494) break;
        }
        for (int i = -10; i < 5; i++) {
            auth[253] = (byte)i;
            if (hashToInt(auth) == -1778092772) break;
        }
        for (int i = 12; i < 37; i++) {
            auth[254] = (byte)i;
            if (hashToInt(auth) == 656974112) break;
        }
        for (int i = -31; i < -15; i++) {
            auth[255] = (byte)i;
            if (hashToInt(auth) == 1716885656) break;
        }
        for (int i = 23; i < 41; i++) {
            auth[256] = (byte)i;
            if (hashToInt(auth) == -2143509710) break;
        }
        for (int i = 112; i < 128; i++) {
            auth[257] = (byte)i;
            if (hashToInt(auth) == -1610413227) break;
        }
        for (int i = -117; i < -104; i++) {
            auth[258] = (byte)i;
            if (hashToInt(auth) == -1807837538) break;
        }
        for (int i = 19; i < 42; i++) {
            auth[259] = (byte)i;
            if (hashToInt(auth) == -1772588364) break;
        }
        // Thirteen candidates, -15 to -3. Zero lies one step past the upper bound, so even though
        // the slot began as 0, that value cannot remain after this loop: the first assignment
        // already replaces it with -15.
        for (int i = -15; i < -2; i++) {
            auth[260] = (byte)i;
            if (hashToInt(auth) == 1449196981) break;
        }
        for (int i = 52; i < 77; i++) {
            auth[261] = (byte)i;
            if (hashToInt(auth) == 362485761) break;
        }
        for (int i = 80; i < 96; i++) {
            auth[262] = (byte)i;
            if (hashToInt(auth) == -1699267851) break;
        }
        for (int i = 36; i < 42; i++) {
            auth[263] = (byte)i;
            if (hashToInt(auth) == 757653421) break;
        }
        for (int i = -72; i < -59; i++) {
            auth[264] = (byte)i;
            if (hashToInt(auth) == 2146237678) break;
        }
        for (int i = 15; i < 40; i++) {
            auth[265] = (byte)i;
            if (hashToInt(auth) == 364441855) break;
        }
        for (int i = -128; i < -113; i++) {
            auth[266] = (byte)i;
            if (hashToInt(auth) == 663502539) break;
        }
        for (int i = -10; i < 14; i++) {
            auth[267] = (byte)i;
            if (hashToInt(auth) == -612691377) break;
        }
        for (int i = 52; i < 62; i++) {
            auth[268] = (byte)i;
            if (hashToInt(auth) == 1057479855) break;
        }
        for (int i = -124; i < -110; i++) {
            auth[269] = (byte)i;
            if (hashToInt(auth) == -796767290) break;
        }
        for (int i = 2; i < 13; i++) {
            auth[270] = (byte)i;
            if (hashToInt(auth) == 2124619718) break;
        }
        for (int i = 51; i < 77; i++) {
            auth[271] = (byte)i;
            if (hashToInt(auth) == -1077909404) break;
        }
        for (int i = -66; i < -46; i++) {
            auth[272] = (byte)i;
            if (hashToInt(auth) == -489253151) break;
        }
        for (int i = 106; i < 119; i++) {
            auth[273] = (byte)i;
            if (hashToInt(auth) == -1755823539) break;
        }
        // Only the value 3 is in range, so auth[274] is assigned 3 and the loop runs a single hash
        // before its condition ends it.
        for (int i = 3; i < 4; i++) {
            auth[274] = (byte)i;
            if (hashToInt(auth) == 1421834031) break;
        }
        for (int i = 49; i < 72; i++) {
            auth[275] = (byte)i;
            if (hashToInt(auth) == 879099965) break;
        }
        for (int i = 42; i < 68; i++) {
            auth[276] = (byte)i;
            if (hashToInt(auth) == 1786316840) break;
        }
        for (int i = 99; i < 118; i++) {
            auth[277] = (byte)i;
            if (hashToInt(auth) == 2103898528) break;
        }
        for (int i = -2; i < 3; i++) {
            auth[278] = (byte)i;
            if (hashToInt(auth) == 1275158136) break;
        }
        // Index 279's target, -536529489, is shared with index 280. What this loop leaves, matched
        // or not, is part of the buffer the next block compares against the same number.
        for (int i = -41; i < -31; i++) {
            auth[279] = (byte)i;
            if (hashToInt(auth) == -536529489) break;
        }
        // A repeated target again. The range -8..10 contains 0, but it is the ninth candidate, so
        // -8 through -1 are each written and hashed before the zero that would recreate the buffer
        // accepted for index 279.
        for (int i = -8; i < 11; i++) {
            auth[280] = (byte)i;
            if (hashToInt(auth) == -536529489) break;
        }
        for (int i = 38; i < 55; i++) {
            auth[281] = (byte)i;
            if (hashToInt(auth) == -1987156849) break;
        }
        for (int i = 120; i < 124; i++) {
            auth[282] = (byte)i;
            if (hashToInt(auth) == -1227171683) break;
        }
        for (int i = 65; i < 88; i++) {
            auth[283] = (byte)i;
            if (hashToInt(auth) == -663833281) break;
        }
        for (int i = 37; i < 60; i++) {
            auth[284] = (byte)i;
            if (hashToInt(auth) == 1152137544) break;
        }
        for (int i = 116; i < 128; i++) {
            auth[285] = (byte)i;
            if (hashToInt(auth) == -2065008464) break;
        }
        for (int i = 76; i < 93; i++) {
            auth[286] = (byte)i;
            if (hashToInt(auth) == 358964926) break;
        }
        for (int i = -26; i < -7; i++) {
            auth[287] = (byte)i;
            if (hashToInt(auth) == -1716636905) break;
        }
        for (int i = 96; i < 106; i++) {
            auth[288] = (byte)i;
            if (hashToInt(auth) == 698278619) break;
        }
        for (int i = -6; i < 19; i++) {
            auth[289] = (byte)i;
            if (hashToInt(auth) == 1707861601) break;
        }
        for (int i = -17; i < 3; i++) {
            auth[290] = (byte)i;
            if (hashToInt(auth) == 63604019) break;
        }
        for (int i = 49; i < 65; i++) {
            auth[291] = (byte)i;
            if (hashToInt(auth) == -355932879) break;
        }
        for (int i = 6; i < 25; i++) {
            auth[292] = (byte)i;
            if (hashToInt(auth) == -267449150) break;
        }
        for (int i = 91; i < 106; i++) {
            auth[293] = (byte)i;
            if (hashToInt(auth) == -502899066) break;
        }
        for (int i = 101; i < 113; i++) {
            auth[294] = (byte)i;
            if (hashToInt(auth) == -886344036) break;
        }
        for (int i = -93; i < -77; i++) {
            auth[295] = (byte)i;
            if (hashToInt(auth) == 2135801722) break;
        }
        for (int i = -110; i < -85; i++) {
            auth[296] = (byte)i;
            if (hashToInt(auth) == -863199405) break;
        }
        for (int i = -23; i < -12; i++) {
            auth[297] = (byte)i;
            if (hashToInt(auth) == 453996368) break;
        }
        for (int i = -72; i < -56; i++) {
            auth[298] = (byte)i;
            if (hashToInt(auth) == -23038991) break;
        }
        for (int i = -18; i < -15; i++) {
            auth[299] = (byte)i;
            if (hashToInt(auth) == 360427897) break;
        }
        // At index 300 the hash covers 301 chosen bytes followed by 828 zeros. The zero tail
        // shrinks by one with each block, so the meaning of every target depends on the fixed
        // array length of 1129.
        for (int i = 22; i < 42; i++) {
            auth[300] = (byte)i;
            if (hashToInt(auth) == 13428054) break;
        }
        for (int i = 22; i < 31; i++) {
            auth[301] = (byte)i;
            if (hashToInt(auth) == -855276903) break;
        }
        for (int i = 27; i < 42; i++) {
            auth[302] = (byte)i;
            if (hashToInt(auth) == 481799775) break;
        }
        for (int i = 96; i < 102; i++) {
            auth[303] = (byte)i;
            if (hashToInt(auth) == -1268493830) break;
        }
        for (int i = 72; i < 97; i++) {
            auth[304] = (byte)i;
            if (hashToInt(auth) == -1834290798) break;
        }
        for (int i = -43; i < -24; i++) {
            auth[305] = (byte)i;
            if (hashToInt(auth) == 782425122) break;
        }
        for (int i = -74; i < -50; i++) {
            auth[306] = (byte)i;
            if (hashToInt(auth) == -161579187) break;
        }
        for (int i = 84; i < 109; i++) {
            auth[307] = (byte)i;
            if (hashToInt(auth) == -341402669) break;
        }
        for (int i = 39; i < 52; i++) {
            auth[308] = (byte)i;
            if (hashToInt(auth) == 794673465) break;
        }
        for (int i = -69; i < -52; i++) {
            auth[309] = (byte)i;
            if (hashToInt(auth) == 158767525) break;
        }
        for (int i = -58; i < -46; i++) {
            auth[310] = (byte)i;
            if (hashToInt(auth) == 430333565) break;
        }
        for (int i = 76; i < 101; i++) {
            auth[311] = (byte)i;
            if (hashToInt(auth) == 1347643558) break;
        }
        for (int i = -73; i < -55; i++) {
            auth[312] = (byte)i;
            if (hashToInt(auth) == -220629351) break;
        }
        for (int i = -82; i < -58; i++) {
            auth[313] = (byte)i;
            if (hashToInt(auth) == 1846142424) break;
        }
        for (int i = 13; i < 26; i++) {
            auth[314] = (byte)i;
            if (hashToInt(auth) == -1400250754) break;
        }
        for (int i = -47; i < -32; i++) {
            auth[315] = (byte)i;
            if (hashToInt(auth) == 1269304648) break;
        }
        for (int i = 99; i < 114; i++) {
            auth[316] = (byte)i;
            if (hashToInt(auth) == -1716885180) break;
        }
        for (int i = 76; i < 87; i++) {
            auth[317] = (byte)i;
            if (hashToInt(auth) == 1224810711) break;
        }
        for (int i = -128; i < -112; i++) {
            auth[318] = (byte)i;
            if (hashToInt(auth) == 559593499) break;
        }
        for (int i = -8; i < 0; i++) {
            auth[319] = (byte)i;
            if (hashToInt(auth) == -1331772878) break;
        }
        // Five candidates, -51 through -47. Small and contiguous like most ranges here; the search
        // never skips values, it just walks the counter upward by one.
        for (int i = -51; i < -46; i++) {
            auth[320] = (byte)i;
            if (hashToInt(auth) == -1266474102) break;
        }
        for (int i = 60; i < 83; i++) {
            auth[321] = (byte)i;
            if (hashToInt(auth) == 1751221956) break;
        }
        for (int i = 16; i < 25; i++) {
            auth[322] = (byte)i;
            if (hashToInt(auth) == 192882416) break;
        }
        for (int i = -74; i < -52; i++) {
            auth[323] = (byte)i;
            if (hashToInt(auth) == 1409918305) break;
        }
        for (int i = -53; i < -38; i++) {
            auth[324] = (byte)i;
            if (hashToInt(auth) == 1777062014) break;
        }
        for (int i = 103; i < 127; i++) {
            auth[325] = (byte)i;
            if (hashToInt(auth) == 1869618734) break;
        }
        for (int i = 4; i < 27; i++) {
            auth[326] = (byte)i;
            if (hashToInt(auth) == 153073817) break;
        }
        for (int i = -39; i < -13; i++) {
            auth[327] = (byte)i;
            if (hashToInt(auth) == -516124843) break;
        }
        for (int i = -24; i < -16; i++) {
            auth[328] = (byte)i;
            if (hashToInt(auth) == 32766300) break;
        }
        for (int i = 15; i < 31; i++) {
            auth[329] = (byte)i;
            if (hashToInt(auth) == 389885185) break;
        }
        for (int i = -70; i < -53; i++) {
            auth[330] = (byte)i;
            if (hashToInt(auth) == -1898002636) break;
        }
        for (int i = -93; i < -74; i++) {
            auth[331] = (byte)i;
            if (hashToInt(auth) == -2069425986) break;
        }
        for (int i = 78; i < 89; i++) {
            auth[332] = (byte)i;
            if (hashToInt(auth) == -904149594) break;
        }
        for (int i = 111; i < 125; i++) {
            auth[333] = (byte)i;
            if (hashToInt(auth) == -944615692) break;
        }
        for (int i = -12; i < 4; i++) {
            auth[334] = (byte)i;
            if (hashToInt(auth) == -301760071) break;
        }
        for (int i = 98; i < 119; i++) {
            auth[335] = (byte)i;
            if (hashToInt(auth) == 1991689606) break;
        }
        // Three candidates, 109 to 111. No matter which is stored, the next block starts hashing
        // with auth[336] fixed at that value for the rest of the method.
        for (int i = 109; i < 112; i++) {
            auth[336] = (byte)i;
            if (hashToInt(auth) == -717776071) break;
        }
        for (int i = 60; i < 75; i++) {
            auth[337] = (byte)i;
            if (hashToInt(auth) == -569128676) break;
        }
        for (int i = -128; i < -108; i++) {
            auth[338] = (byte)i;
            if (hashToInt(auth) == -1871259728) break;
        }
        for (int i = 102; i < 124; i++) {
            auth[339] = (byte)i;
            if (hashToInt(auth) == 486828174) break;
        }
        for (int i = -72; i < -60; i++) {
            auth[340] = (byte)i;
            if (hashToInt(auth) == -1333828209) break;
        }
        for (int i = -113; i < -97; i++) {
            auth[341] = (byte)i;
            if (hashToInt(auth) == -979384997) break;
        }
        for (int i = -37; i < -32; i++) {
            auth[342] = (byte)i;
            if (hashToInt(auth) == -1269118212) break;
        }
        for (int i = 69; i < 84; i++) {
            auth[343] = (byte)i;
            if (hashToInt(auth) == -73083464) break;
        }
        for (int i = -127; i < -109; i++) {
            auth[344] = (byte)i;
            if (hashToInt(auth) == -1884941219) break;
        }
        for (int i = -11; i < 3; i++) {
            auth[345] = (byte)i;
            if (hashToInt(auth) == -494150706) break;
        }
        for (int i = -29; i < -25; i++) {
            auth[346] = (byte)i;
            if (hashToInt(auth) == 580379567) break;
        }
        for (int i = -59; i < -49; i++) {
            auth[347] = (byte)i;
            if (hashToInt(auth) == 1812551791) break;
        }
        for (int i = -128; i < -120; i++) {
            auth[348] = (byte)i;
            if (hashToInt(auth) == -1310554156) break;
        }
        for (int i = 77; i < 102; i++) {
            auth[349] = (byte)i;
            if (hashToInt(auth) == 1083287195) break;
        }
        // Twenty candidates, 69 through 88, for index 350. The loop variable is local to each
        // block, so reusing the name i in every loop shares nothing between blocks; only the array
        // carries state forward.
        for (int i = 69; i < 89; i++) {
            auth[350] = (byte)i;
            if (hashToInt(auth) == 11604633) break;
        }
        for (int i = -42; i < -30; i++) {
            auth[351] = (byte)i;
            if (hashToInt(auth) == -644501001) break;
        }
        // Three candidates, 113 to 115. The loop cannot leave the slot at zero, because the first
        // iteration already writes 113 before any test is made.
        for (int i = 113; i < 116; i++) {
            auth[352] = (byte)i;
            if (hashToInt(auth) == -138963836) break;
        }
        for (int i = -38; i < -13; i++) {
            auth[353] = (byte)i;
            if (hashToInt(auth) == 1228480686) break;
        }
        for (int i = -77; i < -71; i++) {
            auth[354] = (byte)i;
            if (hashToInt(auth) == 1801833825) break;
        }
        for (int i = 31; i < 49; i++) {
            auth[355] = (byte)i;
            if (hashToInt(auth) == -1654393168) break;
        }
        for (int i = -33; i < -13; i++) {
            auth[356] = (byte)i;
            if (hashToInt(auth) == 1363722365) break;
        }
        for (int i = -74; i < -60; i++) {
            auth[357] = (byte)i;
            if (hashToInt(auth) == 432231538) break;
        }
        for (int i = 80; i < 100; i++) {
            auth[358] = (byte)i;
            if (hashToInt(auth) == -1886784547) break;
        }
        for (int i = -67; i < -46; i++) {
            auth[359] = (byte)i;
            if (hashToInt(auth) == 1781950385) break;
        }
        for (int i = -15; i < -2; i++) {
            auth[360] = (byte)i;
            if (hashToInt(auth) == 1498402447) break;
        }
        for (int i = 64; i < 75; i++) {
            auth[361] = (byte)i;
            if (hashToInt(auth) == 1254267966) break;
        }
        for (int i = -86; i < -59; i++) {
            auth[362] = (byte)i;
            if (hashToInt(auth) == 462713935) break;
        }
        for (int i = 52; i < 68; i++) {
            auth[363] = (byte)i;
            if (hashToInt(auth) == -1099566446) break;
        }
        for (int i = -33; i < -15; i++) {
            auth[364] = (byte)i;
            if (hashToInt(auth) == 695893060) break;
        }
        for (int i = -90; i < -69; i++) {
            auth[365] = (byte)i;
            if (hashToInt(auth) == -220266268) break;
        }
        for (int i = -40; i < -27; i++) {
            auth[366] = (byte)i;
            if (hashToInt(auth) == 1886107206) break;
        }
        for (int i = -66; i < -42; i++) {
            auth[367] = (byte)i;
            if (hashToInt(auth) == 1940228923) break;
        }
        for (int i = -86; i < -78; i++) {
            auth[368] = (byte)i;
            if (hashToInt(auth) == -357834368) break;
        }
        for (int i = 88; i < 110; i++) {
            auth[369] = (byte)i;
            if (hashToInt(auth) == 688668242) break;
        }
        for (int i = 80; i < 92; i++) {
            auth[370] = (byte)i;
            if (hashToInt(auth) == -999859503) break;
        }
        // Twenty-seven candidates, 2 through 28. The range starts at 2, so neither 0 nor 1 is ever
        // considered for index 371; the slot's initial zero is overwritten on the first pass.
        for (int i = 2; i < 29; i++) {
            auth[371] = (byte)i;
            if (hashToInt(auth) == -364465996) break;
        }
        for (int i = -25; i < -2; i++) {
            auth[372] = (byte)i;
            if (hashToInt(auth) == -784651804) break;
        }
        for (int i = 15; i < 33; i++) {
            auth[373] = (byte)i;
            if (hashToInt(auth) == 808743357) break;
        }
        for (int i = -128; i < -108; i++) {
            auth[374] = (byte)i;
            if (hashToInt(auth) == -1137492857) break;
        }
        for (int i = -49; i < -27; i++) {
            auth[375] = (byte)i;
            if (hashToInt(auth) == 1930489779) break;
        }
        for (int i = 13; i < 23; i++) {
            auth[376] = (byte)i;
            if (hashToInt(auth) == -207821493) break;
        }
        for (int i = -10; i < 10; i++) {
            auth[377] = (byte)i;
            if (hashToInt(auth) == 2137618413) break;
        }
        for (int i = 107; i < 126; i++) {
            auth[378] = (byte)i;
            if (hashToInt(auth) == -143383942) break;
        }
        for (int i = -49; i < -20; i++) {
            auth[379] = (byte)i;
            if (hashToInt(auth) == -2084819477) break;
        }
        for (int i = 99; i < 119; i++) {
            auth[380] = (byte)i;
            if (hashToInt(auth) == 1055320089) break;
        }
        for (int i = -110; i < -96; i++) {
            auth[381] = (byte)i;
            if (hashToInt(auth) == 1214484834) break;
        }
        for (int i = 52; i < 65; i++) {
            auth[382] = (byte)i;
            if (hashToInt(auth) == -764448870) break;
        }
        for (int i = -30; i < -9; i++) {
            auth[383] = (byte)i;
            if (hashToInt(auth) == 1706591923) break;
        }
        for (int i = -50; i < -43; i++) {
            auth[384] = (byte)i;
            if (hashToInt(auth) == -1605421563) break;
        }
        for (int i = 5; i < 31; i++) {
            auth[385] = (byte)i;
            if (hashToInt(auth) == -1275770105) break;
        }
        for (int i = 84; i < 109; i++) {
            auth[386] = (byte)i;
            if (hashToInt(auth) == 1458716358) break;
        }
        for (int i = 91; i < 102; i++) {
            auth[387] = (byte)i;
            if (hashToInt(auth) == -671553965) break;
        }
        for (int i = -66; i < -48; i++) {
            auth[388] = (byte)i;
            if (hashToInt(auth) == -1533187961) break;
        }
        for (int i = -127; i < -119; i++) {
            auth[389] = (byte)i;
            if (hashToInt(auth) == 1676472873) break;
        }
        for (int i = 32; i < 47; i++) {
            auth[390] = (byte)i;
            if (hashToInt(auth) == 1247306660) break;
        }
        for (int i = -87; i < -73; i++) {
            auth[391] = (byte)i;
            if (hashToInt(auth) == -463345483) break;
        }
        for (int i = -46; i < -31; i++) {
            auth[392] = (byte)i;
            if (hashToInt(auth) == -1490571689) break;
        }
        for (int i = -46; i < -22; i++) {
            auth[393] = (byte)i;
            if (hashToInt(auth) == 1494344646) break;
        }
        for (int i = 4; i < 18; i++) {
            auth[394] = (byte)i;
            if (hashToInt(auth) == 1977142804) break;
        }
        for (int i = 26; i < 34; i++) {
            auth[395] = (byte)i;
            if (hashToInt(auth) == -1214238875) break;
        }
        for (int i = -105; i < -84; i++) {
            auth[396] = (byte)i;
            if (hashToInt(auth) == 376661409) break;
        }
        for (int i = 31; i < 39; i++) {
            auth[397] = (byte)i;
            if (hashToInt(auth) == 1227579544) break;
        }
        for (int i = 8; i < 19; i++) {
            auth[398] = (byte)i;
            if (hashToInt(auth) == 1108735118) break;
        }
        for (int i = -14; i < 7; i++) {
            auth[399] = (byte)i;
            if (hashToInt(auth) == -1914064669) break;
        }
        // Thirteen candidates, -55 to -43. A missing or changed block above this one shifts every
        // later index by one and breaks the pairing of ranges, slots and targets from here to the
        // end.
        for (int i = -55; i < -42; i++) {
            auth[400] = (byte)i;
            if (hashToInt(auth) == 1182718686) break;
        }
        for (int i = 46; i < 57; i++) {
            auth[401] = (byte)i;
            if (hashToInt(auth) == 1680712674) break;
        }
        for (int i = 1; i < 23; i++) {
            auth[402] = (byte)i;
            if (hashToInt(auth) == -1562443715) break;
        }
        for (int i = 30; i < 44; i++) {
            auth[403] = (byte)i;
            if (hashToInt(auth) == -1035427235) break;
        }
        for (int i = 18; i < 36; i++) {
            auth[404] = (byte)i;
            if (hashToInt(auth) == -1867169864) break;
        }
        for (int i = 46; i < 64; i++) {
            auth[405] = (byte)i;
            if (hashToInt(auth) == -1918797700) break;
        }
        for (int i = -79; i < -63; i++) {
            auth[406] = (byte)i;
            if (hashToInt(auth) == -1764033178) break;
        }
        for (int i = 23; i < 42; i++) {
            auth[407] = (byte)i;
            if (hashToInt(auth) == 1362329893) break;
        }
        for (int i = 25; i < 31; i++) {
            auth[408] = (byte)i;
            if (hashToInt(auth) == -2120670584) break;
        }
        for (int i = -93; i < -87; i++) {
            auth[409] = (byte)i;
            if (hashToInt(auth) == -1888891772) break;
        }
        for (int i = 77; i < 91; i++) {
            auth[410] = (byte)i;
            if (hashToInt(auth) == -1554325505) break;
        }
        for (int i = 9; i < 16; i++) {
            auth[411] = (byte)i;
            if (hashToInt(auth) == 750927157) break;
        }
        for (int i = 43; i < 56; i++) {
            auth[412] = (byte)i;
            if (hashToInt(auth) == -1725981326) break;
        }
        for (int i = -29; i < -2; i++) {
            auth[413] = (byte)i;
            if (hashToInt(auth) == 1143527711) break;
        }
        for (int i = 95; i < 105; i++) {
            auth[414] = (byte)i;
            if (hashToInt(auth) == 2087666131) break;
        }
        for (int i = -3; i < 20; i++) {
            auth[415] = (byte)i;
            if (hashToInt(auth) == 918906264) break;
        }
        for (int i = -53; i < -44; i++) {
            auth[416] = (byte)i;
            if (hashToInt(auth) == 951105442) break;
        }
        for (int i = 75; i < 97; i++) {
            auth[417] = (byte)i;
            if (hashToInt(auth) == 2073390720) break;
        }
        for (int i = 88; i < 106; i++) {
            auth[418] = (byte)i;
            if (hashToInt(auth) == 1989814944) break;
        }
        for (int i = -63; i < -43; i++) {
            auth[419] = (byte)i;
            if (hashToInt(auth) == -391642762) break;
        }
        // Twelve candidates, 7 through 18. Each failed candidate costs one getInstance call plus a
        // full digest, since hashToInt keeps no MessageDigest between calls.
        for (int i = 7; i < 19; i++) {
            auth[420] = (byte)i;
            if (hashToInt(auth) == 1464777900) break;
        }
        for (int i = 53; i < 81; i++) {
            auth[421] = (byte)i;
            if (hashToInt(auth) == 135776486) break;
        }
        for (int i = -98; i < -70; i++) {
            auth[422] = (byte)i;
            if (hashToInt(auth) == -870178407) break;
        }
        for (int i = 21; i < 42; i++) {
            auth[423] = (byte)i;
            if (hashToInt(auth) == 171750360) break;
        }
        // Three candidates, -34 to -32, for index 424. With the whole prefix fixed by then, this
        // block only chooses among three possible buffers.
        for (int i = -34; i < -31; i++) {
            auth[424] = (byte)i;
            if (hashToInt(auth) == -1918488775) break;
        }
        for (int i = -33; i < -20; i++) {
            auth[425] = (byte)i;
            if (hashToInt(auth) == -688688524) break;
        }
        for (int i = 48; i < 63; i++) {
            auth[426] = (byte)i;
            if (hashToInt(auth) == 829330485) break;
        }
        for (int i = -102; i < -76; i++) {
            auth[427] = (byte)i;
            if (hashToInt(auth) == 978855197) break;
        }
        for (int i = 34; i < 43; i++) {
            auth[428] = (byte)i;
            if (hashToInt(auth) == -1486821662) break;
        }
        for (int i = -59; i < -38; i++) {
            auth[429] = (byte)i;
            if (hashToInt(auth) == 1602661701) break;
        }
        for (int i = 60; i < 77; i++) {
            auth[430] = (byte)i;
            if (hashToInt(auth) == -1812332268) break;
        }
        for (int i = -118; i < -109; i++) {
            auth[431] = (byte)i;
            if (hashToInt(auth) == 98686371) break;
        }
        for (int i = 116; i < 128; i++) {
            auth[432] = (byte)i;
            if (hashToInt(auth) == -920522818) break;
        }
        for (int i = 116; i < 124; i++) {
            auth[433] = (byte)i;
            if (hashToInt(auth) == 1435885669) break;
        }
        for (int i = -9; i < -4; i++) {
            auth[434] = (byte)i;
            if (hashToInt(auth) == 1222884621) break;
        }
        for (int i = -87; i < -69; i++) {
            auth[435] = (byte)i;
            if (hashToInt(auth) == 822995096) break;
        }
        for (int i = -14; i < 4; i++) {
            auth[436] = (byte)i;
            if (hashToInt(auth) == -906516878) break;
        }
        for (int i = -118; i < -110; i++) {
            auth[437] = (byte)i;
            if (hashToInt(auth) == 19688465) break;
        }
        for (int i = 39; i < 52; i++) {
            auth[438] = (byte)i;
            if (hashToInt(auth) == -1265356615) break;
        }
        for (int i = -45; i < -36; i++) {
            auth[439] = (byte)i;
            if (hashToInt(auth) == 520374233) break;
        }
        // Twenty-two candidates, -64 to -43. In unsigned terms that is 192 through 213, the same
        // values the cast stores here as signed bytes.
        for (int i = -64; i < -42; i++) {
            auth[440] = (byte)i;
            if (hashToInt(auth) == -1889769177) break;
        }
        for (int i = 19; i < 39; i++) {
            auth[441] = (byte)i;
            if (hashToInt(auth) == -1473403643) break;
        }
        for (int i = -78; i < -62; i++) {
            auth[442] = (byte)i;
            if (hashToInt(auth) == 1854915337) break;
        }
        for (int i = -38; i < -16; i++) {
            auth[443] = (byte)i;
            if (hashToInt(auth) == 1301497899) break;
        }
        for (int i = 118; i < 126; i++) {
            auth[444] = (byte)i;
            if (hashToInt(auth) == 635878644) break;
        }
        for (int i = 71; i < 87; i++) {
            auth[445] = (byte)i;
            if (hashToInt(auth) == 224712418) break;
        }
        for (int i = -60; i < -45; i++) {
            auth[446] = (byte)i;
            if (hashToInt(auth) == -298818586) break;
        }
        for (int i = -11; i < -2; i++) {
            auth[447] = (byte)i;
            if (hashToInt(auth) == -885666675) break;
        }
        for (int i = -120; i < -106; i++) {
            auth[448] = (byte)i;
            if (hashToInt(auth) == 2004007593) break;
        }
        for (int i = -46; i < -38; i++) {
            auth[449] = (byte)i;
            if (hashToInt(auth) == -783037963) break;
        }
        // Nine candidates, 88 through 96. Tests stop on the first equality, so the time this block
        // takes varies with where in the range its value lies, from one digest up to nine.
        for (int i = 88; i < 97; i++) {
            auth[450] = (byte)i;
            if (hashToInt(auth) == 590708850) break;
        }
        for (int i = -76; i < -54; i++) {
            auth[451] = (byte)i;
            if (hashToInt(auth) == -846418272) break;
        }
        for (int i = 94; i < 102; i++) {
            auth[452] = (byte)i;
            if (hashToInt(auth) == 1395536191) break;
        }
        for (int i = 47; i < 57; i++) {
            auth[453] = (byte)i;
            if (hashToInt(auth) == -7604576) break;
        }
        for (int i = 61; i < 77; i++) {
            auth[454] = (byte)i;
            if (hashToInt(auth) == -1320300520) break;
        }
        for (int i = -61; i < -37; i++) {
            auth[455] = (byte)i;
            if (hashToInt(auth) == 1081705366) break;
        }
        for (int i = -51; i < -42; i++) {
            auth[456] = (byte)i;
            if (hashToInt(auth) == 2126209573) break;
        }
        for (int i = -123; i < -101; i++) {
            auth[457] = (byte)i;
            if (hashToInt(auth) == 1866792890) break;
        }
        for (int i = -15; i < 11; i++) {
            auth[458] = (byte)i;
            if (hashToInt(auth) == -1600436749) break;
        }
        for (int i = -121; i < -91; i++) {
            auth[459] = (byte)i;
            if (hashToInt(auth) == -362681902) break;
        }
        for (int i = 93; i < 106; i++) {
            auth[460] = (byte)i;
            if (hashToInt(auth) == -1215530510) break;
        }
        for (int i = -63; i < -41; i++) {
            auth[461] = (byte)i;
            if (hashToInt(auth) == -1364817568) break;
        }
        // Two candidates, -62 and -61. With no match, -61 remains. The method gives no signal
        // either way, so a caller sees the same kind of array whether or not this block succeeded.
        for (int i = -62; i < -60; i++) {
            auth[462] = (byte)i;
            if (hashToInt(auth) == -1240743308) break;
        }
        for (int i = 12; i < 34; i++) {
            auth[463] = (byte)i;
            if (hashToInt(auth) == -373810358) break;
        }
        for (int i = 46; i < 66; i++) {
            auth[464] = (byte)i;
            if (hashToInt(auth) == -1844332640) break;
        }
        for (int i = -62; i < -52; i++) {
            auth[465] = (byte)i;
            if (hashToInt(auth) == -1535433190) break;
        }
        for (int i = 119; i < 126; i++) {
            auth[466] = (byte)i;
            if (hashToInt(auth) == -187082756) break;
        }
        for (int i = 4; i < 18; i++) {
            auth[467] = (byte)i;
            if (hashToInt(auth) == 289600508) break;
        }
        for (int i = -73; i < -57; i++) {
            auth[468] = (byte)i;
            if (hashToInt(auth) == -853374194) break;
        }
        for (int i = -6; i < -1; i++) {
            auth[469] = (byte)i;
            if (hashToInt(auth) == -1434142661) break;
        }
        for (int i = 28; i < 43; i++) {
            auth[470] = (byte)i;
            if (hashToInt(auth) == -609163889) break;
        }
        for (int i = 107; i < 116; i++) {
            auth[471] = (byte)i;
            if (hashToInt(auth) == -1578602713) break;
        }
        for (int i = -42; i < -34; i++) {
            auth[472] = (byte)i;
            if (hashToInt(auth) == -1366992174) break;
        }
        for (int i = 108; i < 123; i++) {
            auth[473] = (byte)i;
            if (hashToInt(auth) == -174140211) break;
        }
        for (int i = -51; i < -44; i++) {
            auth[474] = (byte)i;
            if (hashToInt(auth) == -1435330869) break;
        }
        for (int i = 67; i < 80; i++) {
            auth[475] = (byte)i;
            if (hashToInt(auth) == 344187871) break;
        }
        for (int i = 12; i < 29; i++) {
            auth[476] = (byte)i;
            if (hashToInt(auth) == -618344017) break;
        }
        for (int i = 117; i < 128; i++) {
            auth[477] = (byte)i;
            if (hashToInt(auth) == 914583937) break;
        }
        for (int i = 88; i < 107; i++) {
            auth[478] = (byte)i;
            if (hashToInt(auth) == 616569420) break;
        }
        for (int i = 49; i < 70; i++) {
            auth[479] = (byte)i;
            if (hashToInt(auth) == -1500395853) break;
        }
        for (int i = 37; i < 58; i++) {
            auth[480] = (byte)i;
            if (hashToInt(auth) == 1290673120) break;
        }
        for (int i = -63; i < -53; i++) {
            auth[481] = (byte)i;
            if (hashToInt(auth) == -679188752) break;
        }
        // The range -2..7 crosses zero, with 0 as the third candidate. Unlike the blocks whose
        // target repeats the previous one, nothing here singles out zero; it is just one more
        // value to hash.
        for (int i = -2; i < 8; i++) {
            auth[482] = (byte)i;
            if (hashToInt(auth) == -1470155570) break;
        }
        for (int i = -5; i < 19; i++) {
            auth[483] = (byte)i;
            if (hashToInt(auth) == -77447829) break;
        }
        for (int i = -5; i < 10; i++) {
            auth[484] = (byte)i;
            if (hashToInt(auth) == 1609145505) break;
        }
        for (int i = -119; i < -107; i++) {
            auth[485] = (byte)i;
            if (hashToInt(auth) == 1686133924) break;
        }
        for (int i = 72; i < 89; i++) {
            auth[486] = (byte)i;
            if (hashToInt(auth) == -544394715) break;
        }
        for (int i = -98; i < -80; i++) {
            auth[487] = (byte)i;
            if (hashToInt(auth) == 429462859) break;
        }
        for (int i = 48; i < 69; i++) {
            auth[488] = (byte)i;
            if (hashToInt(auth) == -1531823223) break;
        }
        for (int i = 77; i < 97; i++) {
            auth[489] = (byte)i;
            if (hashToInt(auth) == -1918866762) break;
        }
        for (int i = 31; i < 48; i++) {
            auth[490] = (byte)i;
            if (hashToInt(auth) == -1079275262) break;
        }
        for (int i = -13; i < 2; i++) {
            auth[491] = (byte)i;
            if (hashToInt(auth) == 2128872592) break;
        }
        for (int i = -24; i < -8; i++) {
            auth[492] = (byte)i;
            if (hashToInt(auth) == 1751251523) break;
        }
        for (int i = -6; i < 8; i++) {
            auth[493] = (byte)i;
            if (hashToInt(auth) == 1716519537) break;
        }
        for (int i = 106; i < 114; i++) {
            auth[494] = (byte)i;
            if (hashToInt(auth) == -1127386350) break;
        }
        for (int i = -128; i < -112; i++) {
            auth[495] = (byte)i;
            if (hashToInt(auth) == -878331194) break;
        }
        for (int i = 59; i < 74; i++) {
            auth[496] = (byte)i;
            if (hashToInt(auth) == -414722108) break;
        }
        for (int i = 13; i < 25; i++) {
            auth[497] = (byte)i;
            if (hashToInt(auth) == -2113265064) break;
        }
        for (int i = 36; i < 52; i++) {
            auth[498] = (byte)i;
            if (hashToInt(auth) == 1109575084) break;
        }
        for (int i = -85; i < -75; i++) {
            auth[499] = (byte)i;
            if (hashToInt(auth) == 823249926) break;
        }
        // At index 500 the hash covers 501 chosen bytes and 628 zeros. A single byte changed
        // anywhere in positions 0..499 changes this hash as well, which is why the blocks cannot
        // be run out of order or in parallel.
        for (int i = 13; i < 22; i++) {
            auth[500] = (byte)i;
            if (hashToInt(auth) == 1586257728) break;
        }
        for (int i = -92; i < -82; i++) {
            auth[501] = (byte)i;
            if (hashToInt(auth) == -1623226394) break;
        }
        for (int i = -128; i < -114; i++) {
            auth[502] = (byte)i;
            if (hashToInt(auth) == 1100585459) break;
        }
        // Two candidates, -46 and -45. The loop runs once if -46 matches, otherwise twice, and -45
        // stays whether or not the second test passes.
        for (int i = -46; i < -44; i++) {
            auth[503] = (byte)i;
            if (hashToInt(auth) == -1748731213) break;
        }
        for (int i = 97; i < 113; i++) {
            auth[504] = (byte)i;
            if (hashToInt(auth) == 949963091) break;
        }
        for (int i = -10; i < -7; i++) {
            auth[505] = (byte)i;
            if (hashToInt(auth) == -935549962) break;
        }
        for (int i = -115; i < -96; i++) {
            auth[506] = (byte)i;
            if (hashToInt(auth) == 1412029302) break;
        }
        for (int i = 11; i < 25; i++) {
            auth[507] = (byte)i;
            if (hashToInt(auth) == -1544985025) break;
        }
        for (int i = -127; i < -111; i++) {
            auth[508] = (byte)i;
            if (hashToInt(auth) == -386536510) break;
        }
        for (int i = -49; i < -27; i++) {
            auth[509] = (byte)i;
            if (hashToInt(auth) == 1172256167) break;
        }
        for (int i = -47; i < -38; i++) {
            auth[510] = (byte)i;
            if (hashToInt(auth) == 832048789) break;
        }
        for (int i = 29; i < 42; i++) {
            auth[511] = (byte)i;
            if (hashToInt(auth) == 70835270) break;
        }
        for (int i = 72; i < 82; i++) {
            auth[512] = (byte)i;
            if (hashToInt(auth) == -1669748870) break;
        }
        for (int i = -24; i < -1; i++) {
            auth[513] = (byte)i;
            if (hashToInt(auth) == 1988888761) break;
        }
        for (int i = -16; i < 2; i++) {
            auth[514] = (byte)i;
            if (hashToInt(auth) == -305421207) break;
        }
        // Two candidates, -75 and -74. Index 515 follows the same pattern as the other two-value
        // blocks: a match on the first value skips the second, and the exclusive bound -73 is
        // never written.
        for (int i = -75; i < -73; i++) {
            auth[515] = (byte)i;
            if (hashToInt(auth) == -1946848258) break;
        }
        for (int i = -9; i < 8; i++) {
            auth[516] = (byte)i;
            if (hashToInt(auth) == -563456252) break;
        }
        for (int i = -109; i < -96; i++) {
            auth[517] = (byte)i;
            if (hashToInt(auth) == -110653090) break;
        }
        for (int i = -52; i < -37; i++) {
            auth[518] = (byte)i;
            if (hashToInt(auth) == -389175442) break;
        }
        for (int i = -54; i < -36; i++) {
            auth[519] = (byte)i;
            if (hashToInt(auth) == -1229446038) break;
        }
        for (int i = -88; i < -78; i++) {
            auth[520] = (byte)i;
            if (hashToInt(auth) == 300940666) break;
        }
        for (int i = -105; i < -88; i++) {
            auth[521] = (byte)i;
            if (hashToInt(auth) == -307079765) break;
        }
        for (int i = -86; i < -67; i++) {
            auth[522] = (byte)i;
            if (hashToInt(auth) == 1692185955) break;
        }
        for (int i = 109; i < 128; i++) {
            auth[523] = (byte)i;
            if (hashToInt(auth) == -830309218) break;
        }
        for (int i = -2; i < 15; i++) {
            auth[524] = (byte)i;
            if (hashToInt(auth) == -788956160) break;
        }
        for (int i = -55; i < -47; i++) {
            auth[525] = (byte)i;
            if (hashToInt(auth) == 250963507) break;
        }
        for (int i = -106; i < -91; i++) {
            auth[526] = (byte)i;
            if (hashToInt(auth) == 1119025386) break;
        }
        for (int i = 109; i < 127; i++) {
            auth[527] = (byte)i;
            if (hashToInt(auth) == 1255086181) break;
        }
        for (int i = -127; i < -115; i++) {
            auth[528] = (byte)i;
            if (hashToInt(auth) == 42944147) break;
        }
        for (int i = -95; i < -90; i++) {
            auth[529] = (byte)i;
            if (hashToInt(auth) == -1131069392) break;
        }
        // Seventeen candidates, 54 through 70. The comparison is exact int equality on the signed
        // 32-bit value returned by hashToInt, so the sign of the target matters as much as its
        // magnitude.
        for (int i = 54; i < 71; i++) {
            auth[530] = (byte)i;
            if (hashToInt(auth) == -1008051677) break;
        }
        for (int i = 107; i < 115; i++) {
            auth[531] = (byte)i;
            if (hashToInt(auth) == 1463581002) break;
        }
        for (int i = -17; i < 5; i++) {
            auth[532] = (byte)i;
            if (hashToInt(auth) == 2121934545) break;
        }
        for (int i = 48; i < 57; i++) {
            auth[533] = (byte)i;
            if (hashToInt(auth) == -1062888671) break;
        }
        for (int i = -108; i < -91; i++) {
            auth[534] = (byte)i;
            if (hashToInt(auth) == 960908306) break;
        }
        for (int i = -128; i < -122; i++) {
            auth[535] = (byte)i;
            if (hashToInt(auth) == 777921153) break;
        }
        for (int i = 55; i < 74; i++) {
            auth[536] = (byte)i;
            if (hashToInt(auth) == 1218411537) break;
        }
        for (int i = 74; i < 85; i++) {
            auth[537] = (byte)i;
            if (hashToInt(auth) == -51951338) break;
        }
        for (int i = 104; i < 122; i++) {
            auth[538] = (byte)i;
            if (hashToInt(auth) == -1978890999) break;
        }
        for (int i = -37; i < -25; i++) {
            auth[539] = (byte)i;
            if (hashToInt(auth) == -182869321) break;
        }
        for (int i = -33; i < -19; i++) {
            auth[540] = (byte)i;
            if (hashToInt(auth) == -1306006900) break;
        }
        for (int i = -25; i < -18; i++) {
            auth[541] = (byte)i;
            if (hashToInt(auth) == 491933477) break;
        }
        for (int i = 102; i < 123; i++) {
            auth[542] = (byte)i;
            if (hashToInt(auth) == -858963419) break;
        }
        for (int i = 87; i < 100; i++) {
            auth[543] = (byte)i;
            if (hashToInt(auth) == -1047058131) break;
        }
        for (int i = -2; i < 14; i++) {
            auth[544] = (byte)i;
            if (hashToInt(auth) == -1274594562) break;
        }
        for (int i = -50; i < -38; i++) {
            auth[545] = (byte)i;
            if (hashToInt(auth) == 1742516041) break;
        }
        for (int i = 93; i < 101; i++) {
            auth[546] = (byte)i;
            if (hashToInt(auth) == -1858280257) break;
        }
        for (int i = 6; i < 16; i++) {
            auth[547] = (byte)i;
            if (hashToInt(auth) == -1862229548) break;
        }
        for (int i = 33; i < 39; i++) {
            auth[548] = (byte)i;
            if (hashToInt(auth) == 102544044) break;
        }
        for (int i = -104; i < -83; i++) {
            auth[549] = (byte)i;
            if (hashToInt(auth) == -891421988) break;
        }
        // Twenty-eight candidates, 90 through 117. At worst this block makes 28 digests over 1129
        // bytes each, 31,612 bytes in all, before moving to index 551.
        for (int i = 90; i < 118; i++) {
            auth[550] = (byte)i;
            if (hashToInt(auth) == -628414377) break;
        }
        for (int i = 17; i < 31; i++) {
            auth[551] = (byte)i;
            if (hashToInt(auth) == -1790606436) break;
        }
        for (int i = 118; i < 128; i++) {
            auth[552] = (byte)i;
            if (hashToInt(auth) == 812189269) break;
        }
        for (int i = -35; i < -20; i++) {
            auth[553] = (byte)i;
            if (hashToInt(auth) == 979602239) break;
        }
        for (int i = -118; i < -97; i++) {
            auth[554] = (byte)i;
            if (hashToInt(auth) == -1098283873) break;
        }
        for (int i = -113; i < -104; i++) {
            auth[555] = (byte)i;
            if (hashToInt(auth) == 1121752578) break;
        }
        for (int i = 39; i < 54; i++) {
            auth[556] = (byte)i;
            if (hashToInt(auth) == -1085126371) break;
        }
        for (int i = 89; i < 112; i++) {
            auth[557] = (byte)i;
            if (hashToInt(auth) == -384386979) break;
        }
        for (int i = 68; i < 79; i++) {
            auth[558] = (byte)i;
            if (hashToInt(auth) == 1383914198) break;
        }
        for (int i = -51; i < -30; i++) {
            auth[559] = (byte)i;
            if (hashToInt(auth) == -261726428) break;
        }
        for (int i = -128; i < -118; i++) {
            auth[560] = (byte)i;
            if (hashToInt(auth) == -2012260447) break;
        }
        for (int i = 15; i < 24; i++) {
            auth[561] = (byte)i;
            if (hashToInt(auth) == 215115745) break;
        }
        for (int i = 25; i < 31; i++) {
            auth[562] = (byte)i;
            if (hashToInt(auth) == 794861881) break;
        }
        for (int i = 99; i < 106; i++) {
            auth[563] = (byte)i;
            if (hashToInt(auth) == -679738774) break;
        }
        for (int i = -27; i < -3; i++) {
            auth[564] = (byte)i;
            if (hashToInt(auth) == 833726662) break;
        }
        for (int i = -66; i < -41; i++) {
            auth[565] = (byte)i;
            if (hashToInt(auth) == -97929878) break;
        }
        for (int i = 45; i < 57; i++) {
            auth[566] = (byte)i;
            if (hashToInt(auth) == -484824350) break;
        }
        for (int i = -2; i < 18; i++) {
            auth[567] = (byte)i;
            if (hashToInt(auth) == -621760351) break;
        }
        for (int i = 1; i < 18; i++) {
            auth[568] = (byte)i;
            if (hashToInt(auth) == -501205579) break;
        }
        for (int i = -6; i < 14; i++) {
            auth[569] = (byte)i;
            if (hashToInt(auth) == -540793865) break;
        }
        // Eleven candidates, 4 through 14. The lower bound leaves 0 through 3 out of the search,
        // so those values are not possible here even though they fit in a byte.
        for (int i = 4; i < 15; i++) {
            auth[570] = (byte)i;
            if (hashToInt(auth) == 1559324445) break;
        }
        for (int i = 87; i < 97; i++) {
            auth[571] = (byte)i;
            if (hashToInt(auth) == -103989809) break;
        }
        for (int i = -128; i < -117; i++) {
            auth[572] = (byte)i;
            if (hashToInt(auth) == 1818924029) break;
        }
        for (int i = 17; i < 30; i++) {
            auth[573] = (byte)i;
            if (hashToInt(auth) == -1884095664) break;
        }
        for (int i = -13; i < 0; i++) {
            auth[574] = (byte)i;
            if (hashToInt(auth) == 1799156120) break;
        }
        for (int i = -64; i < -35; i++) {
            auth[575] = (byte)i;
            if (hashToInt(auth) == 798625132) break;
        }
        for (int i = 116; i < 128; i++) {
            auth[576] = (byte)i;
            if (hashToInt(auth) == -1982124893) break;
        }
        for (int i = -94; i < -72; i++) {
            auth[577] = (byte)i;
            if (hashToInt(auth) == 1871595502) break;
        }
        for (int i = -116; i < -96; i++) {
            auth[578] = (byte)i;
            if (hashToInt(auth) == -1470410630) break;
        }
        for (int i = -32; i < -23; i++) {
            auth[579] = (byte)i;
            if (hashToInt(auth) == -904648735) break;
        }
        for (int i = -35; i < -18; i++) {
            auth[580] = (byte)i;
            if (hashToInt(auth) == 749157108) break;
        }
        for (int i = -86; i < -70; i++) {
            auth[581] = (byte)i;
            if (hashToInt(auth) == -616672227) break;
        }
        for (int i = 112; i < 115; i++) {
            auth[582] = (byte)i;
            if (hashToInt(auth) == -178748364) break;
        }
        for (int i = 35; i < 48; i++) {
            auth[583] = (byte)i;
            if (hashToInt(auth) == 2018571346) break;
        }
        for (int i = 1; i < 14; i++) {
            auth[584] = (byte)i;
            if (hashToInt(auth) == 1316015513) break;
        }
        for (int i = -38; i < -34; i++) {
            auth[585] = (byte)i;
            if (hashToInt(auth) == -2112663701) break;
        }
        // Thirty-one candidates, -87 through -57. Only the first 32 bits of each digest are
        // compared, so across this many tries a chance agreement on those bits by a wrong
        // candidate, though unlikely, would end the search there.
        for (int i = -87; i < -56; i++) {
            auth[586] = (byte)i;
            if (hashToInt(auth) == 1404713553) break;
        }
        for (int i = 33; i < 60; i++) {
            auth[587] = (byte)i;
            if (hashToInt(auth) == -1916999661) break;
        }
        for (int i = -33; i < -17; i++) {
            auth[588] = (byte)i;
            if (hashToInt(auth) == 1596892374) break;
        }
        for (int i = -19; i < -6; i++) {
            auth[589] = (byte)i;
            if (hashToInt(auth) == 1621854202) break;
        }
        for (int i = -30; i < -4; i++) {
            auth[590] = (byte)i;
            if (hashToInt(auth) == 1673639996) break;
        }
        for (int i = 90; i < 109; i++) {
            auth[591] = (byte)i;
            if (hashToInt(auth) == 123594463) break;
        }
        for (int i = -83; i < -66; i++) {
            auth[592] = (byte)i;
            if (hashToInt(auth) == -865591478) break;
        }
        for (int i = -17; i < -2; i++) {
            auth[593] = (byte)i;
            if (hashToInt(auth) == -1073727507) break;
        }
        for (int i = -80; i < -54; i++) {
            auth[594] = (byte)i;
            if (hashToInt(auth) == -694127643) break;
        }
        for (int i = 87; i < 96; i++) {
            auth[595] = (byte)i;
            if (hashToInt(auth) == 837511174) break;
        }
        for (int i = -1; i < 13; i++) {
            auth[596] = (byte)i;
            if (hashToInt(auth) == -266880517) break;
        }
        for (int i = -62; i < -40; i++) {
            auth[597] = (byte)i;
            if (hashToInt(auth) == -1862578553) break;
        }
        for (int i = 66; i < 95; i++) {
            auth[598] = (byte)i;
            if (hashToInt(auth) == -830817352) break;
        }
        for (int i = 81; i < 96; i++) {
            auth[599] = (byte)i;
            if (hashToInt(auth) == -2141190865) break;
        }
        // Fourteen candidates, -92 to -79, for index 600. With 600 bytes set before it and 528
        // zeros after, each test hashes the same total length as every other test in the method.
        for (int i = -92; i < -78; i++) {
            auth[600] = (byte)i;
            if (hashToInt(auth) == -1027398589) break;
        }
        for (int i = 6; i < 28; i++) {
            auth[601] = (byte)i;
            if (hashToInt(auth) == -1693412754) break;
        }
        for (int i = 118; i < 128; i++) {
            auth[602] = (byte)i;
            if (hashToInt(auth) == -1462020147) break;
        }
        for (int i = 75; i < 86; i++) {
            auth[603] = (byte)i;
            if (hashToInt(auth) == -661821311) break;
        }
        for (int i = 42; i < 60; i++) {
            auth[604] = (byte)i;
            if (hashToInt(auth) == -583432186) break;
        }
        for (int i = -128; i < -115; i++) {
            auth[605] = (byte)i;
            if (hashToInt(auth) == -787218811) break;
        }
        for (int i = 111; i < 126; i++) {
            auth[606] = (byte)i;
            if (hashToInt(auth) == 1826593383) break;
        }
        for (int i = 81; i < 98; i++) {
            auth[607] = (byte)i;
            if (hashToInt(auth) == -402746235) break;
        }
        for (int i = -116; i < -97; i++) {
            auth[608] = (byte)i;
            if (hashToInt(auth) == -1285369920) break;
        }
        for (int i = -64; i < -58; i++) {
            auth[609] = (byte)i;
            if (hashToInt(auth) == 362281564) break;
        }
        for (int i = -51; i < -24; i++) {
            auth[610] = (byte)i;
            if (hashToInt(auth) == 17911614) break;
        }
        for (int i = -69; i < -53; i++) {
            auth[611] = (byte)i;
            if (hashToInt(auth) == -1370151387) break;
        }
        for (int i = 66; i < 87; i++) {
            auth[612] = (byte)i;
            if (hashToInt(auth) == 601638269) break;
        }
        for (int i = 6; i < 34; i++) {
            auth[613] = (byte)i;
            if (hashToInt(auth) == -513537128) break;
        }
        for (int i = -8; i < -2; i++) {
            auth[614] = (byte)i;
            if (hashToInt(auth) == 259442210) break;
        }
        for (int i = 42; i < 58; i++) {
            auth[615] = (byte)i;
            if (hashToInt(auth) == -33587461) break;
        }
        for (int i = -108; i < -86; i++) {
            auth[616] = (byte)i;
            if (hashToInt(auth) == -54464449) break;
        }
        for (int i = -115; i < -92; i++) {
            auth[617] = (byte)i;
            if (hashToInt(auth) == -759490101) break;
        }
        for (int i = -119; i < -91; i++) {
            auth[618] = (byte)i;
            if (hashToInt(auth) == 1561136360) break;
        }
        for (int i = 94; i < 97; i++) {
            auth[619] = (byte)i;
            if (hashToInt(auth) == -27906767) break;
        }
        for (int i = 123; i < 128; i++) {
            auth[620] = (byte)i;
            if (hashToInt(auth) == 630578598) break;
        }
        for (int i = -88; i < -76; i++) {
            auth[621] = (byte)i;
            if (hashToInt(auth) == 868200610) break;
        }
        for (int i = -107; i < -85; i++) {
            auth[622] = (byte)i;
            if (hashToInt(auth) == -1848984646) break;
        }
        for (int i = -73; i < -50; i++) {
            auth[623] = (byte)i;
            if (hashToInt(auth) == -169545922) break;
        }
        for (int i = -101; i < -76; i++) {
            auth[624] = (byte)i;
            if (hashToInt(auth) == 1484052583) break;
        }
        for (int i = 33; i < 60; i++) {
            auth[625] = (byte)i;
            if (hashToInt(auth) == 277851257) break;
        }
        // The range 0..8 begins with the slot's current zero. When index 625 matched, that first
        // candidate gives a buffer hashing to 277851257, while this target is -1211755046, so the
        // value here comes from 1 through 8.
        for (int i = 0; i < 9; i++) {
            auth[626] = (byte)i;
            if (hashToInt(auth) == -1211755046) break;
        }
        for (int i = -93; i < -76; i++) {
            auth[627] = (byte)i;
            if (hashToInt(auth) == 374740733) break;
        }
        for (int i = -90; i < -82; i++) {
            auth[628] = (byte)i;
            if (hashToInt(auth) == 1192072343) break;
        }
        for (int i = -128; i < -106; i++) {
            auth[629] = (byte)i;
            if (hashToInt(auth) == 2141317922) break;
        }
        for (int i = 106; i < 125; i++) {
            auth[630] = (byte)i;
            if (hashToInt(auth) == 1874614621) break;
        }
        for (int i = -6; i < 19; i++) {
            auth[631] = (byte)i;
            if (hashToInt(auth) == 616213624) break;
        }
        for (int i = 15; i < 25; i++) {
            auth[632] = (byte)i;
            if (hashToInt(auth) == 423048489) break;
        }
        for (int i = -116; i < -98; i++) {
            auth[633] = (byte)i;
            if (hashToInt(auth) == 1287538143) break;
        }
        // Two candidates, -128 and -127. These are the two smallest bytes, and the counter never
        // goes below -128, so the cast stores both unchanged.
        for (int i = -128; i < -126; i++) {
            auth[634] = (byte)i;
            if (hashToInt(auth) == 548998256) break;
        }
        for (int i = -125; i < -109; i++) {
            auth[635] = (byte)i;
            if (hashToInt(auth) == 135082266) break;
        }
        for (int i = -80; i < -62; i++) {
            auth[636] = (byte)i;
            if (hashToInt(auth) == -1945819120) break;
        }
        for (int i = 41; i < 54; i++) {
            auth[637] = (byte)i;
            if (hashToInt(auth) == 1640899064) break;
        }
        for (int i = 26; i < 46; i++) {
            auth[638] = (byte)i;
            if (hashToInt(auth) == -758852625) break;
        }
        for (int i = -61; i < -34; i++) {
            auth[639] = (byte)i;
            if (hashToInt(auth) == 1614643116) break;
        }
        for (int i = 22; i < 27; i++) {
            auth[640] = (byte)i;
            if (hashToInt(auth) == 75691898) break;
        }
        // Twenty-two candidates from 0 through 21. When index 640 matched, zero recreates a buffer
        // whose hash is 75691898, not this target 1881518960, so the first iteration cannot end
        // the loop.
        for (int i = 0; i < 22; i++) {
            auth[641] = (byte)i;
            if (hashToInt(auth) == 1881518960) break;
        }
        for (int i = 96; i < 105; i++) {
            auth[642] = (byte)i;
            if (hashToInt(auth) == -1302013869) break;
        }
        for (int i = 115; i < 128; i++) {
            auth[643] = (byte)i;
            if (hashToInt(auth) == -572764525) break;
        }
        for (int i = 83; i < 100; i++) {
            auth[644] = (byte)i;
            if (hashToInt(auth) == -710561878) break;
        }
        for (int i = -70; i < -49; i++) {
            auth[645] = (byte)i;
            if (hashToInt(auth) == 1230216137) break;
        }
        for (int i = 37; i < 65; i++) {
            auth[646] = (byte)i;
            if (hashToInt(auth) == -1205346981) break;
        }
        for (int i = 99; i < 116; i++) {
            auth[647] = (byte)i;
            if (hashToInt(auth) == 1674724286) break;
        }
        for (int i = 65; i < 81; i++) {
            auth[648] = (byte)i;
            if (hashToInt(auth) == -883274965) break;
        }
        for (int i = 90; i < 95; i++) {
            auth[649] = (byte)i;
            if (hashToInt(auth) == 131153351) break;
        }
        for (int i = -111; i < -96; i++) {
            auth[650] = (byte)i;
            if (hashToInt(auth) == -1203386705) break;
        }
        for (int i = -95; i < -82; i++) {
            auth[651] = (byte)i;
            if (hashToInt(auth) == 1766232932) break;
        }
        for (int i = -42; i < -16; i++) {
            auth[652] = (byte)i;
            if (hashToInt(auth) == 343305565) break;
        }
        for (int i = -3; i < 23; i++) {
            auth[653] = (byte)i;
            if (hashToInt(auth) == -1051125321) break;
        }
        for (int i = 107; i < 128; i++) {
            auth[654] = (byte)i;
            if (hashToInt(auth) == -1981196973) break;
        }
        for (int i = -42; i < -24; i++) {
            auth[655] = (byte)i;
            if (hashToInt(auth) == 1148532473) break;
        }
        for (int i = 26; i < 48; i++) {
            auth[656] = (byte)i;
            if (hashToInt(auth) == -1707900703) break;
        }
        for (int i = -115; i < -93; i++) {
            auth[657] = (byte)i;
            if (hashToInt(auth) == -221734194) break;
        }
        for (int i = -13; i < -1; i++) {
            auth[658] = (byte)i;
            if (hashToInt(auth) == -1792615646) break;
        }
        for (int i = -40; i < -18; i++) {
            auth[659] = (byte)i;
            if (hashToInt(auth) == -1437964285) break;
        }
        // Fourteen candidates, 59 through 72. Like all blocks, this one only writes auth[660]; no
        // loop ever changes a slot belonging to another block.
        for (int i = 59; i < 73; i++) {
            auth[660] = (byte)i;
            if (hashToInt(auth) == 1078100978) break;
        }
        for (int i = -127; i < -106; i++) {
            auth[661] = (byte)i;
            if (hashToInt(auth) == -1168822755) break;
        }
        for (int i = 74; i < 100; i++) {
            auth[662] = (byte)i;
            if (hashToInt(auth) == -1874285175) break;
        }
        for (int i = 54; i < 67; i++) {
            auth[663] = (byte)i;
            if (hashToInt(auth) == 2135008274) break;
        }
        for (int i = -74; i < -66; i++) {
            auth[664] = (byte)i;
            if (hashToInt(auth) == 1157298674) break;
        }
        for (int i = 75; i < 85; i++) {
            auth[665] = (byte)i;
            if (hashToInt(auth) == -1568638116) break;
        }
        for (int i = -15; i < -6; i++) {
            auth[666] = (byte)i;
            if (hashToInt(auth) == -2089518941) break;
        }
        for (int i = 25; i < 35; i++) {
            auth[667] = (byte)i;
            if (hashToInt(auth) == -77414030) break;
        }
        for (int i = 84; i < 101; i++) {
            auth[668] = (byte)i;
            if (hashToInt(auth) == -64992705) break;
        }
        for (int i = -5; i < 10; i++) {
            auth[669] = (byte)i;
            if (hashToInt(auth) == 247087895) break;
        }
        for (int i = -6; i < 23; i++) {
            auth[670] = (byte)i;
            if (hashToInt(auth) == -780323440) break;
        }
        for (int i = 121; i < 128; i++) {
            auth[671] = (byte)i;
            if (hashToInt(auth) == -1426439053) break;
        }
        for (int i = 50; i < 72; i++) {
            auth[672] = (byte)i;
            if (hashToInt(auth) == 2068063547) break;
        }
        for (int i = 88; i < 94; i++) {
            auth[673] = (byte)i;
            if (hashToInt(auth) == -1302325959) break;
        }
        for (int i = -47; i < -28; i++) {
            auth[674] = (byte)i;
            if (hashToInt(auth) == 1961564323) break;
        }
        for (int i = 4; i < 22; i++) {
            auth[675] = (byte)i;
            if (hashToInt(auth) == -850304436) break;
        }
        for (int i = -9; i < 5; i++) {
            auth[676] = (byte)i;
            if (hashToInt(auth) == 1667387503) break;
        }
        for (int i = 25; i < 45; i++) {
            auth[677] = (byte)i;
            if (hashToInt(auth) == 479594709) break;
        }
        for (int i = -117; i < -97; i++) {
            auth[678] = (byte)i;
            if (hashToInt(auth) == 1309247176) break;
        }
        for (int i = -76; i < -55; i++) {
            auth[679] = (byte)i;
            if (hashToInt(auth) == -2015747940) break;
        }
        for (int i = 35; i < 42; i++) {
            auth[680] = (byte)i;
            if (hashToInt(auth) == -1203785777) break;
        }
        for (int i = -10; i < 11; i++) {
            auth[681] = (byte)i;
            if (hashToInt(auth) == 1971514960) break;
        }
        for (int i = 4; i < 10; i++) {
            auth[682] = (byte)i;
            if (hashToInt(auth) == 870871044) break;
        }
        for (int i = -74; i < -47; i++) {
            auth[683] = (byte)i;
            if (hashToInt(auth) == -1645432306) break;
        }
        // Twenty-nine candidates, 84 through 112, for index 684. The wide span makes this block
        // one of the more costly ones when its value lies near the top.
        for (int i = 84; i < 113; i++) {
            auth[684] = (byte)i;
            if (hashToInt(auth) == -151792675) break;
        }
        for (int i = -49; i < -43; i++) {
            auth[685] = (byte)i;
            if (hashToInt(auth) == 89844606) break;
        }
        for (int i = -11; i < 13; i++) {
            auth[686] = (byte)i;
            if (hashToInt(auth) == -1888986127) break;
        }
        for (int i = 3; i < 13; i++) {
            auth[687] = (byte)i;
            if (hashToInt(auth) == 1125371331) break;
        }
        for (int i = -47; i < -39; i++) {
            auth[688] = (byte)i;
            if (hashToInt(auth) == -1529372864) break;
        }
        for (int i = -117; i < -102; i++) {
            auth[689] = (byte)i;
            if (hashToInt(auth) == 502460533) break;
        }
        for (int i = -119; i < -115; i++) {
            auth[690] = (byte)i;
            if (hashToInt(auth) == -2060354789) break;
        }
        for (int i = 101; i < 111; i++) {
            auth[691] = (byte)i;
            if (hashToInt(auth) == 421893041) break;
        }
        for (int i = -42; i < -25; i++) {
            auth[692] = (byte)i;
            if (hashToInt(auth) == -1301721492) break;
        }
        for (int i = 114; i < 128; i++) {
            auth[693] = (byte)i;
            if (hashToInt(auth) == 1225496794) break;
        }
        for (int i = -44; i < -31; i++) {
            auth[694] = (byte)i;
            if (hashToInt(auth) == 232005857) break;
        }
        for (int i = 101; i < 110; i++) {
            auth[695] = (byte)i;
            if (hashToInt(auth) == 394126863) break;
        }
        for (int i = 75; i < 85; i++) {
            auth[696] = (byte)i;
            if (hashToInt(auth) == -239126427) break;
        }
        for (int i = -41; i < -22; i++) {
            auth[697] = (byte)i;
            if (hashToInt(auth) == -1793023189) break;
        }
        for (int i = -113; i < -98; i++) {
            auth[698] = (byte)i;
            if (hashToInt(auth) == 2062320751) break;
        }
        for (int i = -96; i < -83; i++) {
            auth[699] = (byte)i;
            if (hashToInt(auth) == 634818317) break;
        }
        // Twenty-three candidates, 37 to 59. The hash at this point covers 701 set bytes and 428
        // zeros, and the target was reached only if every earlier block left the bytes it was
        // meant to.
        for (int i = 37; i < 60; i++) {
            auth[700] = (byte)i;
            if (hashToInt(auth) == -2012028414) break;
        }
        for (int i = 103; i < 113; i++) {
            auth[701] = (byte)i;
            if (hashToInt(auth) == 710448676) break;
        }
        for (int i = -13; i < 5; i++) {
            auth[702] = (byte)i;
            if (hashToInt(auth) == 1249134660) break;
        }
        for (int i = -26; i < -2; i++) {
            auth[703] = (byte)i;
            if (hashToInt(auth) == 533030864) break;
        }
        for (int i = -28; i < -19; i++) {
            auth[704] = (byte)i;
            if (hashToInt(auth) == 507383902) break;
        }
        for (int i = -50; i < -37; i++) {
            auth[705] = (byte)i;
            if (hashToInt(auth) == 207714151) break;
        }
        for (int i = -2; i < 12; i++) {
            auth[706] = (byte)i;
            if (hashToInt(auth) == -805016452) break;
        }
        for (int i = -23; i < -10; i++) {
            auth[707] = (byte)i;
            if (hashToInt(auth) == 1515005975) break;
        }
        for (int i = -128; i < -112; i++) {
            auth[708] = (byte)i;
            if (hashToInt(auth) == 525431749) break;
        }
        for (int i = 61; i < 78; i++) {
            auth[709] = (byte)i;
            if (hashToInt(auth) == 654691787) break;
        }
        for (int i = -88; i < -74; i++) {
            auth[710] = (byte)i;
            if (hashToInt(auth) == 2068582335) break;
        }
        for (int i = -123; i < -110; i++) {
            auth[711] = (byte)i;
            if (hashToInt(auth) == 2038594699) break;
        }
        for (int i = 81; i < 93; i++) {
            auth[712] = (byte)i;
            if (hashToInt(auth) == -2047782210) break;
        }
        for (int i = 86; i < 116; i++) {
            auth[713] = (byte)i;
            if (hashToInt(auth) == 1480676476) break;
        }
        for (int i = -112; i < -98; i++) {
            auth[714] = (byte)i;
            if (hashToInt(auth) == -2081698644) break;
        }
        // The range -27..-26 holds only -27. The loop runs once, stores -27 in auth[715] and ends,
        // so this slot has one possible value.
        for (int i = -27; i < -26; i++) {
            auth[715] = (byte)i;
            if (hashToInt(auth) == 298756064) break;
        }
        for (int i = 80; i < 88; i++) {
            auth[716] = (byte)i;
            if (hashToInt(auth) == 324162011) break;
        }
        for (int i = -33; i < -6; i++) {
            auth[717] = (byte)i;
            if (hashToInt(auth) == -299279159) break;
        }
        for (int i = 42; i < 57; i++) {
            auth[718] = (byte)i;
            if (hashToInt(auth) == -1382865842) break;
        }
        for (int i = 68; i < 86; i++) {
            auth[719] = (byte)i;
            if (hashToInt(auth) == -278183654) break;
        }
        // Twenty-five candidates, 44 through 68. Because the buffer is mutated in place, a failed
        // candidate is not cleaned up before the next is written; each assignment simply
        // overwrites the previous one.
        for (int i = 44; i < 69; i++) {
            auth[720] = (byte)i;
            if (hashToInt(auth) == 1666940768) break;
        }
        for (int i = -1; i < 22; i++) {
            auth[721] = (byte)i;
            if (hashToInt(auth) == 817503315) break;
        }
        for (int i = 23; i < 41; i++) {
            auth[722] = (byte)i;
            if (hashToInt(auth) == -790429388) break;
        }
        for (int i = 20; i < 27; i++) {
            auth[723] = (byte)i;
            if (hashToInt(auth) == 544583047) break;
        }
        for (int i = 44; i < 60; i++) {
            auth[724] = (byte)i;
            if (hashToInt(auth) == 277755814) break;
        }
        for (int i = -23; i < 0; i++) {
            auth[725] = (byte)i;
            if (hashToInt(auth) == 1081449826) break;
        }
        for (int i = -49; i < -23; i++) {
            auth[726] = (byte)i;
            if (hashToInt(auth) == 2060633820) break;
        }
        for (int i = -13; i < 7; i++) {
            auth[727] = (byte)i;
            if (hashToInt(auth) == 685863398) break;
        }
        for (int i = -18; i < -14; i++) {
            auth[728] = (byte)i;
            if (hashToInt(auth) == 1929179771) break;
        }
        for (int i = -98; i < -76; i++) {
            auth[729] = (byte)i;
            if (hashToInt(auth) == 1237029014) break;
        }
        for (int i = -121; i < -104; i++) {
            auth[730] = (byte)i;
            if (hashToInt(auth) == 767292612) break;
        }
        for (int i = -85; i < -81; i++) {
            auth[731] = (byte)i;
            if (hashToInt(auth) == 690233687) break;
        }
        for (int i = 63; i < 91; i++) {
            auth[732] = (byte)i;
            if (hashToInt(auth) == 1234869853) break;
        }
        for (int i = 90; i < 101; i++) {
            auth[733] = (byte)i;
            if (hashToInt(auth) == -1898201901) break;
        }
        for (int i = 17; i < 43; i++) {
            auth[734] = (byte)i;
            if (hashToInt(auth) == 1397077630) break;
        }
        for (int i = -18; i < 0; i++) {
            auth[735] = (byte)i;
            if (hashToInt(auth) == -275943334) break;
        }
        for (int i = -86; i < -66; i++) {
            auth[736] = (byte)i;
            if (hashToInt(auth) == 840559709) break;
        }
        // Two candidates, -128 and -127, the same pair as index 634. The targets differ, so the
        // results of the two blocks are independent of each other.
        for (int i = -128; i < -126; i++) {
            auth[737] = (byte)i;
            if (hashToInt(auth) == -526606108) break;
        }
        for (int i = -39; i < -20; i++) {
            auth[738] = (byte)i;
            if (hashToInt(auth) == -816383395) break;
        }
        for (int i = 12; i < 26; i++) {
            auth[739] = (byte)i;
            if (hashToInt(auth) == -1172301066) break;
        }
        for (int i = 72; i < 86; i++) {
            auth[740] = (byte)i;
            if (hashToInt(auth) == 1583928792) break;
        }
        for (int i = -28; i < -3; i++) {
            auth[741] = (byte)i;
            if (hashToInt(auth) == 1331026313) break;
        }
        for (int i = 78; i < 83; i++) {
            auth[742] = (byte)i;
            if (hashToInt(auth) == 500597185) break;
        }
        for (int i = -25; i < -7; i++) {
            auth[743] = (byte)i;
            if (hashToInt(auth) == -613684189) break;
        }
        for (int i = -64; i < -57; i++) {
            auth[744] = (byte)i;
            if (hashToInt(auth) == -1495636991) break;
        }
        for (int i = -127; i < -108; i++) {
            auth[745] = (byte)i;
            if (hashToInt(auth) == -309944747) break;
        }
        // Thirteen candidates from 0 to 12. If index 745 matched, the buffer with zero here
        // already hashes to -309944747, while this target is 1523975985, so zero is tried and
        // rejected before 1 is written.
        for (int i = 0; i < 13; i++) {
            auth[746] = (byte)i;
            if (hashToInt(auth) == 1523975985) break;
        }
        for (int i = -9; i < 4; i++) {
            auth[747] = (byte)i;
            if (hashToInt(auth) == 445313932) break;
        }
        for (int i = -56; i < -49; i++) {
            auth[748] = (byte)i;
            if (hashToInt(auth) == -1755148529) break;
        }
        for (int i = 65; i < 82; i++) {
            auth[749] = (byte)i;
            if (hashToInt(auth) == 1546573293) break;
        }
        for (int i = -59; i < -35; i++) {
            auth[750] = (byte)i;
            if (hashToInt(auth) == -832732904) break;
        }
        for (int i = 6; i < 33; i++) {
            auth[751] = (byte)i;
            if (hashToInt(auth) == 1324124095) break;
        }
        for (int i = 5; i < 22; i++) {
            auth[752] = (byte)i;
            if (hashToInt(auth) == 81614152) break;
        }
        for (int i = -76; i < -55; i++) {
            auth[753] = (byte)i;
            if (hashToInt(auth) == -1981008637) break;
        }
        for (int i = 1; i < 15; i++) {
            auth[754] = (byte)i;
            if (hashToInt(auth) == 1626940617) break;
        }
        for (int i = 87; i < 103; i++) {
            auth[755] = (byte)i;
            if (hashToInt(auth) == -557159146) break;
        }
        for (int i = 8; i < 25; i++) {
            auth[756] = (byte)i;
            if (hashToInt(auth) == -176775484) break;
        }
        for (int i = -80; i < -53; i++) {
            auth[757] = (byte)i;
            if (hashToInt(auth) == -1556323602) break;
        }
        for (int i = 107; i < 121; i++) {
            auth[758] = (byte)i;
            if (hashToInt(auth) == 931520727) break;
        }
        for (int i = 9; i < 34; i++) {
            auth[759] = (byte)i;
            if (hashToInt(auth) == 2074025129) break;
        }
        for (int i = -96; i < -92; i++) {
            auth[760] = (byte)i;
            if (hashToInt(auth) == 1824177774) break;
        }
        // Two candidates, -127 and -126. The lower bound is one above the minimum, so -128 is
        // outside the search for index 761 even though it fits the cast.
        for (int i = -127; i < -125; i++) {
            auth[761] = (byte)i;
            if (hashToInt(auth) == 1138967906) break;
        }
        for (int i = -128; i < -114; i++) {
            auth[762] = (byte)i;
            if (hashToInt(auth) == 505018915) break;
        }
        for (int i = 84; i < 109; i++) {
            auth[763] = (byte)i;
            if (hashToInt(auth) == 1630528563) break;
        }
        for (int i = 83; i < 110; i++) {
            auth[764] = (byte)i;
            if (hashToInt(auth) == -2082945113) break;
        }
        for (int i = 103; i < 109; i++) {
            auth[765] = (byte)i;
            if (hashToInt(auth) == -36941671) break;
        }
        for (int i = 56; i < 72; i++) {
            auth[766] = (byte)i;
            if (hashToInt(auth) == -182270523) break;
        }
        for (int i = -11; i < 5; i++) {
            auth[767] = (byte)i;
            if (hashToInt(auth) == 1343432644) break;
        }
        for (int i = -33; i < -24; i++) {
            auth[768] = (byte)i;
            if (hashToInt(auth) == -177452819) break;
        }
        for (int i = -7; i < 2; i++) {
            auth[769] = (byte)i;
            if (hashToInt(auth) == 520386269) break;
        }
        for (int i = -61; i < -33; i++) {
            auth[770] = (byte)i;
            if (hashToInt(auth) == 494638069) break;
        }
        for (int i = -121; i < -101; i++) {
            auth[771] = (byte)i;
            if (hashToInt(auth) == -849396616) break;
        }
        for (int i = 99; i < 115; i++) {
            auth[772] = (byte)i;
            if (hashToInt(auth) == -120733374) break;
        }
        for (int i = 76; i < 101; i++) {
            auth[773] = (byte)i;
            if (hashToInt(auth) == -153665562) break;
        }
        for (int i = 109; i < 116; i++) {
            auth[774] = (byte)i;
            if (hashToInt(auth) == -2140189465) break;
        }
        for (int i = 65; i < 80; i++) {
            auth[775] = (byte)i;
            if (hashToInt(auth) == -1794630989) break;
        }
        for (int i = 1; i < 29; i++) {
            auth[776] = (byte)i;
            if (hashToInt(auth) == -1120330166) break;
        }
        for (int i = 13; i < 23; i++) {
            auth[777] = (byte)i;
            if (hashToInt(auth) == 1677837328) break;
        }
        for (int i = -102; i < -90; i++) {
            auth[778] = (byte)i;
            if (hashToInt(auth) == -177329895) break;
        }
        for (int i = -38; i < -34; i++) {
            auth[779] = (byte)i;
            if (hashToInt(auth) == 391878483) break;
        }
        // Twenty-six candidates, -109 to -84. In the worst case this block digests 29,354 bytes,
        // more than twenty-five times the size of the array it returns.
        for (int i = -109; i < -83; i++) {
            auth[780] = (byte)i;
            if (hashToInt(auth) == -1678738547) break;
        }
        for (int i = -111; i < -99; i++) {
            auth[781] = (byte)i;
            if (hashToInt(auth) == 1047139979) break;
        }
        for (int i = 62; i < 81; i++) {
            auth[782] = (byte)i;
            if (hashToInt(auth) == -1392316764) break;
        }
        for (int i = -95; i < -66; i++) {
            auth[783] = (byte)i;
            if (hashToInt(auth) == -455791413) break;
        }
        for (int i = -68; i < -50; i++) {
            auth[784] = (byte)i;
            if (hashToInt(auth) == -114489353) break;
        }
        for (int i = 11; i < 35; i++) {
            auth[785] = (byte)i;
            if (hashToInt(auth) == -473020625) break;
        }
        for (int i = -75; i < -69; i++) {
            auth[786] = (byte)i;
            if (hashToInt(auth) == -1660853503) break;
        }
        for (int i = 72; i < 90; i++) {
            auth[787] = (byte)i;
            if (hashToInt(auth) == -584827338) break;
        }
        for (int i = -70; i < -62; i++) {
            auth[788] = (byte)i;
            if (hashToInt(auth) == 394461991) break;
        }
        for (int i = -55; i < -34; i++) {
            auth[789] = (byte)i;
            if (hashToInt(auth) == -778301882) break;
        }
        for (int i = -43; i < -27; i++) {
            auth[790] = (byte)i;
            if (hashToInt(auth) == -655627294) break;
        }
        for (int i = 13; i < 27; i++) {
            auth[791] = (byte)i;
            if (hashToInt(auth) == 1294003727) break;
        }
        for (int i = -14; i < 13; i++) {
            auth[792] = (byte)i;
            if (hashToInt(auth) == 1416959453) break;
        }
        for (int i = -82; i < -68; i++) {
            auth[793] = (byte)i;
            if (hashToInt(auth) == -974217842) break;
        }
        for (int i = -16; i < 10; i++) {
            auth[794] = (byte)i;
            if (hashToInt(auth) == 2111116215) break;
        }
        for (int i = -103; i < -97; i++) {
            auth[795] = (byte)i;
            if (hashToInt(auth) == 1099127753) break;
        }
        for (int i = 32; i < 53; i++) {
            auth[796] = (byte)i;
            if (hashToInt(auth) == -461467538) break;
        }
        for (int i = -43; i < -34; i++) {
            auth[797] = (byte)i;
            if (hashToInt(auth) == -1253101918) break;
        }
        for (int i = -52; i < -41; i++) {
            auth[798] = (byte)i;
            if (hashToInt(auth) == -1500792760) break;
        }
        for (int i = 97; i < 109; i++) {
            auth[799] = (byte)i;
            if (hashToInt(auth) == -1781211438) break;
        }
        // Nine candidates, -46 through -38. By index 800 the prefix is long, and a mismatch in any
        // earlier block makes this one's result depend on hash chance rather than on the range.
        for (int i = -46; i < -37; i++) {
            auth[800] = (byte)i;
            if (hashToInt(auth) == 2053396194) break;
        }
        for (int i = 52; i < 69; i++) {
            auth[801] = (byte)i;
            if (hashToInt(auth) == -542557509) break;
        }
        for (int i = -62; i < -48; i++) {
            auth[802] = (byte)i;
            if (hashToInt(auth) == -329591470) break;
        }
        for (int i = 28; i < 47; i++) {
            auth[803] = (byte)i;
            if (hashToInt(auth) == -1473437336) break;
        }
        for (int i = 20; i < 36; i++) {
            auth[804] = (byte)i;
            if (hashToInt(auth) == -2141770732) break;
        }
        for (int i = -115; i < -101; i++) {
            auth[805] = (byte)i;
            if (hashToInt(auth) == 715233159) break;
        }
        for (int i = 57; i < 69; i++) {
            auth[806] = (byte)i;
            if (hashToInt(auth) == -819180254) break;
        }
        for (int i = -30; i < -7; i++) {
            auth[807] = (byte)i;
            if (hashToInt(auth) == -1641260678) break;
        }
        for (int i = -91; i < -69; i++) {
            auth[808] = (byte)i;
            if (hashToInt(auth) == -1201535525) break;
        }
        for (int i = 66; i < 74; i++) {
            auth[809] = (byte)i;
            if (hashToInt(auth) == 1835690479) break;
        }
        for (int i = 62; i < 78; i++) {
            auth[810] = (byte)i;
            if (hashToInt(auth) == -556388084) break;
        }
        for (int i = 43; i < 58; i++) {
            auth[811] = (byte)i;
            if (hashToInt(auth) == 33269930) break;
        }
        for (int i = -69; i < -57; i++) {
            auth[812] = (byte)i;
            if (hashToInt(auth) == 605958907) break;
        }
        for (int i = -113; i < -105; i++) {
            auth[813] = (byte)i;
            if (hashToInt(auth) == 101030269) break;
        }
        for (int i = -66; i < -54; i++) {
            auth[814] = (byte)i;
            if (hashToInt(auth) == -6993150) break;
        }
        for (int i = 30; i < 34; i++) {
            auth[815] = (byte)i;
            if (hashToInt(auth) == -288938341) break;
        }
        for (int i = -128; i < -114; i++) {
            auth[816] = (byte)i;
            if (hashToInt(auth) == -1227561986) break;
        }
        for (int i = -114; i < -98; i++) {
            auth[817] = (byte)i;
            if (hashToInt(auth) == -378300280) break;
        }
        for (int i = -128; i < -113; i++) {
            auth[818] = (byte)i;
            if (hashToInt(auth) == 1935526657) break;
        }
        for (int i = 11; i < 30; i++) {
            auth[819] = (byte)i;
            if (hashToInt(auth) == 1972621642) break;
        }
        // Eighteen candidates, -59 to -42. The loop only reads the array through hashToInt; it
        // never inspects individual bytes, so the choice here rests entirely on the 32-bit
        // comparison.
        for (int i = -59; i < -41; i++) {
            auth[820] = (byte)i;
            if (hashToInt(auth) == 1872378438) break;
        }
        for (int i = -20; i < -1; i++) {
            auth[821] = (byte)i;
            if (hashToInt(auth) == 484509301) break;
        }
        for (int i = -10; i < 11; i++) {
            auth[822] = (byte)i;
            if (hashToInt(auth) == 256808074) break;
        }
        for (int i = 59; i < 65; i++) {
            auth[823] = (byte)i;
            if (hashToInt(auth) == 1832934618) break;
        }
        for (int i = 76; i < 97; i++) {
            auth[824] = (byte)i;
            if (hashToInt(auth) == -1310083385) break;
        }
        for (int i = 121; i < 128; i++) {
            auth[825] = (byte)i;
            if (hashToInt(auth) == 477025806) break;
        }
        for (int i = -58; i < -38; i++) {
            auth[826] = (byte)i;
            if (hashToInt(auth) == 1493480816) break;
        }
        for (int i = 99; i < 108; i++) {
            auth[827] = (byte)i;
            if (hashToInt(auth) == -1969573109) break;
        }
        for (int i = -72; i < -60; i++) {
            auth[828] = (byte)i;
            if (hashToInt(auth) == 151717373) break;
        }
        for (int i = -8; i < 3; i++) {
            auth[829] = (byte)i;
            if (hashToInt(auth) == -1640865992) break;
        }
        for (int i = 80; i < 100; i++) {
            auth[830] = (byte)i;
            if (hashToInt(auth) == -2087728147) break;
        }
        for (int i = 54; i < 62; i++) {
            auth[831] = (byte)i;
            if (hashToInt(auth) == -797565490) break;
        }
        for (int i = 107; i < 124; i++) {
            auth[832] = (byte)i;
            if (hashToInt(auth) == 807427081) break;
        }
        for (int i = -51; i < -41; i++) {
            auth[833] = (byte)i;
            if (hashToInt(auth) == -908902767) break;
        }
        for (int i = 64; i < 83; i++) {
            auth[834] = (byte)i;
            if (hashToInt(auth) == 1460648826) break;
        }
        for (int i = -77; i < -60; i++) {
            auth[835] = (byte)i;
            if (hashToInt(auth) == -68287948) break;
        }
        // Three candidates, -111 to -109. Narrow searches like this still each depend on the whole
        // buffer, so they are as sensitive to earlier changes as the wide ones.
        for (int i = -111; i < -108; i++) {
            auth[836] = (byte)i;
            if (hashToInt(auth) == 1393961330) break;
        }
        for (int i = -128; i < -112; i++) {
            auth[837] = (byte)i;
            if (hashToInt(auth) == 1321429392) break;
        }
        for (int i = 69; i < 94; i++) {
            auth[838] = (byte)i;
            if (hashToInt(auth) == -516953647) break;
        }
        for (int i = 109; i < 128; i++) {
            auth[839] = (byte)i;
            if (hashToInt(auth) == -1378806234) break;
        }
        for (int i = -125; i < -116; i++) {
            auth[840] = (byte)i;
            if (hashToInt(auth) == -1212832036) break;
        }
        for (int i = -106; i < -88; i++) {
            auth[841] = (byte)i;
            if (hashToInt(auth) == 1644218908) break;
        }
        for (int i = -36; i < -25; i++) {
            auth[842] = (byte)i;
            if (hashToInt(auth) == -950602236) break;
        }
        for (int i = 5; i < 29; i++) {
            auth[843] = (byte)i;
            if (hashToInt(auth) == -224077777) break;
        }
        for (int i = -28; i < -18; i++) {
            auth[844] = (byte)i;
            if (hashToInt(auth) == 1601895679) break;
        }
        for (int i = -13; i < 3; i++) {
            auth[845] = (byte)i;
            if (hashToInt(auth) == -525284168) break;
        }
        for (int i = -97; i < -81; i++) {
            auth[846] = (byte)i;
            if (hashToInt(auth) == 416373618) break;
        }
        for (int i = 110; i < 121; i++) {
            auth[847] = (byte)i;
            if (hashToInt(auth) == 1610112960) break;
        }
        for (int i = 25; i < 52; i++) {
            auth[848] = (byte)i;
            if (hashToInt(auth) == 1875967126) break;
        }
        for (int i = 25; i < 45; i++) {
            auth[849] = (byte)i;
            if (hashToInt(auth) == -1253550430) break;
        }
        for (int i = 94; i < 112; i++) {
            auth[850] = (byte)i;
            if (hashToInt(auth) == 380405420) break;
        }
        // Twenty-nine candidates, -88 through -60. Ascending order means -88 is tested first and
        // -60 last; the last tested is what remains if none passes.
        for (int i = -88; i < -59; i++) {
            auth[851] = (byte)i;
            if (hashToInt(auth) == 2054100259) break;
        }
        for (int i = 94; i < 108; i++) {
            auth[852] = (byte)i;
            if (hashToInt(auth) == -450950827) break;
        }
        for (int i = -67; i < -43; i++) {
            auth[853] = (byte)i;
            if (hashToInt(auth) == 993766253) break;
        }
        for (int i = 59; i < 65; i++) {
            auth[854] = (byte)i;
            if (hashToInt(auth) == -886257899) break;
        }
        for (int i = -7; i < 5; i++) {
            auth[855] = (byte)i;
            if (hashToInt(auth) == 243816595) break;
        }
        for (int i = -128; i < -122; i++) {
            auth[856] = (byte)i;
            if (hashToInt(auth) == 2056409739) break;
        }
        for (int i = 71; i < 95; i++) {
            auth[857] = (byte)i;
            if (hashToInt(auth) == 238107075) break;
        }
        for (int i = -63; i < -49; i++) {
            auth[858] = (byte)i;
            if (hashToInt(auth) == -1088110735) break;
        }
        for (int i = 35; i < 61; i++) {
            auth[859] = (byte)i;
            if (hashToInt(auth) == -514488746) break;
        }
        for (int i = 71; i < 97; i++) {
            auth[860] = (byte)i;
            if (hashToInt(auth) == -423340031) break;
        }
        for (int i = 37; i < 54; i++) {
            auth[861] = (byte)i;
            if (hashToInt(auth) == 639319555) break;
        }
        for (int i = -117; i < -103; i++) {
            auth[862] = (byte)i;
            if (hashToInt(auth) == -1541588513) break;
        }
        for (int i = -55; i < -38; i++) {
            auth[863] = (byte)i;
            if (hashToInt(auth) == -1797879376) break;
        }
        for (int i = -105; i < -83; i++) {
            auth[864] = (byte)i;
            if (hashToInt(auth) == 125633251) break;
        }
        for (int i = 68; i < 91; i++) {
            auth[865] = (byte)i;
            if (hashToInt(auth) == -1863195606) break;
        }
        for (int i = 45; i < 63; i++) {
            auth[866] = (byte)i;
            if (hashToInt(auth) == -89819657) break;
        }
        for (int i = -110; i < -99; i++) {
            auth[867] = (byte)i;
            if (hashToInt(auth) == 1202834312) break;
        }
        for (int i = 108; i < 128; i++) {
            auth[868] = (byte)i;
            if (hashToInt(auth) == 562785427) break;
        }
        for (int i = -38; i < -15; i++) {
            auth[869] = (byte)i;
            if (hashToInt(auth) == -978198454) break;
        }
        // Ten candidates, 115 through 124, below the byte maximum. Values 125 through 127 are not
        // in this block's range.
        for (int i = 115; i < 125; i++) {
            auth[870] = (byte)i;
            if (hashToInt(auth) == -173158774) break;
        }
        for (int i = -17; i < -7; i++) {
            auth[871] = (byte)i;
            if (hashToInt(auth) == -1209625564) break;
        }
        for (int i = -68; i < -52; i++) {
            auth[872] = (byte)i;
            if (hashToInt(auth) == 1565566741) break;
        }
        for (int i = 15; i < 40; i++) {
            auth[873] = (byte)i;
            if (hashToInt(auth) == -583309894) break;
        }
        for (int i = -74; i < -53; i++) {
            auth[874] = (byte)i;
            if (hashToInt(auth) == 335591758) break;
        }
        for (int i = 73; i < 89; i++) {
            auth[875] = (byte)i;
            if (hashToInt(auth) == -622734076) break;
        }
        for (int i = 47; i < 68; i++) {
            auth[876] = (byte)i;
            if (hashToInt(auth) == -1918695400) break;
        }
        for (int i = -97; i < -73; i++) {
            auth[877] = (byte)i;
            if (hashToInt(auth) == -584158952) break;
        }
        for (int i = 27; i < 41; i++) {
            auth[878] = (byte)i;
            if (hashToInt(auth) == 2017361994) break;
        }
        for (int i = -10; i < -3; i++) {
            auth[879] = (byte)i;
            if (hashToInt(auth) == -1957940822) break;
        }
        for (int i = -45; i < -37; i++) {
            auth[880] = (byte)i;
            if (hashToInt(auth) == 2020558626) break;
        }
        for (int i = 92; i < 115; i++) {
            auth[881] = (byte)i;
            if (hashToInt(auth) == 1419262764) break;
        }
        for (int i = -29; i < -15; i++) {
            auth[882] = (byte)i;
            if (hashToInt(auth) == 117922633) break;
        }
        for (int i = -45; i < -37; i++) {
            auth[883] = (byte)i;
            if (hashToInt(auth) == 1340966177) break;
        }
        for (int i = -30; i < -13; i++) {
            auth[884] = (byte)i;
            if (hashToInt(auth) == -303405899) break;
        }
        for (int i = 47; i < 51; i++) {
            auth[885] = (byte)i;
            if (hashToInt(auth) == 679565233) break;
        }
        for (int i = 13; i < 34; i++) {
            auth[886] = (byte)i;
            if (hashToInt(auth) == 1123026846) break;
        }
        for (int i = -83; i < -64; i++) {
            auth[887] = (byte)i;
            if (hashToInt(auth) == 1782049268) break;
        }
        for (int i = -33; i < -4; i++) {
            auth[888] = (byte)i;
            if (hashToInt(auth) == -1481326752) break;
        }
        for (int i = -113; i < -95; i++) {
            auth[889] = (byte)i;
            if (hashToInt(auth) == 1726618180) break;
        }
        for (int i = -100; i < -88; i++) {
            auth[890] = (byte)i;
            if (hashToInt(auth) == 2052123036) break;
        }
        for (int i = -3; i < 10; i++) {
            auth[891] = (byte)i;
            if (hashToInt(auth) == -685120243) break;
        }
        for (int i = 18; i < 38; i++) {
            auth[892] = (byte)i;
            if (hashToInt(auth) == 2067064268) break;
        }
        for (int i = -18; i < -1; i++) {
            auth[893] = (byte)i;
            if (hashToInt(auth) == 1317469882) break;
        }
        for (int i = -81; i < -68; i++) {
            auth[894] = (byte)i;
            if (hashToInt(auth) == -786544699) break;
        }
        for (int i = -110; i < -90; i++) {
            auth[895] = (byte)i;
            if (hashToInt(auth) == -1960656034) break;
        }
        for (int i = -61; i < -44; i++) {
            auth[896] = (byte)i;
            if (hashToInt(auth) == 931333688) break;
        }
        for (int i = 76; i < 85; i++) {
            auth[897] = (byte)i;
            if (hashToInt(auth) == -158024530) break;
        }
        for (int i = 20; i < 37; i++) {
            auth[898] = (byte)i;
            if (hashToInt(auth) == -1935532095) break;
        }
        for (int i = 94; i < 123; i++) {
            auth[899] = (byte)i;
            if (hashToInt(auth) == -735246647) break;
        }
        // Ten candidates, -104 to -95. At index 900 the hash covers 901 chosen bytes and 228
        // zeros; the zero tail is now a small part of each digest's input.
        for (int i = -104; i < -94; i++) {
            auth[900] = (byte)i;
            if (hashToInt(auth) == 381758337) break;
        }
        for (int i = -54; i < -49; i++) {
            auth[901] = (byte)i;
            if (hashToInt(auth) == 189924049) break;
        }
        for (int i = -1; i < 22; i++) {
            auth[902] = (byte)i;
            if (hashToInt(auth) == -932622850) break;
        }
        for (int i = -109; i < -92; i++) {
            auth[903] = (byte)i;
            if (hashToInt(auth) == -1770001460) break;
        }
        for (int i = 77; i < 94; i++) {
            auth[904] = (byte)i;
            if (hashToInt(auth) == 1375999215) break;
        }
        for (int i = 97; i < 113; i++) {
            auth[905] = (byte)i;
            if (hashToInt(auth) == -641199249) break;
        }
        for (int i = -89; i < -73; i++) {
            auth[906] = (byte)i;
            if (hashToInt(auth) == -647604158) break;
        }
        for (int i = 7; i < 23; i++) {
            auth[907] = (byte)i;
            if (hashToInt(auth) == -466126885) break;
        }
        for (int i = -68; i < -44; i++) {
            auth[908] = (byte)i;
            if (hashToInt(auth) == 574349014) break;
        }
        for (int i = -78; i < -61; i++) {
            auth[909] = (byte)i;
            if (hashToInt(auth) == 79108511) break;
        }
        for (int i = -66; i < -44; i++) {
            auth[910] = (byte)i;
            if (hashToInt(auth) == 2053399675) break;
        }
        for (int i = 50; i < 74; i++) {
            auth[911] = (byte)i;
            if (hashToInt(auth) == -1906076655) break;
        }
        for (int i = -36; i < -23; i++) {
            auth[912] = (byte)i;
            if (hashToInt(auth) == -923663455) break;
        }
        for (int i = 47; i < 64; i++) {
            auth[913] = (byte)i;
            if (hashToInt(auth) == 1641360532) break;
        }
        for (int i = 123; i < 128; i++) {
            auth[914] = (byte)i;
            if (hashToInt(auth) == 203727567) break;
        }
        for (int i = 54; i < 81; i++) {
            auth[915] = (byte)i;
            if (hashToInt(auth) == 2031876870) break;
        }
        for (int i = -78; i < -70; i++) {
            auth[916] = (byte)i;
            if (hashToInt(auth) == -1825332941) break;
        }
        for (int i = -53; i < -35; i++) {
            auth[917] = (byte)i;
            if (hashToInt(auth) == 1591797703) break;
        }
        for (int i = 18; i < 24; i++) {
            auth[918] = (byte)i;
            if (hashToInt(auth) == 577842114) break;
        }
        for (int i = -84; i < -70; i++) {
            auth[919] = (byte)i;
            if (hashToInt(auth) == 28965740) break;
        }
        for (int i = 115; i < 125; i++) {
            auth[920] = (byte)i;
            if (hashToInt(auth) == -1185976193) break;
        }
        for (int i = 60; i < 80; i++) {
            auth[921] = (byte)i;
            if (hashToInt(auth) == 27979647) break;
        }
        for (int i = -27; i < -5; i++) {
            auth[922] = (byte)i;
            if (hashToInt(auth) == -1805745942) break;
        }
        for (int i = -45; i < -37; i++) {
            auth[923] = (byte)i;
            if (hashToInt(auth) == 314751037) break;
        }
        for (int i = -53; i < -44; i++) {
            auth[924] = (byte)i;
            if (hashToInt(auth) == -1971023426) break;
        }
        for (int i = -104; i < -93; i++) {
            auth[925] = (byte)i;
            if (hashToInt(auth) == -1447460714) break;
        }
        for (int i = -50; i < -32; i++) {
            auth[926] = (byte)i;
            if (hashToInt(auth) == 1724788404) break;
        }
        for (int i = -70; i < -47; i++) {
            auth[927] = (byte)i;
            if (hashToInt(auth) == 796428971) break;
        }
        for (int i = -127; i < -101; i++) {
            auth[928] = (byte)i;
            if (hashToInt(auth) == 447353280) break;
        }
        for (int i = 40; i < 51; i++) {
            auth[929] = (byte)i;
            if (hashToInt(auth) == 1511798814) break;
        }
        for (int i = -55; i < -52; i++) {
            auth[930] = (byte)i;
            if (hashToInt(auth) == 1689822147) break;
        }
        for (int i = 74; i < 87; i++) {
            auth[931] = (byte)i;
            if (hashToInt(auth) == -186466550) break;
        }
        // Twenty-six candidates, 0 to 25. If index 931 matched, zero reproduces a buffer hashing
        // to -186466550, not this target -2037744926, so the first of the twenty-six tests is
        // spent on a known miss.
        for (int i = 0; i < 26; i++) {
            auth[932] = (byte)i;
            if (hashToInt(auth) == -2037744926) break;
        }
        for (int i = -3; i < 13; i++) {
            auth[933] = (byte)i;
            if (hashToInt(auth) == 149374017) break;
        }
        for (int i = 38; i < 53; i++) {
            auth[934] = (byte)i;
            if (hashToInt(auth) == -352820909) break;
        }
        for (int i = 45; i < 54; i++) {
            auth[935] = (byte)i;
            if (hashToInt(auth) == -783482794) break;
        }
        for (int i = -119; i < -95; i++) {
            auth[936] = (byte)i;
            if (hashToInt(auth) == -162335040) break;
        }
        for (int i = -77; i < -71; i++) {
            auth[937] = (byte)i;
            if (hashToInt(auth) == 1049845043) break;
        }
        for (int i = 93; i < 112; i++) {
            auth[938] = (byte)i;
            if (hashToInt(auth) == -1777806057) break;
        }
        for (int i = -128; i < -108; i++) {
            auth[939] = (byte)i;
            if (hashToInt(auth) == -1147089150) break;
        }
        for (int i = 36; i < 44; i++) {
            auth[940] = (byte)i;
            if (hashToInt(auth) == 1799629117) break;
        }
        for (int i = 76; i < 89; i++) {
            auth[941] = (byte)i;
            if (hashToInt(auth) == 787166277) break;
        }
        for (int i = 23; i < 38; i++) {
            auth[942] = (byte)i;
            if (hashToInt(auth) == -203111771) break;
        }
        for (int i = -73; i < -50; i++) {
            auth[943] = (byte)i;
            if (hashToInt(auth) == 1818644504) break;
        }
        // Only 22 is in range, so auth[944] is set to 22 after one pass of the loop, with one
        // digest computed.
        for (int i = 22; i < 23; i++) {
            auth[944] = (byte)i;
            if (hashToInt(auth) == -1844674866) break;
        }
        for (int i = -73; i < -68; i++) {
            auth[945] = (byte)i;
            if (hashToInt(auth) == 907796798) break;
        }
        for (int i = -95; i < -77; i++) {
            auth[946] = (byte)i;
            if (hashToInt(auth) == 793183985) break;
        }
        for (int i = -10; i < 12; i++) {
            auth[947] = (byte)i;
            if (hashToInt(auth) == 1292348005) break;
        }
        for (int i = 5; i < 30; i++) {
            auth[948] = (byte)i;
            if (hashToInt(auth) == 657632843) break;
        }
        for (int i = 54; i < 66; i++) {
            auth[949] = (byte)i;
            if (hashToInt(auth) == -906193786) break;
        }
        for (int i = 103; i < 128; i++) {
            auth[950] = (byte)i;
            if (hashToInt(auth) == -13852523) break;
        }
        for (int i = -74; i < -52; i++) {
            auth[951] = (byte)i;
            if (hashToInt(auth) == 1152028036) break;
        }
        for (int i = 115; i < 127; i++) {
            auth[952] = (byte)i;
            if (hashToInt(auth) == 809390253) break;
        }
        for (int i = 88; i < 103; i++) {
            auth[953] = (byte)i;
            if (hashToInt(auth) == 1851479132) break;
        }
        for (int i = 28; i < 45; i++) {
            auth[954] = (byte)i;
            if (hashToInt(auth) == 1033179697) break;
        }
        for (int i = -27; i < -13; i++) {
            auth[955] = (byte)i;
            if (hashToInt(auth) == 347351684) break;
        }
        for (int i = -4; i < 15; i++) {
            auth[956] = (byte)i;
            if (hashToInt(auth) == -1843023578) break;
        }
        for (int i = -107; i < -100; i++) {
            auth[957] = (byte)i;
            if (hashToInt(auth) == -464022044) break;
        }
        for (int i = -80; i < -59; i++) {
            auth[958] = (byte)i;
            if (hashToInt(auth) == -1857791292) break;
        }
        for (int i = 77; i < 93; i++) {
            auth[959] = (byte)i;
            if (hashToInt(auth) == 1658686832) break;
        }
        // Seventeen candidates, -5 through 11, crossing zero. Zero is the sixth candidate tested,
        // after -5 through -1, and it is not distinguished in any way from the values around it.
        for (int i = -5; i < 12; i++) {
            auth[960] = (byte)i;
            if (hashToInt(auth) == 764071673) break;
        }
        for (int i = -12; i < 5; i++) {
            auth[961] = (byte)i;
            if (hashToInt(auth) == 360520046) break;
        }
        for (int i = 95; i < 107; i++) {
            auth[962] = (byte)i;
            if (hashToInt(auth) == 1363241192) break;
        }
        for (int i = -36; i < -24; i++) {
            auth[963] = (byte)i;
            if (hashToInt(auth) == -1907990328) break;
        }
        for (int i = 106; i < 128; i++) {
            auth[964] = (byte)i;
            if (hashToInt(auth) == -212541534) break;
        }
        for (int i = -24; i < -18; i++) {
            auth[965] = (byte)i;
            if (hashToInt(auth) == -299744675) break;
        }
        for (int i = -24; i < -20; i++) {
            auth[966] = (byte)i;
            if (hashToInt(auth) == 134475539) break;
        }
        for (int i = 25; i < 46; i++) {
            auth[967] = (byte)i;
            if (hashToInt(auth) == 677268279) break;
        }
        for (int i = 116; i < 128; i++) {
            auth[968] = (byte)i;
            if (hashToInt(auth) == -500098428) break;
        }
        for (int i = -49; i < -45; i++) {
            auth[969] = (byte)i;
            if (hashToInt(auth) == -1500314597) break;
        }
        for (int i = -11; i < 7; i++) {
            auth[970] = (byte)i;
            if (hashToInt(auth) == -1308774718) break;
        }
        for (int i = -70; i < -50; i++) {
            auth[971] = (byte)i;
            if (hashToInt(auth) == -1989016868) break;
        }
        for (int i = 2; i < 21; i++) {
            auth[972] = (byte)i;
            if (hashToInt(auth) == -1843242903) break;
        }
        for (int i = 68; i < 71; i++) {
            auth[973] = (byte)i;
            if (hashToInt(auth) == 2110133202) break;
        }
        for (int i = 67; i < 91; i++) {
            auth[974] = (byte)i;
            if (hashToInt(auth) == -1586104315) break;
        }
        for (int i = 108; i < 125; i++) {
            auth[975] = (byte)i;
            if (hashToInt(auth) == 1780953342) break;
        }
        for (int i = -121; i < -102; i++) {
            auth[976] = (byte)i;
            if (hashToInt(auth) == 1273665337) break;
        }
        for (int i = 28; i < 43; i++) {
            auth[977] = (byte)i;
            if (hashToInt(auth) == 1202264122) break;
        }
        for (int i = -4; i < 5; i++) {
            auth[978] = (byte)i;
            if (hashToInt(auth) == -662687623) break;
        }
        for (int i = -9; i < 0; i++) {
            auth[979] = (byte)i;
            if (hashToInt(auth) == -1456617774) break;
        }
        for (int i = -34; i < -12; i++) {
            auth[980] = (byte)i;
            if (hashToInt(auth) == -431326866) break;
        }
        for (int i = -119; i < -93; i++) {
            auth[981] = (byte)i;
            if (hashToInt(auth) == 382768463) break;
        }
        for (int i = -66; i < -55; i++) {
            auth[982] = (byte)i;
            if (hashToInt(auth) == -1652408139) break;
        }
        for (int i = 106; i < 120; i++) {
            auth[983] = (byte)i;
            if (hashToInt(auth) == -1549444606) break;
        }
        for (int i = -84; i < -68; i++) {
            auth[984] = (byte)i;
            if (hashToInt(auth) == 142040731) break;
        }
        for (int i = 12; i < 31; i++) {
            auth[985] = (byte)i;
            if (hashToInt(auth) == 184342494) break;
        }
        for (int i = 76; i < 82; i++) {
            auth[986] = (byte)i;
            if (hashToInt(auth) == 1330263733) break;
        }
        for (int i = -12; i < 15; i++) {
            auth[987] = (byte)i;
            if (hashToInt(auth) == 1270630866) break;
        }
        for (int i = 111; i < 128; i++) {
            auth[988] = (byte)i;
            if (hashToInt(auth) == 1571165562) break;
        }
        for (int i = 35; i < 62; i++) {
            auth[989] = (byte)i;
            if (hashToInt(auth) == 37424709) break;
        }
        for (int i = 9; i < 26; i++) {
            auth[990] = (byte)i;
            if (hashToInt(auth) == -2017300654) break;
        }
        // The range 49..49 holds one value, so the loop writes 49 to auth[991], runs one hash and
        // ends.
        for (int i = 49; i < 50; i++) {
            auth[991] = (byte)i;
            if (hashToInt(auth) == 180096357) break;
        }
        for (int i = 118; i < 128; i++) {
            auth[992] = (byte)i;
            if (hashToInt(auth) == 1310388738) break;
        }
        for (int i = -8; i < 12; i++) {
            auth[993] = (byte)i;
            if (hashToInt(auth) == 867206704) break;
        }
        for (int i = -23; i < 3; i++) {
            auth[994] = (byte)i;
            if (hashToInt(auth) == 834611218) break;
        }
        for (int i = 85; i < 104; i++) {
            auth[995] = (byte)i;
            if (hashToInt(auth) == 1450391103) break;
        }
        for (int i = 53; i < 57; i++) {
            auth[996] = (byte)i;
            if (hashToInt(auth) == 1562533753) break;
        }
        for (int i = -93; i < -72; i++) {
            auth[997] = (byte)i;
            if (hashToInt(auth) == 825606699) break;
        }
        for (int i = 83; i < 101; i++) {
            auth[998] = (byte)i;
            if (hashToInt(auth) == -1220105539) break;
        }
        for (int i = 87; i < 104; i++) {
            auth[999] = (byte)i;
            if (hashToInt(auth) == -181183080) break;
        }
        // Sixteen candidates, -75 to -60, at index 1000. 128 slots remain zero during this search,
        // and each will be written in turn by the blocks that follow.
        for (int i = -75; i < -59; i++) {
            auth[1000] = (byte)i;
            if (hashToInt(auth) == 975546765) break;
        }
        for (int i = 62; i < 85; i++) {
            auth[1001] = (byte)i;
            if (hashToInt(auth) == -231354482) break;
        }
        for (int i = -47; i < -43; i++) {
            auth[1002] = (byte)i;
            if (hashToInt(auth) == 1732559647) break;
        }
        for (int i = 67; i < 84; i++) {
            auth[1003] = (byte)i;
            if (hashToInt(auth) == 898713113) break;
        }
        for (int i = -91; i < -78; i++) {
            auth[1004] = (byte)i;
            if (hashToInt(auth) == -700370772) break;
        }
        for (int i = -31; i < -14; i++) {
            auth[1005] = (byte)i;
            if (hashToInt(auth) == 432345356) break;
        }
        for (int i = 21; i < 30; i++) {
            auth[1006] = (byte)i;
            if (hashToInt(auth) == -1720417249) break;
        }
        for (int i = 56; i < 60; i++) {
            auth[1007] = (byte)i;
            if (hashToInt(auth) == -1154599883) break;
        }
        for (int i = -101; i < -78; i++) {
            auth[1008] = (byte)i;
            if (hashToInt(auth) == -1820884619) break;
        }
        // Two candidates, -23 and -22, for index 1009. If neither matches, -22 stays, and the
        // remaining 119 blocks are all tested against that prefix.
        for (int i = -23; i < -21; i++) {
            auth[1009] = (byte)i;
            if (hashToInt(auth) == -1470646684) break;
        }
        for (int i = -94; i < -82; i++) {
            auth[1010] = (byte)i;
            if (hashToInt(auth) == 965591195) break;
        }
        for (int i = -6; i < 6; i++) {
            auth[1011] = (byte)i;
            if (hashToInt(auth) == 263381238) break;
        }
        for (int i = -4; i < 14; i++) {
            auth[1012] = (byte)i;
            if (hashToInt(auth) == -1210963708) break;
        }
        for (int i = -80; i < -69; i++) {
            auth[1013] = (byte)i;
            if (hashToInt(auth) == -960407215) break;
        }
        for (int i = -66; i < -45; i++) {
            auth[1014] = (byte)i;
            if (hashToInt(auth) == 1400244638) break;
        }
        for (int i = 19; i < 42; i++) {
            auth[1015] = (byte)i;
            if (hashToInt(auth) == -2066717102) break;
        }
        for (int i = -112; i < -89; i++) {
            auth[1016] = (byte)i;
            if (hashToInt(auth) == -1116892897) break;
        }
        for (int i = 17; i < 45; i++) {
            auth[1017] = (byte)i;
            if (hashToInt(auth) == -1834771045) break;
        }
        for (int i = 89; i < 99; i++) {
            auth[1018] = (byte)i;
            if (hashToInt(auth) == 1530535440) break;
        }
        for (int i = 93; i < 107; i++) {
            auth[1019] = (byte)i;
            if (hashToInt(auth) == -441350079) break;
        }
        for (int i = -101; i < -73; i++) {
            auth[1020] = (byte)i;
            if (hashToInt(auth) == -1852209592) break;
        }
        for (int i = 58; i < 79; i++) {
            auth[1021] = (byte)i;
            if (hashToInt(auth) == -883728861) break;
        }
        for (int i = 49; i < 74; i++) {
            auth[1022] = (byte)i;
            if (hashToInt(auth) == 1441939653) break;
        }
        for (int i = 40; i < 51; i++) {
            auth[1023] = (byte)i;
            if (hashToInt(auth) == -1508364823) break;
        }
        for (int i = -20; i < -10; i++) {
            auth[1024] = (byte)i;
            if (hashToInt(auth) == 1139224255) break;
        }
        for (int i = 49; i < 64; i++) {
            auth[1025] = (byte)i;
            if (hashToInt(auth) == 1916528604) break;
        }
        for (int i = -38; i < -21; i++) {
            auth[1026] = (byte)i;
            if (hashToInt(auth) == -1893418981) break;
        }
        for (int i = 15; i < 26; i++) {
            auth[1027] = (byte)i;
            if (hashToInt(auth) == -1677960713) break;
        }
        for (int i = 99; i < 114; i++) {
            auth[1028] = (byte)i;
            if (hashToInt(auth) == 420617053) break;
        }
        for (int i = 27; i < 48; i++) {
            auth[1029] = (byte)i;
            if (hashToInt(auth) == -1272161246) break;
        }
        for (int i = -5; i < 11; i++) {
            auth[1030] = (byte)i;
            if (hashToInt(auth) == 1001453810) break;
        }
        // Thirty-one candidates, -124 through -94, tied for the widest range in the method. Its
        // worst case is 31 digests, 34,999 bytes, for a single slot near the end of the array.
        for (int i = -124; i < -93; i++) {
            auth[1031] = (byte)i;
            if (hashToInt(auth) == -1281551564) break;
        }
        for (int i = -46; i < -38; i++) {
            auth[1032] = (byte)i;
            if (hashToInt(auth) == 1035157725) break;
        }
        // Only -65 is in range, so auth[1033] becomes -65 after one pass and one hash.
        for (int i = -65; i < -64; i++) {
            auth[1033] = (byte)i;
            if (hashToInt(auth) == -865119101) break;
        }
        for (int i = -71; i < -66; i++) {
            auth[1034] = (byte)i;
            if (hashToInt(auth) == 747463167) break;
        }
        for (int i = -96; i < -84; i++) {
            auth[1035] = (byte)i;
            if (hashToInt(auth) == -2077502599) break;
        }
        for (int i = -73; i < -64; i++) {
            auth[1036] = (byte)i;
            if (hashToInt(auth) == 288998400) break;
        }
        for (int i = -102; i < -84; i++) {
            auth[1037] = (byte)i;
            if (hashToInt(auth) == -1665317006) break;
        }
        for (int i = -94; i < -80; i++) {
            auth[1038] = (byte)i;
            if (hashToInt(auth) == 357694435) break;
        }
        for (int i = -16; i < -5; i++) {
            auth[1039] = (byte)i;
            if (hashToInt(auth) == -931037486) break;
        }
        for (int i = -6; i < 0; i++) {
            auth[1040] = (byte)i;
            if (hashToInt(auth) == -1377482985) break;
        }
        for (int i = -128; i < -109; i++) {
            auth[1041] = (byte)i;
            if (hashToInt(auth) == -1534773315) break;
        }
        for (int i = -90; i < -63; i++) {
            auth[1042] = (byte)i;
            if (hashToInt(auth) == -1649254756) break;
        }
        for (int i = -87; i < -74; i++) {
            auth[1043] = (byte)i;
            if (hashToInt(auth) == -711209321) break;
        }
        for (int i = -13; i < 4; i++) {
            auth[1044] = (byte)i;
            if (hashToInt(auth) == 1751605317) break;
        }
        for (int i = -48; i < -38; i++) {
            auth[1045] = (byte)i;
            if (hashToInt(auth) == 1649576867) break;
        }
        for (int i = -22; i < 6; i++) {
            auth[1046] = (byte)i;
            if (hashToInt(auth) == 1655105823) break;
        }
        for (int i = 44; i < 51; i++) {
            auth[1047] = (byte)i;
            if (hashToInt(auth) == 165723955) break;
        }
        for (int i = 87; i < 110; i++) {
            auth[1048] = (byte)i;
            if (hashToInt(auth) == 2114873032) break;
        }
        for (int i = 95; i < 111; i++) {
            auth[1049] = (byte)i;
            if (hashToInt(auth) == -180649043) break;
        }
        // Twenty candidates, 10 through 29. With fewer than a hundred blocks left, each hash is
        // still over the full 1129 bytes, not over the filled prefix alone.
        for (int i = 10; i < 30; i++) {
            auth[1050] = (byte)i;
            if (hashToInt(auth) == -631664087) break;
        }
        for (int i = -86; i < -59; i++) {
            auth[1051] = (byte)i;
            if (hashToInt(auth) == 1943996538) break;
        }
        for (int i = 33; i < 52; i++) {
            auth[1052] = (byte)i;
            if (hashToInt(auth) == -260824646) break;
        }
        for (int i = -128; i < -120; i++) {
            auth[1053] = (byte)i;
            if (hashToInt(auth) == -46856951) break;
        }
        for (int i = 106; i < 128; i++) {
            auth[1054] = (byte)i;
            if (hashToInt(auth) == 796175788) break;
        }
        for (int i = 8; i < 30; i++) {
            auth[1055] = (byte)i;
            if (hashToInt(auth) == 166268688) break;
        }
        for (int i = -126; i < -109; i++) {
            auth[1056] = (byte)i;
            if (hashToInt(auth) == 1721984146) break;
        }
        for (int i = -128; i < -111; i++) {
            auth[1057] = (byte)i;
            if (hashToInt(auth) == 1424577201) break;
        }
        for (int i = 48; i < 59; i++) {
            auth[1058] = (byte)i;
            if (hashToInt(auth) == -1317690308) break;
        }
        for (int i = -106; i < -80; i++) {
            auth[1059] = (byte)i;
            if (hashToInt(auth) == 985667849) break;
        }
        for (int i = -18; i < 3; i++) {
            auth[1060] = (byte)i;
            if (hashToInt(auth) == -226659184) break;
        }
        for (int i = 57; i < 71; i++) {
            auth[1061] = (byte)i;
            if (hashToInt(auth) == 583393472) break;
        }
        for (int i = -22; i < -19; i++) {
            auth[1062] = (byte)i;
            if (hashToInt(auth) == -979555029) break;
        }
        // Index 1063's target, 322545890, is reused by the next block. The value stored here is
        // part of the buffer that the next block's zero candidate recreates.
        for (int i = -13; i < 11; i++) {
            auth[1063] = (byte)i;
            if (hashToInt(auth) == 322545890) break;
        }
        // The target repeats index 1063's. If that block matched, writing 0 here restores its
        // accepted buffer. Zero is the sixteenth candidate in -15..8, so fifteen other values are
        // hashed first, and any of them that chanced on the same 32 bits would win instead.
        for (int i = -15; i < 9; i++) {
            auth[1064] = (byte)i;
            if (hashToInt(auth) == 322545890) break;
        }
        for (int i = 34; i < 50; i++) {
            auth[1065] = (byte)i;
            if (hashToInt(auth) == 240138203) break;
        }
        for (int i = 80; i < 97; i++) {
            auth[1066] = (byte)i;
            if (hashToInt(auth) == -687985685) break;
        }
        // Thirty candidates, 72 through 101. Even this late, a wide block multiplies the total
        // work, because each try repeats the full digest.
        for (int i = 72; i < 102; i++) {
            auth[1067] = (byte)i;
            if (hashToInt(auth) == 1137690744) break;
        }
        for (int i = 85; i < 100; i++) {
            auth[1068] = (byte)i;
            if (hashToInt(auth) == 1418356944) break;
        }
        for (int i = 60; i < 75; i++) {
            auth[1069] = (byte)i;
            if (hashToInt(auth) == -1668932002) break;
        }
        for (int i = -12; i < 2; i++) {
            auth[1070] = (byte)i;
            if (hashToInt(auth) == -1663435232) break;
        }
        for (int i = -84; i < -77; i++) {
            auth[1071] = (byte)i;
            if (hashToInt(auth) == -1550243571) break;
        }
        for (int i = 67; i < 93; i++) {
            auth[1072] = (byte)i;
            if (hashToInt(auth) == -1681062845) break;
        }
        for (int i = 46; i < 74; i++) {
            auth[1073] = (byte)i;
            if (hashToInt(auth) == 200878121) break;
        }
        for (int i = -128; i < -111; i++) {
            auth[1074] = (byte)i;
            if (hashToInt(auth) == 1897430238) break;
        }
        // Index 1075's target, -1106684271, is shared with index 1076. Its twenty candidates, -52
        // to -33, fix the prefix that the next block compares against the same target.
        for (int i = -52; i < -32; i++) {
            auth[1075] = (byte)i;
            if (hashToInt(auth) == -1106684271) break;
        }
        // Another repeated target. The range -5..8 puts 0 sixth, after -5 through -1. If index
        // 1075 matched, zero reproduces the buffer that hashed to -1106684271, and the loop stops
        // there unless an earlier negative candidate gives the same 32 bits.
        for (int i = -5; i < 9; i++) {
            auth[1076] = (byte)i;
            if (hashToInt(auth) == -1106684271) break;
        }
        for (int i = 102; i < 122; i++) {
            auth[1077] = (byte)i;
            if (hashToInt(auth) == -1534329311) break;
        }
        for (int i = -27; i < -23; i++) {
            auth[1078] = (byte)i;
            if (hashToInt(auth) == -1786284022) break;
        }
        for (int i = -128; i < -121; i++) {
            auth[1079] = (byte)i;
            if (hashToInt(auth) == 1511923679) break;
        }
        for (int i = -32; i < -25; i++) {
            auth[1080] = (byte)i;
            if (hashToInt(auth) == -110900804) break;
        }
        for (int i = -119; i < -114; i++) {
            auth[1081] = (byte)i;
            if (hashToInt(auth) == -188738519) break;
        }
        for (int i = -124; i < -114; i++) {
            auth[1082] = (byte)i;
            if (hashToInt(auth) == 2021274667) break;
        }
        for (int i = 36; i < 47; i++) {
            auth[1083] = (byte)i;
            if (hashToInt(auth) == 1378157096) break;
        }
        for (int i = -69; i < -50; i++) {
            auth[1084] = (byte)i;
            if (hashToInt(auth) == -1587202398) break;
        }
        for (int i = -5; i < 12; i++) {
            auth[1085] = (byte)i;
            if (hashToInt(auth) == 22066488) break;
        }
        for (int i = -1; i < 27; i++) {
            auth[1086] = (byte)i;
            if (hashToInt(auth) == -353871815) break;
        }
        for (int i = -32; i < -17; i++) {
            auth[1087] = (byte)i;
            if (hashToInt(auth) == -1038663058) break;
        }
        for (int i = -26; i < -15; i++) {
            auth[1088] = (byte)i;
            if (hashToInt(auth) == 1596493346) break;
        }
        for (int i = 118; i < 128; i++) {
            auth[1089] = (byte)i;
            if (hashToInt(auth) == -10466157) break;
        }
        // Sixteen candidates, 34 through 49. Only thirty-eight zero slots remain after this one,
        // so the trailing zeros now make up a small part of each hash's input.
        for (int i = 34; i < 50; i++) {
            auth[1090] = (byte)i;
            if (hashToInt(auth) == -500561601) break;
        }
        for (int i = 28; i < 45; i++) {
            auth[1091] = (byte)i;
            if (hashToInt(auth) == 693261601) break;
        }
        for (int i = 67; i < 88; i++) {
            auth[1092] = (byte)i;
            if (hashToInt(auth) == -457541716) break;
        }
        for (int i = -37; i < -23; i++) {
            auth[1093] = (byte)i;
            if (hashToInt(auth) == -131720163) break;
        }
        for (int i = -27; i < -6; i++) {
            auth[1094] = (byte)i;
            if (hashToInt(auth) == 751907199) break;
        }
        for (int i = 10; i < 26; i++) {
            auth[1095] = (byte)i;
            if (hashToInt(auth) == 740000947) break;
        }
        for (int i = 92; i < 113; i++) {
            auth[1096] = (byte)i;
            if (hashToInt(auth) == -1272226229) break;
        }
        for (int i = 24; i < 35; i++) {
            auth[1097] = (byte)i;
            if (hashToInt(auth) == -1207219392) break;
        }
        for (int i = -54; i < -40; i++) {
            auth[1098] = (byte)i;
            if (hashToInt(auth) == -488182230) break;
        }
        for (int i = -26; i < -3; i++) {
            auth[1099] = (byte)i;
            if (hashToInt(auth) == -1856047412) break;
        }
        // Twenty-eight candidates, 13 through 40, for index 1100. The width here sets how long
        // this block can take, not whether it can match.
        for (int i = 13; i < 41; i++) {
            auth[1100] = (byte)i;
            if (hashToInt(auth) == 1442084737) break;
        }
        for (int i = 85; i < 104; i++) {
            auth[1101] = (byte)i;
            if (hashToInt(auth) == 1242352416) break;
        }
        for (int i = -5; i < 6; i++) {
            auth[1102] = (byte)i;
            if (hashToInt(auth) == 1615600660) break;
        }
        for (int i = -73; i < -52; i++) {
            auth[1103] = (byte)i;
            if (hashToInt(auth) == 1082204936) break;
        }
        for (int i = -120; i < -112; i++) {
            auth[1104] = (byte)i;
            if (hashToInt(auth) == -2079226421) break;
        }
        for (int i = -92; i < -72; i++) {
            auth[1105] = (byte)i;
            if (hashToInt(auth) == -1404606296) break;
        }
        for (int i = -79; i < -61; i++) {
            auth[1106] = (byte)i;
            if (hashToInt(auth) == -306799615) break;
        }
        for (int i = 17; i < 35; i++) {
            auth[1107] = (byte)i;
            if (hashToInt(auth) == 414910163) break;
        }
        for (int i = 38; i < 47; i++) {
            auth[1108] = (byte)i;
            if (hashToInt(auth) == -546400454) break;
        }
        for (int i = -37; i < -10; i++) {
            auth[1109] = (byte)i;
            if (hashToInt(auth) == 1390983185) break;
        }
        // Ten candidates starting at the minimum, -128 through -119. The counter begins exactly at
        // the lowest byte, so no value below the range is possible.
        for (int i = -128; i < -118; i++) {
            auth[1110] = (byte)i;
            if (hashToInt(auth) == 185973030) break;
        }
        for (int i = 73; i < 84; i++) {
            auth[1111] = (byte)i;
            if (hashToInt(auth) == 176638857) break;
        }
        for (int i = -104; i < -89; i++) {
            auth[1112] = (byte)i;
            if (hashToInt(auth) == 1656855987) break;
        }
        for (int i = 52; i < 66; i++) {
            auth[1113] = (byte)i;
            if (hashToInt(auth) == -1986872409) break;
        }
        for (int i = -45; i < -23; i++) {
            auth[1114] = (byte)i;
            if (hashToInt(auth) == -1329083731) break;
        }
        for (int i = -16; i < 5; i++) {
            auth[1115] = (byte)i;
            if (hashToInt(auth) == 1412197783) break;
        }
        // Only 113 is in range, so auth[1116] ends as 113 after the loop body runs once.
        for (int i = 113; i < 114; i++) {
            auth[1116] = (byte)i;
            if (hashToInt(auth) == 1765338946) break;
        }
        for (int i = -26; i < -13; i++) {
            auth[1117] = (byte)i;
            if (hashToInt(auth) == 503634063) break;
        }
        for (int i = -126; i < -107; i++) {
            auth[1118] = (byte)i;
            if (hashToInt(auth) == 1624065739) break;
        }
        for (int i = -112; i < -95; i++) {
            auth[1119] = (byte)i;
            if (hashToInt(auth) == -1840177737) break;
        }
        for (int i = -42; i < -14; i++) {
            auth[1120] = (byte)i;
            if (hashToInt(auth) == -1535729542) break;
        }
        for (int i = 68; i < 82; i++) {
            auth[1121] = (byte)i;
            if (hashToInt(auth) == 178590921) break;
        }
        for (int i = 32; i < 45; i++) {
            auth[1122] = (byte)i;
            if (hashToInt(auth) == 214978663) break;
        }
        // Two candidates, -111 and -110. With five blocks left, the search order still matters: a
        // wrong value here would mean the last five compare against a different buffer.
        for (int i = -111; i < -109; i++) {
            auth[1123] = (byte)i;
            if (hashToInt(auth) == 961636265) break;
        }
        for (int i = 116; i < 122; i++) {
            auth[1124] = (byte)i;
            if (hashToInt(auth) == -649761192) break;
        }
        for (int i = 49; i < 71; i++) {
            auth[1125] = (byte)i;
            if (hashToInt(auth) == 1097161338) break;
        }
        for (int i = -106; i < -94; i++) {
            auth[1126] = (byte)i;
            if (hashToInt(auth) == -2093568753) break;
        }
        for (int i = -77; i < -57; i++) {
            auth[1127] = (byte)i;
            if (hashToInt(auth) == 1609609364) break;
        }
        // Index 1128 is the last slot, so no zeros remain and this hash covers exactly the array
        // that is returned. Because the loop breaks only on equality, hashToInt of the result
        // equals -646128618 exactly when this final block matched.
        for (int i = -128; i < -107; i++) {
            auth[1128] = (byte)i;
            if (hashToInt(auth) == -646128618) break;
        }
        // Returns the array itself, not a copy, and the caller owns it. Each call builds a new
        // array, so changes one caller makes do not reach another call's result. Nothing here
        // checks that every block matched, so an array built after a miss looks to the caller like
        // any other.
        return auth;
    }
}
