package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Tag/Branch > Configure Layout on a working copy of trunk: the dialog shows the layout of the
 * repository root, and the tags the user adds are written to the repository settings, from which
 * the next start reads them.
 */
class TagBranchLayoutDialogTest {

    @TempDir
    Path temp;

    @Test
    void configureLayoutStoresTheEditedTags() throws Exception {
        final Path repo = temp.resolve("repo");
        final String root = repo.toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svnadmin", "create", repo.toString());
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "layout", root + "/trunk", root + "/branches", root + "/tags");
        final Path wc = temp.resolve("wc");
        SvnFixture.run(temp, "svn", "checkout", "-q", root + "/trunk", wc.toString());
        final Path settings = foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final MenuItem configure = await(display, () -> {
            final MenuItem found = item(item(window.getMenuBar(), "Tag/Branch").getMenu(), "Configure Layout");
            return found.getEnabled() ? found : null;
        });
        ui(display, () -> {
            configure.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell dialog = await(display, () -> findShell(display, LayoutStrings.getConfigureTitle()));
        assertTrue(ui(display, () -> find(dialog, Text.class, t -> root.equals(t.getText())) != null));
        ui(display, () -> {
            find(dialog, Text.class, t -> "tags/*".equals(t.getText())).setText("tags/*,releases/*");
            return press(dialog, "OK");
        });
        await(display, dialog::isDisposed);

        final NodeIndex restarted = new NodeIndexImpl(SettingsStore.open(settings.resolve("repositories.yml")).getList("layouts"));
        final SvnUrl release = SvnUrl.parse(root + "/releases/r1");
        assertEquals(SvnUrl.parse(root), restarted.findLayout(release, true).getRoot());
        // As the commit asks before committing to a tag (CommitAction.isEntryLocked).
        assertTrue(restarted.findLayout(release, true).getMatcher().isRemote(release));
    }
}
