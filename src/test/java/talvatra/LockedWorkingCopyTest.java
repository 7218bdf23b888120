package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.svn;

/**
 * A working copy left locked by an interrupted commit: the window's first scan offers to clean it up, and taking the
 * offer (OK on the question) unlocks it.
 */
class LockedWorkingCopyTest {

    @TempDir
    Path temp;

    @Test
    void theCleanUpOfferUnlocksAWorkingCopyLeftLocked() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        // the commit's editor ends the svn that called it, so the working copy stays locked
        final Path editor = temp.resolve("editor.sh");
        Files.writeString(editor, "#!/bin/sh\np=$PPID\nwhile [ \"$p\" -gt 1 ]; do\n"
                + "  case \"$(cat /proc/$p/comm)\" in svn) kill -9 \"$p\"; exit 0;; esac\n"
                + "  p=$(awk '{print $4}' /proc/$p/stat)\ndone\n");
        assertTrue(editor.toFile().setExecutable(true));
        final ProcessBuilder commit = new ProcessBuilder("svn", "commit", "--force-interactive").directory(wc.toFile());
        commit.environment().put("SVN_EDITOR", editor.toString());
        commit.start().waitFor();
        assertTrue(svn(wc, "status").contains("  L "), "locked");

        final Path settings = Files.createDirectories(temp.resolve("settings"));
        Files.createFile(settings.resolve("license"));
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");
        final Display display = LauncherTest.awaitDisplay(LauncherTest.start(wc.toString()));
        final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
        modal.setAccessible(true);
        LauncherTest.await(display, () -> modal.invoke(display) != null);
        // the question's OK, as the button answers it (SWT offers no call for it)
        final java.lang.reflect.Field handle = org.eclipse.swt.widgets.MessageBox.class.getDeclaredField("handle");
        handle.setAccessible(true);
        LauncherTest.ui(display, () -> {
            org.eclipse.swt.internal.gtk.OS.g_signal_emit_by_name(handle.getLong(modal.invoke(display)), "response\0".getBytes(), SWT.OK);
            return null;
        });
        final long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end && svn(wc, "status").contains("  L ")) {
            Thread.sleep(200);
        }
        assertFalse(svn(wc, "status").contains("  L "), svn(wc, "status"));
    }
}
