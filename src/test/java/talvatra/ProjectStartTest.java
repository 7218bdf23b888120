package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.exitFromWindow;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * The starts of the project window as a user has them: the setup wizard's First Steps set up a
 * local repository, a later start, on an unversioned directory, offers a project whose directory
 * is gone for removal, and a start on an older working copy offers its upgrade.
 */
class ProjectStartTest {

    @TempDir
    Path temp;

    @Test
    void aPathInsideNestedProjectsBelongsToTheInnerProject() throws Exception {
        final Path outer = Files.createDirectories(temp.resolve("outer"));
        final Path inner = Files.createDirectories(outer.resolve("inner"));
        final Path settings = Files.createDirectories(temp.resolve("settings"));
        // The inner project is listed first.
        Files.writeString(settings.resolve("projects.yml"), "{\"tree\":{\"nodes\":[{\"nodes\":["
                + "{\"project\":{\"name\":\"inner\",\"roots\":\"" + inner.toString().replace("/", "\\/") + "\"}},"
                + "{\"project\":{\"name\":\"outer\",\"roots\":\"" + outer.toString().replace("/", "\\/") + "\"}}]}]}}");
        final ProjectFinder finder = new ProjectFinder(ProjectsConfig.create(settings, null, new HashSet()),
                ProjectDefaults.create(settings, null, new HashSet()));
        assertEquals("inner", finder.findProject(inner.resolve("sub")).getName());
        assertEquals("outer", finder.findProject(outer.resolve("sub")).getName());
    }

