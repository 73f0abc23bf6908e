/*
 * Holds a zero constant; class initialization also creates one zzg instance.
 */
package com.google.android.gms.internal.ads_identifier;

public final class zzi {
	public static final int 鰝;
	static {
		鰝 = 0;
		new zzg();
	}
}
