/*
 * Abstract application base whose onCreate only defers to BaseApplication.
 */
package unnamed;

public abstract class BaseApplication2 extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
