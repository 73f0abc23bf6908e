/*
 * Non-instantiable holder of a zero constant; class initialization also fetches the class loader.
 */
package com.google.android.gms.internal.ads_identifier;

public final class zzc {
	public static final int 鰝;

	private zzc() {
	}

    static {
      鰝 = 0;
      zzc.class.getClassLoader();
    }
  }
