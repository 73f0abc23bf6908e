/*
 * Base window that applies status bar color 0 through ScreenBarUtils right after the superclass
 * onCreate.
 */
package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

public abstract class StatusBarActivity extends blBaseGgFrgWnd 
{	
	@Override
	public void onCreate(Bundle bd)
	{
		super.onCreate(bd);
		ScreenBarUtils.applyStatusBarColor(this, 0);
	}
}
