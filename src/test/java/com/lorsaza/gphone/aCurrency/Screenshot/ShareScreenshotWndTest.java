/*
 * Opens ShareScreenshotWnd with a file path in the "fn" extra, then presses its share, delete and
 * close buttons. It checks the started intent, the file on disk, the toast and whether the window
 * is finishing. The first test writes a real 8×6 JPEG, so the preview, the description and the
 * content query have a file to read. The second passes a non-empty folder, so deleting it fails
 * and the window stays open.
 */
package com.lorsaza.gphone.aCurrency.Screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaza.gphone.aCurrency.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.TestStores;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenshotWndTest {
    @Before
    public void fresh() {
        TestStores.fresh(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the window and takes it through create, start and resume, with the screenshot path in
     * the "fn" extra.
     */
    static ShareScreenshotWnd open(String fn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareScreenshotWnd.class).putExtra("fn", fn);
        return Robolectric.buildActivity(ShareScreenshotWnd.class, intent).setup().get();
    }

    @Test
    public void sharesThroughTheFileProviderThenDeletes() throws Exception {
        File shot = new File(Environment.getExternalStorageDirectory(), "aCurrency/shot.jpg");
        // FileOutputStream does not create parent folders, so they are made first.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // An 8-pixel-wide bitmap, so the preview's intrinsic width of 8 shows it was decoded
            // from this file.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShareScreenshotWnd wnd = open(shot.getPath());
        assertEquals(8, ((ImageView) wnd.findViewById(R.id.preview)).getDrawable().getIntrinsicWidth());
        // The description is the save message with the screenshot's path filled in.
        assertEquals(wnd.getString(R.string.save_screenshot_acurrency, shot.getPath()),
                ((TextView) wnd.findViewById(R.id.desc)).getText().toString());

        wnd.findViewById(R.id.share).performClick();
        Intent sent = shadowOf(wnd).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // The shared stream is a content URI from the app's FileProvider, with read permission
        // granted, so the receiving app can open it without file access.
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(wnd.getPackageName() + ".FileProvider", stream.getAuthority());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying that URI returns the file's own name and byte size, which ties the URI to the
        // file written above.
        try (Cursor c = wnd.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("shot.jpg", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shot.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }

        wnd.findViewById(R.id.delete).performClick();
        // A successful delete removes the file and finishes the window.
        assertFalse(shot.exists());
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void aShotThatCannotBeDeletedLeavesTheWindowOpen() {
        // a folder that is not empty cannot be deleted
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shots");
        // mkdirs creates both shots and shots/a, so deleting shots fails because it is not empty.
        new File(dir, "a").mkdirs();
        String fn = dir.getPath();
        ShareScreenshotWnd wnd = open(fn);
        wnd.findViewById(R.id.delete).performClick();
        // A failed delete reports the path in a toast and keeps the window open. Only close
        // finishes it.
        assertEquals(wnd.getString(R.string.del_screenshot_error, fn), ShadowToast.getTextOfLatestToast());
        assertFalse(wnd.isFinishing());
        wnd.findViewById(R.id.close).performClick();
        assertTrue(wnd.isFinishing());
    }
}
