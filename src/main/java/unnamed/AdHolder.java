package unnamed;

import com.lorsaza.gphone.base.ad.blAdMobContainerView;

/**
 * Holds the ad configuration and its container view; both start null.
 */
public abstract class AdHolder {
    public HeapIndex adConfig = null;

    /** ad container view */
    public blAdMobContainerView adContainer = null;

}
