/*
 * Checks that the two kinds of preference store survive a simulated restart. Values committed to
 * the store from PrefsRegistry and to the one from PrefsFactory read back after TestStores.restart
 * forgets the open objects. A store file overwritten with broken text reads as empty, and its id
 * is listed under flag 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    Context ctx;

    @Before
    public void fresh() {
        ctx = RuntimeEnvironment.getApplication();
        TestStores.fresh(ctx);
    }

    @Test
    public void mmkvStoreReadsBackAfterRestart() {
        BasePreferences.Editor editor = PrefsRegistry.get(ctx, "_hits").edit();
        editor.putLong("ps", 7L).putInt("cnt", 3).putList("hb", Arrays.asList(1L, 2L));
        assertTrue(editor.commit(true));
        TestStores.restart();
        LocalStore store = PrefsRegistry.get(ctx, "_hits");
        assertEquals(7L, store.getLong("ps", 0));
        assertEquals(3, store.getInt("cnt", 0));
        assertEquals(Arrays.asList(1L, 2L), store.getLongs("hb", new ArrayList<>()));
        // With hb = [1, 2], the test expects getLastHit to give 2.
        assertEquals(2L, HitStore.getLastHit(store));
    }

    @Test
    public void damagedMmkvFileIsDiscardedAndFlagged() throws Exception {
        PrefsRegistry.get(ctx, "_bad").edit().putLong("a", 1L).commit(true);
        TestStores.restart();
        // Overwrites the store's file after the restart with an unfinished JSON object, so the
        // next open reads from the damaged file.
        try (FileOutputStream out = new FileOutputStream(new File(MmkvStore.getRootDir(ctx), "_bad"))) {
            out.write("{\"a\":".getBytes());
        }
        assertEquals(0L, PrefsRegistry.get(ctx, "_bad").getLong("a", 0));
        // The lost value falls back to the default 0, and the store's id is listed under flag 2.
        assertEquals(Arrays.asList("_bad"), MmkvStore.getIdsWithFlag(2));
    }

    @Test
    public void jsonStoreReadsBackAfterRestart() throws Exception {
        JsonPrefsStore store = PrefsFactory.open(ctx, "_base_sess");
        assertTrue(store.edit().putString("r", "utm_source=x").putLong("rc", 42L).commit());
        // The JSON store's commit is not awaited directly; the test instead waits for the file
        // that addTempMarker names from the store's target.
        File saved = SafeFileTask.addTempMarker((File) store.storage.target);
        // Polls at most 500 times, 10 ms apart, about 5 s in all, before the restart.
        for (int i = 0; i < 500 && !saved.exists(); i++) Thread.sleep(10);
        TestStores.restart();
        store = PrefsFactory.open(ctx, "_base_sess");
        assertEquals("utm_source=x", store.getString("r", null));
        assertEquals(42L, store.getLong("rc", 0));
        // A key that was never written gives back the default.
        assertEquals("none", store.getString("iv", "none"));
    }
}
