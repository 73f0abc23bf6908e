package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zad {
	/**
	 * Feature named CLIENT_TELEMETRY at version 1, also kept as a one-element array.
	 */
	public static final Feature 鰝 = new Feature("CLIENT_TELEMETRY", 1L);
	public static final Feature[] 鸄 = {zad.鰝};
}
