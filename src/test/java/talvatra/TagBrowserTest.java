package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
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
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Tag/Branch > Show Tags on a working copy of trunk: the tag browser starts at the repository root
 * (the layout the opened working copy registered) and lists the tags below tags/.
 */
class TagBrowserTest {

    @TempDir
    Path temp;

    @Test
    void showTagsListsTheTagsOfTheRepository() throws Exception {
        final Path repo = temp.resolve("repo");
        final String root = repo.toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svnadmin", "create", repo.toString());
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "layout", root + "/trunk", root + "/branches", root + "/tags");
        SvnFixture.run(temp, "svn", "copy", "-q", "-m", "tag", root + "/trunk", root + "/tags/v1");
        final Path wc = temp.resolve("wc");
        SvnFixture.run(temp, "svn", "checkout", "-q", root + "/trunk", wc.toString());
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final MenuItem showTags = await(display, () -> {
            final MenuItem found = item(item(window.getMenuBar(), "Tag/Branch").getMenu(), "Show Tags");
            return found.getEnabled() ? found : null;
        });
        ui(display, () -> {
            showTags.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell browser = await(display, () -> findShell(display, "Tag Browser"));
        final TreeItem top = await(display, () -> {
            final Tree tree = find(browser, Tree.class, t -> t.getItemCount() > 0);
            return tree != null ? tree.getItem(0) : null;
        });
        assertEquals(root, ui(display, top::getText));
        final TreeItem tags = await(display, () -> child(expand(top), "tags"));
        assertTrue(await(display, () -> child(expand(tags), "v1") != null));
    }

    private static TreeItem expand(TreeItem item) {
        if (!item.getExpanded()) {
            final Event event = new Event();
            event.item = item;
            item.getParent().notifyListeners(SWT.Expand, event);
            item.setExpanded(true);
        }
        return item;
    }

    private static TreeItem child(TreeItem item, String name) {
        for (TreeItem child : item.getItems()) {
            if (name.equals(child.getText())) {
                return child;
            }
        }
        return null;
    }
}
