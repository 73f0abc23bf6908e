package unnamed;

import android.util.Base64;

/**
 * Stand-in for the licensing library's Base64 codec, on Android's.
 */
public final class Base64Encoder {
    public static byte[] decode(String s) throws FormatException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new FormatException(e.getMessage());
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
