/*
 * Converts between bytes and standard Base64 text (A–Z, a–z, 0–9, '+', '/', with '=' padding). The
 * static block fills alphabet first and then derives decodeTable from it. encode maps 6-bit values
 * to chars through alphabet. decode maps ASCII chars back to values through decodeTable and builds
 * a String from the bytes with the platform default charset.
 */
package unnamed;

public final class Base64 {
    public static char[] alphabet;
    public static byte[] decodeTable;

    static {
        alphabet = new char[64];
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c = (char)(c + 1)) {
            alphabet[i++] = c;
        }

        for (char c = 'a'; c <= 'z'; c = (char)(c + 1)) {
            alphabet[i++] = c;
        }

        for (char c = '0'; c <= '9'; c = (char)(c + 1)) {
            alphabet[i++] = c;
        }

        alphabet[i++] = '+';
        alphabet[i++] = '/';

        // Covers ASCII 0–127 only. Every slot not in alphabet, '=' included, stays -1, and decode
        // treats -1 as an illegal character.
        decodeTable = new byte[128];
        for (i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (i = 0; i < 64; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    public static String decode(String encoded) {
        int pafp;
        int paLen;
        char c2;
        char c3;
        char c4;
        byte b1;
        byte b2;
        byte b3;
        byte b4;
        int i32a;
        int i32b;
        int i32c;
        pafp = 0;

        char[] pa = encoded.toCharArray();
        paLen = pa.length;

        // The check runs before padding is stripped, so the raw input including its '=' must be a
        // multiple of 4. An empty string passes and yields an empty result.
        if (paLen % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        while (paLen > 0 && pa[paLen - 1] == '=') {
            paLen--;
        }

        // Output size comes from the unpadded length: "TQ==" leaves paLen 2 and len 2*3/4 = 1,
        // while "TWE=" leaves paLen 3 and len 2.
        int len = (paLen * 3) / 4;

        byte[] ba = new byte[len];
        int bfp = 0;

        while (pafp < paLen) {
            char c1 = pa[pafp++];
            c2 = pa[pafp++];

            // A short final group borrows 'A' (value 0) for its missing chars, and the bfp < len
            // checks below drop the bytes those zeros would fill. With a single leftover char, c2
            // is read from the '=' padding and rejected as illegal.
            if (pafp < paLen) {
                c3 = pa[pafp++];
            } else {
                c3 = 'A';
            }

            if (pafp < paLen) {
                c4 = pa[pafp++];
            } else {
                c4 = 'A';
            }

            // This is tested before the lookup because decodeTable has only 128 entries.
            if (c1 > 127 || c2 > 127 || c3 > 127 || c4 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            b1 = decodeTable[c1];
            b2 = decodeTable[c2];
            b3 = decodeTable[c3];
            b4 = decodeTable[c4];

            if (b1 < 0 || b2 < 0 || b3 < 0 || b4 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            i32a = b1;
            i32b = b2;
            i32c = b3;

            // Repacks four 6-bit values into three bytes; for "TWFu" (19, 22, 5, 46) this gives
            // 19<<2|22>>>4 = 77, (22&15)<<4|5>>>2 = 97 and (5&3)<<6|46 = 110, which is "Man".
            i32a <<= 2;
            i32a |= (i32b >>> 4);
            i32b &= 0x0F;
            i32b <<= 4;
            i32b |= (i32c >>> 2);
            i32c &= 0x03;
            i32c <<= 6;
            i32c |= b4;

            ba[bfp++] = (byte) i32a;

            if (bfp < len)
                ba[bfp++] = (byte) i32b;

            if (bfp < len)
                ba[bfp++] = (byte) i32c;
        }

        return new String(ba);
    }

    public static char[] encode(byte[] pArray) {
        int fullGroups = pArray.length / 3;
        int p2 = ((pArray.length * 4) + 2) / 3;
        // Four chars are needed per started group of three bytes, so 4 bytes give (4+2)/3*4 = 8
        // chars.
        char[] cArray = new char[((pArray.length + 2) / 3) * 4];
        int inCursor = 0;
        int outCursor = 0;
        int i;
        for (i = 0; i < fullGroups; i++) {
            // Masking undoes sign extension; without it a byte of -1 would shift to a negative
            // index.
            int ibyte0 = pArray[inCursor++] & 0xff;
            int ibyte1 = pArray[inCursor++] & 0xff;
            int ibyte2 = pArray[inCursor++] & 0xff;
            cArray[outCursor++] = alphabet[ibyte0 >>> 2];
            cArray[outCursor++] = alphabet[((ibyte0 & 3) << 4) | (ibyte1 >>> 4)];
            cArray[outCursor++] = alphabet[((ibyte1 & 0x0f) << 2) | (ibyte2 >>> 6)];
            cArray[outCursor++] = alphabet[ibyte2 & 0x3f];
        }
        // One leftover byte yields two chars and two leftover bytes yield three. The loop below
        // fills the rest of the group with '='.
        if (inCursor < pArray.length) {
            int ibyte0 = pArray[inCursor++] & 0xff;
            cArray[outCursor++] = alphabet[ibyte0 >>> 2];
            if (inCursor < pArray.length) {
                int ibyte1 = pArray[inCursor++] & 0xff;
                cArray[outCursor++] = alphabet[((ibyte0 & 3) << 4) | (ibyte1 >>> 4)];
                cArray[outCursor++] = alphabet[((ibyte1 & 0x0f) << 2)];
            } else {
                cArray[outCursor++] = alphabet[((ibyte0 & 3) << 4)];
            }
        }
        for (i = outCursor; i < cArray.length; i++) {
            cArray[i] = '=';
        }
        return cArray;
    }
}
