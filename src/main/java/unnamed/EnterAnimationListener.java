package unnamed;

/** A window that is told when its enter animation has finished. */
public interface EnterAnimationListener {
    void onEnterAnimationComplete();
}
