package unnamed;

import android.service.notification.StatusBarNotification;

public final class NotificationExtras {
	/**
	 * The notification's extra as plain text, or null when it has none.
	 */
	public static String getExtraText(StatusBarNotification sbn, String key) {
		final CharSequence text = sbn.getNotification().extras.getCharSequence(key);
		return text == null ? null : text.toString();
	}
}
