package com.google.android.gms.internal.base;

import android.os.Build;

/**
 * API 31 and above keep 33554432. On API 30 it is kept only when the codename is one letter from S
 * to Z. For example, "S" keeps it, while "REL" has length 3 and gets 0.
 */
public final class zal {
	// 0x02000000 on Android S and later, including S previews on API 30; otherwise 0
	public static final int 鰝;

	static {
		int sdk = Build.VERSION.SDK_INT;
		int flag = 33554432;
		if (sdk < 31) {
			if (sdk >= 30) {
				String codename = Build.VERSION.CODENAME;
				if (codename.length() != 1 || codename.charAt(0) < 'S' || codename.charAt(0) > 'Z') {
					flag = 0;
				}
			} else {
				flag = 0;
			}
		}
		鰝 = flag;
	}
}