    @Test
    void firstStepsSetUpARepositoryAndALaterStartRemovesAProjectWhoseDirectoryIsGone() throws Exception {
        final Path settings = temp.resolve("settings");
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");

        Thread program = start();
        Display display = awaitDisplay(program);
        final Shell setup = await(display, () -> findShell(display, "Set Up TalvaTra"));
        // Next with the agreement unticked stays on the page: no licence is requested.
        ui(display, () -> press(setup, "Next >"));
        Thread.sleep(2000);
        assertNull(ui(display, () -> findShell(display, b -> hasButton(b, "Retry"))), "a licence request before the agreement");
        ui(display, () -> {
            final Button agree = find(setup, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
            agree.setSelection(true);
            agree.notifyListeners(SWT.Selection, new Event());
            return press(setup, "Next >");
        });
        final Shell refused = await(display, () -> findShell(display, b -> hasButton(b, "Retry")));
        ui(display, () -> press(refused, "Retry"));
        final Shell offer = await(display, () -> findShell(display, b -> hasButton(b, "Use Foundation Edition")));
        ui(display, () -> press(offer, "Use Foundation Edition"));
        await(display, () -> find(setup, Button.class, b -> "< Back".equals(b.getText()) && b.isEnabled()));
        ui(display, () -> press(setup, "Next >"));
        // First Steps: "Set up a (local) repository", then Finish.
        await(display, () -> find(setup, Button.class, b -> "Finish".equals(b.getText())));
        ui(display, () -> {
            final Button repository = find(setup, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0 && b.isVisible());
            repository.setSelection(true);
            repository.notifyListeners(SWT.Selection, new Event());
            return press(setup, "Finish");
        });

        // A name with a space: the Import wizard's field shows it as typed, and its location page opens it.
        final Path repository = temp.resolve("new repository");
        final Shell local = await(display, () -> findShell(display, "Set Up Local Repository"));
        // The location field takes the dialog's width, its Browse button its own.
        await(display, local::isVisible);
        assertTrue(ui(display, () -> find(local, Combo.class, c -> true).getSize().x > find(local, Button.class, b -> b.getText().startsWith("Browse")).getSize().x),
                "the location field is wider than its Browse button");
        // A directory that is not empty is refused (the platform's message box, which a timer
        // closes), and the dialog stays for another.
        final AtomicBoolean notEmpty = new AtomicBoolean();
        display.asyncExec(() -> {
            display.timerExec(2000, () -> {
                notEmpty.set(true);
                LauncherTest.closeMessageBox(display);
            });
            find(local, Combo.class, c -> true).setText(settings.toString());
            press(local, "OK");
        });
        await(display, notEmpty::get);
        assertFalse(ui(display, local::isDisposed), "the dialog stays open");
        ui(display, () -> {
            find(local, Combo.class, c -> true).setText(repository.toString());
            return press(local, "OK");
        });
        // Proceeding with importing, the Import wizard offers the new repository's URL.
        final Shell wizard = await(display, () -> findShell(display, s -> hasButton(s, "Next >")));
        ui(display, () -> {
            RepositoryBrowserTest.type(find(wizard, Combo.class, Combo::isVisible), settings.toString());
            return press(wizard, "Next >");
        });
        await(display, () -> find(wizard, Combo.class, c -> c.isVisible() && c.getText().endsWith(repository.getFileName().toString())));
        assertTrue(Files.exists(repository.resolve("format")) && ui(display, local::isDisposed));
        ui(display, () -> press(wizard, "Next >"));
        await(display, () -> find(wizard, Label.class, l -> l.getText().startsWith("HEAD of ") && l.getText().endsWith("/new repository")));
        ui(display, () -> press(wizard, "Cancel"));
        exitFromWindow(display, program);

        // A project whose root directory no longer exists is offered for removal at the next start.
        Files.writeString(settings.resolve("projects.yml"), "{\"tree\":{\"nodes\":[{\"nodes\":[{\"project\":{\"name\":\"gone\",\"roots\":\""
                + temp.resolve("gone").toString().replace("/", "\\/") + "\"}}]}]}}");
        Files.delete(settings.resolve("port"));
        // This start's path is an unversioned directory, whose files the window lists as unversioned.
        final Path plain = Files.createDirectory(temp.resolve("plain"));
        Files.writeString(plain.resolve("p.txt"), "p\n");
        program = start(plain.toString());
        final Display again = awaitDisplay(program);
        final Shell obsolete = await(again, () -> findShell(again, "Obsolete Projects"));
        ui(again, () -> press(obsolete, "Remove"));
        await(again, () -> findShell(again, s -> LauncherTest.fileRow(s, "p.txt", "Unversioned") != null));
        exitFromWindow(again, program);
        assertFalse(Files.readString(settings.resolve("projects.yml")).contains("gone"), "the project was removed");
        assertTrue(Files.isDirectory(repository.resolve("db")), "the repository stays");
    }

    @Test
    void theUpgradeOfferOfAnOlderWorkingCopyOpensTheProjectOnOkAndKeepsTheProgramOnCancel() throws Exception {
        final Path wc = olderWorkingCopy(SvnFixture.workingCopy(temp));
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        final Path settings = LauncherTest.foundationSettings(temp);

        Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        // The offer is the platform's message box; it is answered OK as its button does.
        await(display, () -> CleanUpLockedRootTest.messageBox(display) != 0);
        ui(display, () -> {
            org.eclipse.swt.internal.gtk.OS.g_signal_emit_by_name(CleanUpLockedRootTest.messageBox(display), org.eclipse.swt.internal.gtk.OS.response, SWT.OK);
            return null;
        });
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        await(display, () -> LauncherTest.fileRow(window, "changed.txt", "Modified"));
        assertFalse(Files.readString(settings.resolve("talvatra.log")).contains("IllegalStateException"));
        assertTrue(CommandRun.svn(wc, "status").startsWith("M"), "svn reads the upgraded working copy");
        exitFromWindow(display, program);

        final Path other = olderWorkingCopy(SvnFixture.otherWorkingCopy(temp));
        Files.delete(settings.resolve("port"));
        program = start(other.toString());
        final Display again = awaitDisplay(program);
        await(again, () -> CleanUpLockedRootTest.messageBox(again) != 0);
        ui(again, () -> {
            LauncherTest.closeMessageBox(again);
            return null;
        });
        Thread.sleep(3000);
        assertTrue(program.isAlive(), "Cancel keeps the program running");
        exitFromWindow(again, program);
    }

    /**
     * The working copy in the format before Subversion 1.8, for which plain svn asks for an upgrade.
     */
    private static Path olderWorkingCopy(Path wc) throws Exception {
        SvnFixture.run(wc, "sqlite3", ".svn/wc.db", "PRAGMA user_version=29; ALTER TABLE nodes DROP COLUMN inherited_props;");
        return wc;
    }
}
