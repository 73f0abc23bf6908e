/*
 * Checks that runCommand returns a command's standard output even after the command has written
 * 300000 bytes to standard error, within a 20-second timeout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class SystemHelperTest {
    @Test(timeout = 20000)
    public void commandThatFillsStandardErrorStillReturnsItsOutput() {
        List<?> lines = SystemHelper.runCommand(new String[] {"sh", "-c", "head -c 300000 /dev/zero >&2; echo done"});
        assertEquals(List.of("done"), lines);
    }
}
