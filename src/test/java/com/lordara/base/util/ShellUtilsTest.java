/*
 * Checks that ShellUtils.execCommand finishes and collects 300000 bytes each from stdout and
 * stderr, so it must drain both streams while the shell runs. The 30 s timeout catches a hang.
 */
package com.lordara.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Commands whose output is more than a pipe holds. */
public class ShellUtilsTest {

    @Test(timeout = 30000)
    public void aLongOutputIsReadWhileTheShellRuns() {
        String cmd = "head -c 300000 /dev/zero | tr '\\0' a; head -c 300000 /dev/zero | tr '\\0' b >&2";
        ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, false, true);
        assertEquals(0, result.exitCode);
        assertEquals(300000, result.output.length());
        assertEquals(300000, result.errorOutput.length());
        // The same command must also end with exit code 0 when the last argument is false.
        assertEquals(0, ShellUtils.execCommand(cmd, false, false).exitCode);
    }
}
