package cn.zenbedex.android.core.payload;

import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.core.annotation.Tag;
import cn.zenbedex.android.core.collect.source.ValueSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MetricConfig implements Serializable {

    @Tag(value = "M15")
    public ParsedValue metric15;

    @Tag(value = "M134")
    public ParsedValue metric134;

    @Tag(value = "M62")
    public ParsedValue metric62;

    @Tag(value = "M19")
    public ParsedValue metric19;

    @Tag(value = "M83")
    public ParsedValue metric83;

    @Tag(value = "M32")
    public ParsedValue metric32;

    @Tag(value = "M91")
    public ParsedValue metric91;

    @Tag(value = "M82")
    public ParsedValue metric82;

    @Tag(value = "M71")
    public ParsedValue metric71;

    @Tag(value = "M35")
    public ParsedValue metric35;

    @Tag(value = "M102")
    public ParsedValue metric102;

    @Tag(value = "M57")
    public ParsedValue metric57;

    @Tag(value = "M3")
    public ParsedValue metric3;

    @Tag(value = "M41")
    public ParsedValue metric41;

    @Tag(value = "M55")
    public ParsedValue metric55;

    @Tag(value = "M36")
    public ParsedValue metric36;

    @Tag(value = "M105")
    public ParsedValue metric105;

    @Tag(value = "M0")
    public ParsedValue metric0;

    @Tag(value = "M73")
    public ParsedValue metric73;

    @Tag(value = "M90")
    public ParsedValue metric90;

    @Tag(value = "M17")
    public ParsedValue metric17;

    @Tag(value = "M66")
    public ParsedValue metric66;

    @Tag(value = "M37")
    public ParsedValue metric37;

    @Tag(value = "M87")
    public ParsedValue metric87;

    @Tag(value = "M16")
    public ParsedValue metric16;

    @Tag(value = "M88")
    public ParsedValue metric88;

    @Tag(value = "M64")
    public ParsedValue metric64;

    @Tag(value = "M106")
    public ParsedValue metric106;

    @Tag(value = "M74")
    public ParsedValue metric74;

    @Tag(value = "M79")
    public ParsedValue metric79;

    @Tag(value = "M97")
    public ParsedValue metric97;

    @Tag(value = "M5")
    public ParsedValue metric5;

    @Tag(value = "M69")
    public ParsedValue metric69;

    @Tag(value = "M51")
    public ParsedValue metric51;

    @Tag(value = "M23")
    public ParsedValue metric23;

    @Tag(value = "M68")
    public ParsedValue metric68;

    @Tag(value = "M10")
    public ParsedValue metric10;

    @Tag(value = "M39")
    public ParsedValue metric39;

    @Tag(value = "M50")
    public ParsedValue metric50;

    @Tag(value = "M56")
    public ParsedValue metric56;

    @Tag(value = "M75")
    public ParsedValue metric75;

    @Tag(value = "M201")
    public ParsedValue metric201;

    @Tag(value = "M78")
    public ParsedValue metric78;

    @Tag(value = "M34")
    public ParsedValue metric34;

    @Tag(value = "M77")
    public ParsedValue metric77;

    @Tag(value = "M98")
    public ParsedValue metric98;

    @Tag(value = "M96")
    public ParsedValue metric96;

    @Tag(value = "M45")
    public ParsedValue metric45;

    @Tag(value = "M113")
    public ParsedValue metric113;

    @Tag(value = "M801")
    public ParsedValue metric801;

    @Tag(value = "M60")
    public ParsedValue metric60;

    @Tag(value = "M43")
    public ParsedValue metric43;

    @Tag(value = "M112")
    public ParsedValue metric112;

    @Tag(value = "M65")
    public ParsedValue metric65;

    @Tag(value = "M11")
    public ParsedValue metric11;

    @Tag(value = "M70")
    public ParsedValue metric70;

    @Tag(value = "M9")
    public ParsedValue metric9;

    @Tag(value = "M8")
    public ParsedValue metric8;

    @Tag(value = "M80")
    public ParsedValue metric80;

    @Tag(value = "M48")
    public ParsedValue metric48;

    @Tag(value = "M47")
    public ParsedValue metric47;

    @Tag(value = "M27")
    public ParsedValue metric27;

    @Tag(value = "M61")
    public ParsedValue metric61;

    @Tag(value = "M109")
    public ParsedValue metric109;

    @Tag(value = "M104")
    public ParsedValue metric104;

    @Tag(value = "M100")
    public ParsedValue metric100;

    @Tag(value = "M116")
    public ParsedValue metric116;

    @Tag(value = "M107")
    public ParsedValue metric107;

    @Tag(value = "M29")
    public ParsedValue metric29;

    @Tag(value = "M108")
    public ParsedValue metric108;

    @Tag(value = "M31")
    public ParsedValue metric31;

    @Tag(value = "M200")
    public ParsedValue metric200;

    @Tag(value = "M14")
    public ParsedValue metric14;

    @Tag(value = "M103")
    public ParsedValue metric103;

    @Tag(value = "M54")
    public ParsedValue metric54;

    @Tag(value = "M25")
    public ParsedValue metric25;

    @Tag(value = "M42")
    public ParsedValue metric42;

    @Tag(value = "M76")
    public ParsedValue metric76;

    @Tag(value = "M63")
    public ParsedValue metric63;

    @Tag(value = "M92")
    public ParsedValue metric92;

    @Tag(value = "M21")
    public ParsedValue metric21;

    @Tag(value = "M101")
    public ParsedValue metric101;

    @Tag(value = "M52")
    public ParsedValue metric52;

    @Tag(value = "M49")
    public ParsedValue metric49;

    @Tag(value = "M4")
    public ParsedValue metric4;

    @Tag(value = "M30")
    public ParsedValue metric30;

    @Tag(value = "M84")
    public ParsedValue metric84;

    @Tag(value = "M13")
    public ParsedValue metric13;

    @Tag(value = "M111")
    public ParsedValue metric111;

    @Tag(value = "M46")
    public ParsedValue metric46;

    @Tag(value = "M20")
    public ParsedValue metric20;

    @Tag(value = "M44")
    public ParsedValue metric44;

    @Tag(value = "M800")
    public ParsedValue metric800;

    @Tag(value = "M53")
    public ParsedValue metric53;

    @Tag(value = "M40")
    public ParsedValue metric40;

    @Tag(value = "M18")
    public ParsedValue metric18;

    @Tag(value = "M22")
    public ParsedValue metric22;

    @Tag(value = "M67")
    public ParsedValue metric67;

    @Tag(value = "M28")
    public ParsedValue metric28;

    @Tag(value = "M86")
    public ParsedValue metric86;

    @Tag(value = "M26")
    public ParsedValue metric26;

    @Tag(value = "M2")
    public ParsedValue metric2;

    @Tag(value = "M93")
    public ParsedValue metric93;

    @Tag(value = "M6")
    public ParsedValue metric6;

    @Tag(value = "M38")
    public ParsedValue metric38;

    @Tag(value = "M110")
    public ParsedValue metric110;

    @Tag(value = "M58")
    public ParsedValue metric58;

    @Tag(value = "M202")
    public ParsedValue metric202;

    @Tag(value = "M7")
    public ParsedValue metric7;

    @Tag(value = "M85")
    public ParsedValue metric85;

    @Tag(value = "M24")
    public ParsedValue metric24;

    @Tag(value = "M33")
    public ParsedValue metric33;

    @Tag(value = "M1")
    public ParsedValue metric1;

    @Tag(value = "M72")
    public ParsedValue metric72;

    @Tag(value = "M12")
    public ParsedValue metric12;

    // Reads one delimited string and splits it into exactly entryCount values; on any failure all entries are marked not ok.
    private Map splitEntries(ValueSource entries, int entryCount) {
        Map result = new HashMap();
        for (int i = 0; i < entryCount; i++) {
            ParsedValue pv = new ParsedValue();
            pv.ok = false;
            result.put(i, pv);
        }

        try {
            System.currentTimeMillis();
            Object raw = entries.read();
            System.currentTimeMillis();
            String[] parts = ((String) raw).split(decodeHexXor("", 80), -2);

            if (parts.length != entryCount) {
                return result;
            }

            for (int i = 0; i < entryCount; i++) {
                ParsedValue pv = (ParsedValue) result.get(i);
                pv.value = parts[i];
                pv.ok = true;
                result.put(i, pv);
            }
        } catch (Throwable e) {
            for (int i = 0; i < entryCount; i++) {
                ParsedValue pv = (ParsedValue) result.get(i);
                pv.ok = false;
                pv.error = "";
                result.put(i, pv);
            }
        }
        return result;
    }

    private ParsedValue readValue(ValueSource source) {
        ParsedValue parsed = new ParsedValue();
        try {
            System.currentTimeMillis();
            parsed.value = source.read();
            parsed.ok = true;
            System.currentTimeMillis();
        } catch (Throwable e) {
            parsed.ok = false;
            parsed.error = CollectorError.catchErr(e).toString();
        }
        return parsed;
    }

    private ParsedValue parseLongMetric(ParsedValue parsed) {
        ParsedValue result = new ParsedValue();
        result.error = parsed.error;
        result.ok = parsed.ok;
        try {
            result.value = Long.parseLong((String) parsed.value);
        } catch (Throwable e) {
            result.value = -1L;
        }
        return result;
    }

    private ParsedValue parseIntMetric(ParsedValue parsed) {
        ParsedValue result = new ParsedValue();
        result.error = parsed.error;
        result.ok = parsed.ok;
        try {
            result.value = Integer.parseInt((String) parsed.value);
        } catch (Throwable e) {
            result.value = -1;
        }
        return result;
    }

    public void loadMetric47(ValueSource entries) {
        metric47 = readValue(entries);
    }

    public void loadMetric134(ValueSource entries) {
        metric134 = readValue(entries);
    }

    public void loadMetric54(ValueSource entries) {
        metric54 = readValue(entries);
    }

    public void loadMetric77And78(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric77 = parseLongMetric((ParsedValue) splitParts.get(0));
        metric78 = parseLongMetric((ParsedValue) splitParts.get(1));
    }

    public void loadMetric84(ValueSource entries) {
        metric84 = readValue(entries);
    }

    public void loadMetric108(ValueSource entries) {
        metric108 = readValue(entries);
    }

    public void loadMetricBatch12(ValueSource entries) {
        Map splitParts = splitEntries(entries, 12);
        metric4 = parseIntMetric((ParsedValue) splitParts.get(0));
        metric5 = (ParsedValue) splitParts.get(1);
        metric6 = (ParsedValue) splitParts.get(2);
        metric7 = (ParsedValue) splitParts.get(3);
        metric8 = (ParsedValue) splitParts.get(4);
        metric9 = (ParsedValue) splitParts.get(5);
        metric10 = (ParsedValue) splitParts.get(6);
        metric11 = (ParsedValue) splitParts.get(7);
        metric12 = (ParsedValue) splitParts.get(8);
        metric13 = (ParsedValue) splitParts.get(9);
        metric14 = (ParsedValue) splitParts.get(10);
        metric110 = (ParsedValue) splitParts.get(11);
    }

    public void loadMetric92(ValueSource entries) {
        metric92 = readValue(entries);
    }

    public void loadMetric106(ValueSource entries) {
        metric106 = readValue(entries);
    }

    public void loadMetric85(ValueSource entries) {
        metric85 = readValue(entries);
    }

    public void loadMetric50(ValueSource entries) {
        metric50 = readValue(entries);
    }

    public void loadMetric86(ValueSource entries) {
        metric86 = readValue(entries);
    }

    public void loadMetric49(ValueSource entries) {
        metric49 = readValue(entries);
    }

    public void loadMetric28To33(ValueSource entries) {
        Map splitParts = splitEntries(entries, 6);
        metric28 = (ParsedValue) splitParts.get(0);
        metric29 = (ParsedValue) splitParts.get(1);
        metric30 = (ParsedValue) splitParts.get(2);
        metric31 = (ParsedValue) splitParts.get(3);
        metric32 = parseIntMetric((ParsedValue) splitParts.get(4));
        metric33 = parseIntMetric((ParsedValue) splitParts.get(5));
    }

    public void loadMetric102(ValueSource entries) {
        metric102 = readValue(entries);
    }

    public void loadMetric116(ValueSource entries) {
        metric116 = readValue(entries);
    }

    public void loadMetric39(ValueSource entries) {
        metric39 = readValue(entries);
    }

    public int loadMetric200(ValueSource entries) {
        metric200 = readValue(entries);
        return 0;
    }

    public void loadMetric101(ValueSource entries) {
        metric101 = readValue(entries);
    }

    public void loadMetric107(ValueSource entries) {
        metric107 = readValue(entries);
    }

    public void loadMetric48(ValueSource entries) {
        metric48 = readValue(entries);
    }

    public void loadMetric97(ValueSource entries) {
        metric97 = readValue(entries);
    }

    public void loadMetric112And113(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric112 = (ParsedValue) splitParts.get(0);
        metric113 = (ParsedValue) splitParts.get(1);
    }

    public void loadMetric93(ValueSource entries) {
        metric93 = readValue(entries);
    }

    public void loadMetric40To41(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric40 = (ParsedValue) splitParts.get(0);
        metric41 = (ParsedValue) splitParts.get(1);
    }

    public void loadMetric37To38(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric37 = (ParsedValue) splitParts.get(0);
        metric38 = (ParsedValue) splitParts.get(1);
    }

    public void loadMetric36(ValueSource entries) {
        metric36 = readValue(entries);
    }

    public void loadMetric801(ValueSource entries) {
        metric801 = readValue(entries);
    }

    public void loadMetric98(ValueSource entries) {
        metric98 = readValue(entries);
    }

    public void loadMetric61To63(ValueSource entries) {
        Map splitParts = splitEntries(entries, 3);
        metric61 = (ParsedValue) splitParts.get(0);
        metric62 = (ParsedValue) splitParts.get(1);
        metric63 = parseIntMetric((ParsedValue) splitParts.get(2));
    }

    public void loadMetric201And202(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric201 = (ParsedValue) splitParts.get(0);
        metric202 = (ParsedValue) splitParts.get(1);
    }

    public void loadMetricBatch7(ValueSource entries) {
        Map splitParts = splitEntries(entries, 7);
        metric67 = (ParsedValue) splitParts.get(0);
        metric68 = (ParsedValue) splitParts.get(1);
        metric69 = (ParsedValue) splitParts.get(2);
        metric70 = (ParsedValue) splitParts.get(3);
        metric71 = (ParsedValue) splitParts.get(4);
        metric79 = (ParsedValue) splitParts.get(5);
        metric80 = (ParsedValue) splitParts.get(6);
    }

    public void loadMetric75And76(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric75 = parseLongMetric((ParsedValue) splitParts.get(0));
        metric76 = parseLongMetric((ParsedValue) splitParts.get(1));
    }

    public void loadMetric46(ValueSource entries) {
        metric46 = readValue(entries);
    }

    public void loadMetric105(ValueSource entries) {
        metric105 = readValue(entries);
    }

    public void loadMetric56To58(ValueSource entries) {
        Map splitParts = splitEntries(entries, 3);
        metric57 = (ParsedValue) splitParts.get(0);
        metric56 = (ParsedValue) splitParts.get(1);
        metric58 = (ParsedValue) splitParts.get(2);
    }

    public void loadMetric91(ValueSource entries) {
        metric91 = readValue(entries);
    }

    public void loadMetric52(ValueSource entries) {
        metric52 = readValue(entries);
    }

    public void loadMetric103(ValueSource entries) {
        metric103 = readValue(entries);
    }

    public void loadMetric100(ValueSource entries) {
        metric100 = readValue(entries);
    }

    public void loadMetric15To27(ValueSource entries) {
        Map splitParts = splitEntries(entries, 13);
        metric15 = (ParsedValue) splitParts.get(0);
        metric16 = (ParsedValue) splitParts.get(1);
        metric17 = (ParsedValue) splitParts.get(2);
        metric18 = (ParsedValue) splitParts.get(3);
        metric19 = (ParsedValue) splitParts.get(4);
        metric20 = (ParsedValue) splitParts.get(5);
        metric21 = (ParsedValue) splitParts.get(6);
        metric22 = (ParsedValue) splitParts.get(7);
        metric23 = (ParsedValue) splitParts.get(8);
        metric24 = (ParsedValue) splitParts.get(9);
        metric25 = (ParsedValue) splitParts.get(10);
        metric26 = (ParsedValue) splitParts.get(11);
        metric27 = (ParsedValue) splitParts.get(12);
    }

    public void loadMetric72To74(ValueSource entries) {
        Map splitParts = splitEntries(entries, 3);
        metric72 = parseLongMetric((ParsedValue) splitParts.get(0));
        metric73 = (ParsedValue) splitParts.get(1);
        metric74 = (ParsedValue) splitParts.get(2);
    }

    public void loadMetric45(ValueSource entries) {
        metric45 = readValue(entries);
    }

    public void loadMetric109(ValueSource entries) {
        metric109 = readValue(entries);
    }

    public void loadMetric55(ValueSource entries) {
        metric55 = readValue(entries);
    }

    public void loadMetric96(ValueSource entries) {
        metric96 = readValue(entries);
    }

    public void loadMetric104(ValueSource entries) {
        metric104 = readValue(entries);
    }

    public int loadMetric90(ValueSource entries) {
        metric90 = readValue(entries);
        return 0;
    }

    public void loadMetric51(ValueSource entries) {
        metric51 = readValue(entries);
        HelperJNI.exprot(11, -1);
    }

    public void loadMetric88(ValueSource entries) {
        metric88 = readValue(entries);
    }

    public void loadMetric64To66(ValueSource entries) {
        Map splitParts = splitEntries(entries, 3);
        metric65 = parseIntMetric((ParsedValue) splitParts.get(0));
        metric64 = (ParsedValue) splitParts.get(1);
        metric66 = parseIntMetric((ParsedValue) splitParts.get(2));
    }

    public void loadMetric60(ValueSource entries) {
        metric60 = readValue(entries);
    }

    public void loadMetric34(ValueSource entries) {
        metric34 = readValue(entries);
    }

    public int loadMetric87(ValueSource entries) {
        metric87 = readValue(entries);
        return 0;
    }

    public void loadMetric111(ValueSource entries) {
        metric111 = readValue(entries);
    }

    public void loadMetric35(ValueSource entries) {
        metric35 = readValue(entries);
    }

    public void loadMetric53(ValueSource entries) {
        metric53 = readValue(entries);
    }

    public void loadMetric82(ValueSource entries) {
        metric82 = readValue(entries);
    }

    public void loadMetric42To44(ValueSource entries) {
        Map splitParts = splitEntries(entries, 3);
        metric42 = parseLongMetric((ParsedValue) splitParts.get(0));
        metric43 = parseLongMetric((ParsedValue) splitParts.get(1));
        metric44 = parseLongMetric((ParsedValue) splitParts.get(2));
    }

    public int loadMetric3And83(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric3 = (ParsedValue) splitParts.get(0);
        metric83 = parseIntMetric((ParsedValue) splitParts.get(1));
        return 0;
    }

    public int loadMetric2(ValueSource entries) {
        metric2 = readValue(entries);
        return 0;
    }

    public int loadMetric0And1(ValueSource entries) {
        Map splitParts = splitEntries(entries, 2);
        metric0 = (ParsedValue) splitParts.get(0);
        metric1 = (ParsedValue) splitParts.get(1);
        return 0;
    }

    public void setMetric800(ParsedValue metric800) {
        this.metric800 = metric800;
    }

    // Decodes a hex string and undoes its chained XOR encoding.
    public static String decodeHexXor(String hexString, int nibbleSeed) {
        try {
            int byteLen = hexString.length() / 2;
            char[] chars = hexString.toCharArray();
            byte[] rawBytes = new byte[byteLen];
            for (int i = 0; i < byteLen; i++) {
                int pos = i * 2;
                rawBytes[i] = (byte) ((("".indexOf(chars[pos])) << 4) | (
                        "".indexOf(chars[pos + 1])
                ));
            }
            byte seed = (byte) (0x6e ^ nibbleSeed);
            int arrayLen = rawBytes.length;
            rawBytes[0] = (byte) (43 ^ rawBytes[0]);
            byte prevByte = rawBytes[0];
            for (int i = 1; i < arrayLen; i++) {
                byte origByte = rawBytes[i];
                rawBytes[i] = (byte) (prevByte ^ rawBytes[i] ^ seed);
                prevByte = origByte;
            }
            return new String(rawBytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
