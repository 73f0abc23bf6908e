/*
 * Static Android and string helpers. The activity checks decide whether a window can still take
 * fragment changes, and commitSafely uses them to skip a commit that would fail. Short codes are
 * mapped to drawable resources, with a three-character code padded with '#' and the pad trimmed
 * again. Byte arrays are turned into upper-case hex MD5 and SHA-1 digests, a decrypted string is
 * XORed with a repeating key, and a URI query is split into a map.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class AppUtil {
	public static Method sMethod = null;
	public static boolean sToggle = false;

	/**
	 * Walks up the superclass chain comparing class names as strings, so the base window class and
	 * any subclass match; once getSuperclass returns null past Object, the result is false.
	 */
	public static boolean isBaseWndActivity(@NonNull Activity activity) {
		Class<?> activityClass = activity.getClass();
		while (activityClass != null) {
			if (activityClass.getName().equals("com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd")) {
				return true;
			}
			activityClass = activityClass.getSuperclass();
		}
		return false;
	}

	/**
	 * Returns true only when the activity reports its state as not saved and its window as not
	 * invalid. BaseActivity2 answers through its field and static method. Base-window activities
	 * answer through public methods called by reflection, where any failure counts as saved or
	 * invalid. Any other activity is always unusable.
	 */
	public static boolean isActivityUsable(@NonNull Activity activity) {
		final boolean isBaseActivity = activity instanceof BaseActivity2;
		boolean stateSaved;
		if (isBaseActivity) {
			stateSaved = ((BaseActivity2) activity).saveInProgress;
		} else if (isBaseWndActivity(activity)) {
			try {
				stateSaved = (boolean) blBaseGgFrgWnd.class.getMethod("IsInstanceStateSaved").invoke(activity);
			} catch (Exception ignored) {
				stateSaved = true;
			}
		} else {
			stateSaved = true;
		}
		if (!stateSaved) {
			boolean invalid;
			if (isBaseActivity) {
				invalid = BaseActivity2.IsWndInvalid((BaseActivity2) activity);
			} else if (isBaseWndActivity(activity)) {
				try {
					invalid = (boolean) blBaseGgFrgWnd.class.getMethod("IsWndInvalid").invoke(activity);
				} catch (Exception ignored) {
					invalid = true;
				}
			} else {
				invalid = true;
			}
			if (!invalid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null activity counts as valid, so commitSafely still tries the commit. Instances of the
	 * base window class are asked directly; every other activity goes through isActivityUsable.
	 */
	public static boolean isWndValid(Activity activity) {
		if (null == activity) {
			return true;
		}
		if (activity instanceof blBaseGgFrgWnd) {
			return !((blBaseGgFrgWnd) activity).IsWndInvalid() && !((blBaseGgFrgWnd) activity).IsInstanceStateSaved();
		}
		return isActivityUsable(activity);
	}

	/**
	 * Upper-case hex digits indexed by a nibble value from 0 to 15; toHex reads them.
	 */
	@NonNull
	final static char[] XOR4_CHARS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Builds the name "f_" plus the lower-cased code with any trailing '#' pad removed, e.g.
	 * "ABC#" becomes "f_abc". A null code, or a name with no drawable (getIdentifier returns 0),
	 * falls back to f_unknown.
	 */
	public static int getDrawableId(@NonNull Context ctx, @Nullable String code) {
		if (null == code) {
			return R.drawable.f_unknown;
		}
		code = trimHashSuffix(code);
		final String me = ctx.getPackageName();
		final int drawable_id = ctx.getResources().getIdentifier("f_" + code.toLowerCase(), "drawable", me);
		return 0 == drawable_id ? R.drawable.f_unknown : drawable_id;
	}

	public static Drawable getDrawableByName(@NonNull Context ctx, @Nullable String symbol) {
		final int drawable_id = getDrawableId(ctx, symbol);
		return (drawable_id > 0 ? AppCompatResources.getDrawable(ctx, drawable_id) : null);
	}

	/**
	 * Null or empty input yields null; otherwise the string's bytes in the platform default
	 * charset are hashed.
	 */
	@Nullable
	public static String md5OfString(@Nullable String str) {
		if (null != str && str.length() > 0) {
			return md5Hex(str.getBytes());
		}
		return null;
	}

	/**
	 * Returns 32 upper-case hex digits. If the MD5 digest cannot be obtained, Arrays.hashCode of
	 * the bytes is zero-padded to 32 hex digits instead, which keeps the length but not the digest
	 * value.
	 */
	@Nullable
	public static String md5Hex(@Nullable byte[] bytes) {
		String ret = null;
		if (null != bytes && bytes.length > 0) {
			try {
				final MessageDigest crypt = MessageDigest.getInstance("MD5");
				crypt.update(bytes);
				ret = toHex(crypt.digest());
			} catch (Exception e) {
				ret = String.format(Locale.US, "%032X", Arrays.hashCode(bytes));
			}
		}
		return ret;
	}

	/**
	 * Same scheme as md5Hex with SHA-1: 40 hex digits, or a 40-digit zero-padded hash code when
	 * the digest is unavailable.
	 */
	@Nullable
	public static String sha1Hex(@Nullable byte[] bytes) {
		String ret = null;
		if (null != bytes && bytes.length > 0) {
			try {
				final MessageDigest crypt = MessageDigest.getInstance("SHA-1");
				crypt.update(bytes);
				ret = toHex(crypt.digest());
			} catch (Exception e) {
				ret = String.format(Locale.US, "%040X", Arrays.hashCode(bytes));
			}
		}
		return ret;
	}

	/**
	 * Writes two digits per byte, high nibble first. Masking with 0xF0 before the shift keeps
	 * negative bytes in range, e.g. (byte) 0xAB gives 0xA0 >> 4 = 10 and then 11, so "AB". A null
	 * or empty array gives "".
	 */
	@NonNull
	public static String toHex(byte[] raw) {
		if (null == raw) {
			return "";
		}
		final int len = raw.length;
		if (len > 0) {
			final StringBuilder sb = new StringBuilder(len << 1);
			for (byte value : raw) {
				sb.append(XOR4_CHARS[(byte) ((value & 0xF0) >> 4)]);
				sb.append(XOR4_CHARS[(byte) (value & 0x0F)]);
			}
			return sb.toString();
		}
		else {
			return "";
		}
	}

	/**
	 * Pad character that marks a three-character code stored as four characters.
	 */
	final static char X3_FILL = '#';

	/**
	 * Pads only at exactly length 3, e.g. "abc" becomes "abc#"; any other length passes through
	 * unchanged.
	 */
	@NonNull
	public static String normalizeCode(@NonNull String code) {
		if (code.length() == 3) {
			code = code + X3_FILL;
		}
		return code;
	}

	public static boolean hasHashSuffix(@NonNull String code) {
		return (code.length() == 4 && code.charAt(3) == X3_FILL);
	}

	/**
	 * Inverse of normalizeCode: removes the '#' only when it is the fourth of exactly four
	 * characters.
	 */
	@NonNull
	public static String trimHashSuffix(@NonNull String code) {
		if (hasHashSuffix(code)) {
			code = code.substring(0, 3);
		}
		return code;
	}

	/**
	 * Skips self-suppression, because Throwable.addSuppressed throws IllegalArgumentException when
	 * it is given the same throwable.
	 */
	static public final void addSuppressedIfDifferent(@NonNull Throwable e, @NonNull Throwable suppressed) {
		if (e != suppressed) {
			e.addSuppressed(suppressed);
		}
	}

	/**
	 * Values 0 to 3 get fixed names; any other value goes to TextBuilderUtil.concatWithInt between
	 * "UNKNOWN(" and ")".
	 */
	@NonNull
	public static String modeName(int mode) {
		switch (mode) {
			case 0:
				return "MODE_ALLOWED";
			case 1:
				return "MODE_IGNORED";
			case 2:
				return "MODE_ERRORED";
			case 3:
				return "MODE_DEFAULT";
			default:
				break;
		}
		return TextBuilderUtil.concatWithInt("UNKNOWN(", mode, ")");
	}

	/**
	 * Returns -1 when the window fails isWndValid or when commit throws, for example after the
	 * state has been saved; otherwise it returns commit's own value.
	 */
	public static int commitSafely(Activity wnd, FragmentTransaction fragTrans) {
		if (!isWndValid(wnd)) {
			return -1;
		}
		try {
			return fragTrans.commit();
		} catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Decrypts the input's platform-charset bytes with Cipher.process in decrypt mode, then XORs
	 * each byte with the key bytes repeated cyclically, e.g. byte 5 with a 3-byte key uses key
	 * byte 2. A CryptoException gives null, and an empty key makes the modulo throw
	 * ArithmeticException.
	 */
	public static String xorWithKey(@NonNull String in, String key) {
		try {
			final byte[] arrIn = in.getBytes();
			final byte[] arrDec = Cipher.process(arrIn, 0, arrIn.length, Cipher.DECRYPT_MODE);
			final byte[] arrKey = key.getBytes();
			final byte[] arrOp = new byte[arrDec.length];
			for (int i = 0; i < arrDec.length; ++i) {
				arrOp[i] = (byte) (arrDec[i] ^ arrKey[i % arrKey.length]);
			}
			return new String(arrOp);
		} catch (CryptoException e) {
			return null;
		}
	}

	/**
	 * Puts each name=value pair of the raw query into the given map, URL-decoding both parts as
	 * UTF-8. A null query leaves the map untouched, and a repeated name overwrites the earlier
	 * value.
	 */
	static public void parseQuery(URI uri, Map<String, String> query) {
		String queryString = uri.getRawQuery();

		if (queryString == null) {
			return;
		}

		Scanner scan = new Scanner(queryString);
		scan.useDelimiter("&");
		try {
			while (scan.hasNext()) {
				// Because split drops trailing empty parts, both "a" and "a=" map to null. A pair
				// with two '=' signs has three parts and throws IllegalArgumentException, leaving
				// the earlier pairs already stored.
				final String[] nameValue = scan.next().split("=");
				String value = null;
				if (nameValue.length == 1) {
					value = null;
				} else if (nameValue.length == 2) {
					value = URLDecoder.decode(nameValue[1], "UTF-8");
				} else {
					throw new IllegalArgumentException("query parameter invalid");
				}
				query.put(URLDecoder.decode(nameValue[0], "UTF-8"), value);
			}
		} catch (UnsupportedEncodingException e) {
			// no complain
		}
	}
}
