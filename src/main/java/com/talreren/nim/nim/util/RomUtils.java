package com.talreren.nim.nim.util;

/**
 * ROM checks for the NIM SDK set-up.
 */
public class RomUtils {

    /**
     * True on the vendor ROMs (MIUI, EMUI, Flyme, ColorOS, Funtouch) that com.talreren.base.util.RomUtils
     * recognises, which restrict how a process may raise its own priority.
     */
    public static boolean isSpecialRom() {
        return com.talreren.base.util.RomUtils.getRom().getType() != com.talreren.base.util.RomUtils.RomType.OTHER;
    }
}
