/*
 * Abstract type combining zzb with the zzf interface; it also holds a zero constant.
 */
package com.google.android.gms.internal.ads_identifier;

public abstract class zze extends zzb implements zzf {
  public static final int 鰝;

  static {
    鰝=0;
  }
}
