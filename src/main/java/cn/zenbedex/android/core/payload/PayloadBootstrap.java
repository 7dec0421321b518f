package cn.zenbedex.android.core.payload;

/**
 * Owner of the payload classes' hidden strings.
 */
public class PayloadBootstrap {

    /**
     * The payload keys are hidden strings, and this tree holds neither them nor a decoder for them
     * (the other decoders of this SDK answer null for the emptied inputs too), so every key reads as
     * null.
     */
    public static String decryptString(String encodedString, int key) {
        return null;
    }
}
