/*
 * Builds blFullBackupAgent with Robolectric and calls onRestoreFinished once. It then checks that
 * BillingUtils.appendBackupInfo writes "restore cnt:1" into the report it is given.
 */
package com.lorsaza.gphone.base.app.backup;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BillingUtils;

/** The app's backup agent counts each restore, and the app's report prints the count. */
@RunWith(RobolectricTestRunner.class)
public class BackupAgentTest {
    @Test
    public void restoreIsCountedInTheReport() {
        blFullBackupAgent agent = Robolectric.buildBackupAgent(blFullBackupAgent.class).create().get();
        agent.onRestoreFinished();
        StringBuilder report = new StringBuilder();
        BillingUtils.appendBackupInfo(agent, report);
        // The report is also the assertion message, so a failing run prints what was written.
        assertTrue(report.toString(), report.toString().contains("restore cnt:1"));
    }
}
