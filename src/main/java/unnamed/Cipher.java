package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;

/**
 * Small device and array helpers, and the first stage of AppUtil.xorWithKey. That stage holds no
 * decoder here: process always throws, so hidden strings stay hidden and xorWithKey gives null.
 */
public final class Cipher {
	public static final int DECRYPT_MODE = 2;

	public static byte[] process(byte[] in, int offset, int length, int mode) throws CryptoException {
		throw new CryptoException("no decoder");
	}

	/**
	 * False for a null array.
	 */
	public static boolean contains(String[] array, String value) {
		return array != null && Arrays.asList(array).contains(value);
	}

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		return Arrays.asList(items);
	}

	/**
	 * Reads the kernel's SELinux switch; false when it cannot be read.
	 */
	public static boolean isSelinuxEnforcing() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/sys/fs/selinux/enforce"))) {
			return "1".equals(reader.readLine());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when either "which su" finds a binary.
	 */
	public static boolean isRooted() {
		for (RootProbe probe : new RootProbe[] { RootProbe.CHECK_SU_BINARY1, RootProbe.CHECK_SU_BINARY2 }) {
			List<?> lines = SystemHelper.runCommand(probe.commands);
			if (lines != null && !lines.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first line BusyBox prints, or "err".
	 */
	public static String getBusyBoxVersion() {
		synchronized (Cipher.class) {
			List<?> lines = SystemHelper.runCommand(RootProbe.BUSYBOX_VERSION.commands);
			return lines == null || lines.isEmpty() ? "err" : (String) lines.get(0);
		}
	}

	public static boolean hasToyBox() {
		return new File(RootProbe.TOYBOX_VERSION.commands[0]).exists();
	}

	public static boolean isLargeScreen(Context ctx) {
		return ScreenBarUtils.isTablet(ctx);
	}
}
