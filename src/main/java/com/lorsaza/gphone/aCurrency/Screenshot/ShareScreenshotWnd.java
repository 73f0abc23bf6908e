/*
 * Previews a saved screenshot and lets the user share it, delete it or close the window. The
 * screenshot location arrives as the "fn" extra, either a content URI string or a plain file path.
 * onCreate records which kind it is in isContentUri, and the static shareScreenshot and
 * deleteScreenshot helpers, which take the window, branch on that flag. onSaveInstanceState writes
 * the path back so that a recreated window can find it when the intent carries no extras.
 */
package com.lorsaza.gphone.aCurrency.Screenshot;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaza.gphone.aCurrency.R;
import com.lorsaza.gphone.base.content.blFileProvider;

import java.io.File;

import unnamed.AdActivity;
import unnamed.AdProvider;
import unnamed.AnalyticsTracker;
import unnamed.ScreenshotCloseClickListener;
import unnamed.ScreenshotDeleteClickListener;
import unnamed.ScreenshotShareClickListener;

public class ShareScreenshotWnd extends AdActivity {
	private static final String TAG = ShareScreenshotWnd.class.getSimpleName();
	private String filePath;
	private boolean isContentUri;
	
	@Override
	public final AdProvider createAdProvider() {
		// Returning null leaves this window without an ad provider.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Saved state is read only when the launching intent has no extras at all, and an intent
		// with extras but no "fn" ends the window at the null check below.
		if (extras == null)
			extras = savedInstanceState;
		if (extras == null) {
			finish();
			return;
		}
		filePath = extras.getString("fn");
		if (filePath == null) {
			finish();
			return;
		}
		setContentView(R.layout.screenshot_wnd);
		ImageView imageView = (ImageView)findViewById(R.id.preview);
		// A string starting with "content" is treated as a content URI, and anything else is
		// decoded as a file path; a file that fails to decode gives a null bitmap and so an empty
		// preview.
		if (filePath.startsWith("content")) {
			imageView.setImageURI(Uri.parse(filePath));
			isContentUri = true;
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			imageView.setImageBitmap(bmp);
			isContentUri = false;
		}
		TextView textView = (TextView)findViewById(R.id.desc);
		// A file path is shown to the user in the description, while a content URI gets a general
		// gallery message instead.
		if (!isContentUri)
			textView.setText(getString(R.string.save_screenshot_acurrency, filePath));
		else
			textView.setText(R.string.save_screenshot_gallery);
		findViewById(R.id.share).setOnClickListener(new ScreenshotShareClickListener(this));
		findViewById(R.id.delete).setOnClickListener(new ScreenshotDeleteClickListener(this));
		findViewById(R.id.close).setOnClickListener(new ScreenshotCloseClickListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fn", filePath);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance().onActivityStart(this, "/Screenshot");
	}

	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance().onActivityStop(this);
	}
	
	public static void shareScreenshot(ShareScreenshotWnd wnd) {
		final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				wnd.getString(R.string.share_screenshot_subject));
		final String content = wnd.getString(R.string.share_screenshot_content);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		// A content URI is passed on unchanged, and a file path is turned into a content URI
		// through the app's file provider, whose authority is the package name plus
		// ".FileProvider", so the receiving app gets a URI it can be granted access to.
		if (wnd.isContentUri)
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(wnd.filePath));
		else
			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, blFileProvider.forAuthority(wnd,
					wnd.getPackageName() + ".FileProvider").getUriForFile(new File(wnd.filePath)));
		// The read grant lets the chosen app open the stream URI without holding a storage
		// permission of its own.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		wnd.startActivity(shareIntent);
	}

	/**
	 * Returns true once the screenshot is gone, or shows an error toast naming the path and
	 * returns false.
	 */
	public static boolean deleteScreenshot(ShareScreenshotWnd wnd) {
		if (wnd.isContentUri) {
			ContentResolver cr = wnd.getContentResolver();
			final Uri uri = Uri.parse(wnd.filePath);
			// A delete that removes zero rows counts as a failure, and that includes a URI whose
			// entry no longer exists.
			if (cr.delete(uri, null, null) == 0) {
				final String msg = wnd.getString(R.string.del_screenshot_error, wnd.filePath);
				Toast.makeText(wnd, msg, Toast.LENGTH_LONG).show();
				return false;
			}
		} else {
			final File file = new File(wnd.filePath);
			// A file that is already missing counts as deleted, and only an existing file that
			// cannot be removed is an error.
			if (file.exists() && !file.delete()) {
				final String msg = wnd.getString(R.string.del_screenshot_error, wnd.filePath);
				Toast.makeText(wnd, msg, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
}
