package unnamed;

/**
 * Stand-in for the ad service's per-window ad provider; it holds no ad.
 */
public abstract class AdProvider extends AdHolder {
}
