/*
 * Checks that the export folder is the export subfolder of the io_path preference and is resolved
 * only once that subfolder exists. Before that, resolveExportFolder gives null and records an
 * error naming the root. Afterwards, it gives the folder and records no error.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExportFolderResolverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exportFolderMustExist() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File root = tmp.newFolder("sd");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("io_path", root.getPath()).commit();
        // The error log is read through static calls and kept between them, so it is cleared
        // before each case is checked.
        ExportFolderResolver.clearErrorLog();

        assertNull(ExportFolderResolver.resolveExportFolder(ctx));
        assertEquals("Storage directory is invalid: " + root.getPath(), ExportFolderResolver.getErrorLog());

        // mkdir returns true only when it creates the folder, so this also shows the folder was
        // absent before.
        assertTrue(new File(root, "export").mkdir());
        ExportFolderResolver.clearErrorLog();
        StorageFolder export = ExportFolderResolver.resolveExportFolder(ctx);
        assertNotNull(export);
        assertEquals(new File(root, "export").getPath(), export.getPath());
        assertNull(ExportFolderResolver.getErrorLog());
    }
}
