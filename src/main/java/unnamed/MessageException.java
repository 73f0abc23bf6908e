/*
 * NamedRunnable2 whose doWork calls finishWith(false, 2, 0) on its target fragment; the message
 * and args go to the superclass.
 */
package unnamed;

import androidx.annotation.NonNull;

public class MessageException extends NamedRunnable2 {
	@NonNull
	public final Fragment2 target;

	public MessageException(@NonNull Fragment2 Fragment, @NonNull String message, @NonNull Object ... args) {
		super(message, args);
		this.target = Fragment;
	}

	@Override
	public void doWork() {
		this.target.finishWith(false, 2, 0);
	}
}
