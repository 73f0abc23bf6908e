/*
 * Lets a nested PreferenceScreen open as a new launch of the same activity class, and finds the
 * group that holds a preference. setScreenIntent puts the screen's key into an Intent extra, and
 * the relaunched activity reads it back with getScreenKey.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

public final class PreferenceScreenUtils {
	public static final String EXTRA_SCREEN_KEY=PreferenceScreenUtils.class.getName()+".psk";

	public static void setScreenIntent(Activity activity, PreferenceScreen preferenceScreen) {
		// Screens with an Intent of their own, or with no key, are rejected, because the key is
		// all the relaunch carries.
		if(preferenceScreen.getIntent()!=null) throw new IllegalArgumentException(new StringBuilder("you cannot define an Intent for a PreferenceScreen as we don't know how to hack it, pref key=").append(preferenceScreen.getKey()).toString());
		String value=preferenceScreen.getKey();
		if(TextUtils.isEmpty(value)) throw new IllegalArgumentException("you forgot to specify android:key value for preference screen!");

		Intent intent=new Intent(activity, activity.getClass());
		intent.putExtra(EXTRA_SCREEN_KEY, value);
		preferenceScreen.setIntent(intent);
	}

	public static String getScreenKey(Activity activity) {
		if(activity!=null) {
			Intent intent=activity.getIntent();
			if(intent!=null) {
				Bundle data=intent.getExtras();
				if(data!=null) {
					return data.getString(EXTRA_SCREEN_KEY);
				}
			}
		}
		// Null when the activity, its intent or its extras are missing, or the extra was never
		// set.
		return null;
	}

	/**
	 * Searches depth-first in index order and returns the group whose direct child matches the
	 * child by identity or by equal non-null key. A nested group is searched only after the
	 * preference at that index fails to match, and null means not found.
	 */
	public static PreferenceGroup findParentGroup(PreferenceGroup pg,Preference child) {
		String key=child.getKey();
		int count=pg.getPreferenceCount();
		for(int i=0;i<count;++i) {
			Preference p=pg.getPreference(i);
			if(p==null) continue;
			if(p==child) return pg;
			String value=p.getKey();
			if(value!=null && value.equals(key)) return pg;
			if(p instanceof PreferenceGroup) {
				PreferenceGroup ppg=findParentGroup((PreferenceGroup)p,child);
				if(ppg!=null) return ppg;
			}
		}
		return null;
	}
}
