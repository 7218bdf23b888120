package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * A working copy with an svn:externals definition: the first scan finds the external's working
 * copy and the window's notification bar tells of it, and of nothing of the project's own
 * repository; its Watch for Changes keeps the external's trunk among the watched locations.
 */
class ExternalsNoticeTest {

    @TempDir
    Path temp;

    @Test
    void externalOfAnotherRepositoryIsNoticed() throws Exception {
        // The project's working copy is a trunk (its repository's layout is found), the external
        // the trunk of another repository.
        final Path repo = temp.resolve("repo");
        final Path wc = temp.resolve("wc");
        final Path lib = temp.resolve("lib");
        for (Path repository : new Path[] {repo, lib}) {
            SvnFixture.run(temp, "svnadmin", "create", repository.toString());
            SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "layout", repository.toUri() + "trunk", repository.toUri() + "tags");
        }
        SvnFixture.run(temp, "svn", "checkout", "-q", repo.toUri() + "trunk", wc.toString());
        SvnFixture.run(wc, "svn", "propset", "-q", "svn:externals", "lib " + lib.toUri() + "trunk", ".");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "externals");
        SvnFixture.run(wc, "svn", "update", "-q");
        final Path settings = foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final Link notice = await(display, () -> find(window, Link.class, l -> l.isVisible() && l.getText().contains("external was found")));
        final String text = ui(display, notice::getText);
        assertTrue(text.contains("1 (new) external was found.") && text.contains(lib.toUri() + "trunk"), text);

        // Watch for Changes: the dialog lists the external's trunk, and OK keeps it watched.
        ui(display, () -> {
            final Event event = new Event();
            event.text = "command-configure-watching-urls";
            notice.notifyListeners(SWT.Selection, event);
            return null;
        });
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && LauncherTest.hasButton(s, "Add...")));
        assertTrue(ui(display, () -> find(dialog, Table.class, t -> t.getItemCount() == 1) != null));
        ui(display, () -> LauncherTest.press(dialog, "OK"));
        // the transactions then read the new location's log, whose cache is made first
        final Shell cache = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "Create Cache")));
        ui(display, () -> LauncherTest.press(cache, "Create Cache"));
        await(display, () -> Files.readString(settings.resolve("projects.yml")).replace("\\/", "/").contains(lib.toUri() + "trunk"));
        // The caches are written in the background until the transactions show both locations'
        // revisions; Exit does not wait for that, so the test does before the temporary directory goes.
        await(display, () -> find(window, Tree.class, t -> Arrays.stream(t.getItems())
            .anyMatch(i -> i.getText().contains("project (2 revisions)") && i.getText().contains("trunk (1 revisions)"))));
        LauncherTest.exitFromWindow(display, program);
    }
}
