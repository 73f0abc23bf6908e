package com.lorsaza.gphone.base.HouseAds;

/**
 * Shows the fragment's panel. It does nothing until onCreateView has set panelView.
 */
public final class HouseNativeAdsPanelFrg$1
    implements Runnable
{

    final HouseNativeAdsPanelFrg val$frg;

    public HouseNativeAdsPanelFrg$1(HouseNativeAdsPanelFrg housenativeadspanelfrg)
    {
        this.val$frg = housenativeadspanelfrg;
    }

    @Override
    public final void run()
    {
        if (val$frg.panelView != null)
        {
            // 0 is View.VISIBLE.
            val$frg.panelView.setVisibility(0);
        }
    }
}
