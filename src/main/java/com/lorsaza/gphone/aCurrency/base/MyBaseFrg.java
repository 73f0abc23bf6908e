/*
 * Empty app-level base fragment; subclasses inherit everything from blBaseFrg.
 */
package com.lorsaza.gphone.aCurrency.base;

import com.lorsaza.gphone.base.frg.blBaseFrg;

public abstract class MyBaseFrg extends blBaseFrg {
}
