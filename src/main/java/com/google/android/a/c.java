/*
 * Non-instantiable holder of a zero constant; class initialization also fetches the class loader.
 */
package com.google.android.a;

public final class c {
  public static final int 鰝;

  static {
    鰝 = 0;
    c.class.getClassLoader();
  }

  private c() {
  }
}
