/*
 * Abstract SafeDialog subclass that only forwards its Context to the superclass.
 */
package unnamed;

import android.content.Context;

public abstract class ContextBaseHolder extends SafeDialog {
	public ContextBaseHolder(Context context) {
		super(context);
	}
}
