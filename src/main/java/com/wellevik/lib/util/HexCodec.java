/*
 * Converts between byte arrays and hexadecimal text using lookup tables built once in the static
 * initializer. encode writes two uppercase digits per byte. decode accepts upper- or lowercase
 * digit pairs and throws IllegalArgumentException for odd length or for a character it rejects.
 */
package com.wellevik.lib.util;

public final class HexCodec {

    private static final char[] hexDigits;
    private static final char[] highNibbleChars;
    private static final char[] lowNibbleChars;
    private static final byte[] hexValues;

    static {
        hexDigits = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', };

        highNibbleChars = new char[256];
        lowNibbleChars = new char[256];
        for (int i = 0; i < 256; ++i) {
            // Each of the 256 byte values maps to its two digits, so 171 (0xAB) gives 'A' and 'B'.
            highNibbleChars[i] = hexDigits[(i >> 4) & 0x0f];
            lowNibbleChars[i] = hexDigits[i & 0x0f];
        }

        // This table is indexed by character code up to 'f' (102), and decode checks that bound
        // before indexing.
        hexValues = new byte[103];
        // Entries 0 to 70 start as -1, the reject marker decode tests, before '0'-'9' and 'A'-'F'
        // are overwritten.
        for (int i = 0; i <= 70; ++i) {
            hexValues[i] = -1;
        }
        for (byte i = 0; i < 10; ++i) {
            hexValues[i + 48] = i;
        }
        for (byte i = 0; i < 6; ++i) {
            hexValues[i + 65] = (byte) (i + (byte) 10);
            hexValues[i + 97] = (byte) (i + (byte) 10);
        }
    }

    public static String encode(byte[] data) {
        char[] chars = new char[data.length << 1];
        int charIndex = 0;
        for (int i = 0; i < data.length; ++i) {
            // Masking maps the signed byte to 0..255 so it can index the tables, so -85 becomes
            // 171.
            int next = data[i] & (int) 255;
            chars[charIndex++] = HexCodec.highNibbleChars[next];
            chars[charIndex++] = HexCodec.lowNibbleChars[next];
        }
        return new String(chars, 0, charIndex);
    }

    public static byte[] decode(String toDecode) {
        int len = toDecode.length();
        if ((len & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        // This flag is cleared only when all input was consumed; breaking on a rejected character
        // leaves it set, which triggers the exception.
        int char0 = 1;

        byte[] out = new byte[len >> 1];
        int offset = 0;
        int outIndex = 0;

        while (true) {
            if (offset >= len) {
                char0 = 0;
                break;
            }

            char myChar0 = toDecode.charAt(offset++);
            byte byte0;

            if ((char) myChar0 > 102/*'f'*/ || (byte0 = hexValues[(char) myChar0]) == -1) {
                break;
            }

            char myChar1 = toDecode.charAt(offset++);
            byte byte1;
            if ((char) myChar1 > 102/*'f'*/ || (byte1 = hexValues[(char) myChar1]) == -1) {
                break; 
            }

            // For "7f", (7 << 4) | 15 gives 127.
            out[outIndex++] = (byte) ((byte0 << 4) | byte1);
        }

        if (char0 != 0) {
            throw new IllegalArgumentException(
                    "Invalid hexadecimal digit: " + toDecode);
        }

        return out;
    }
}
