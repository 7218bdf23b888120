package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * The Properties menu's and the lock entries' commands, run on a working copy as the window's actions hand them on.
 */
class PropertyAndLockJobsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void editPropertiesWritesTheDialogRowsOnTheDirectoryAlone() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        svn(wc, "propset", "kept", "1", ".");
        svn(wc, "propset", "old", "2", ".");
        svn(wc, "propset", "gone", "3", ".");
        // The dialog's rows after an edit of "kept" and a rename of "old"; "gone" was deleted.
        final PropertyDraft kept = new PropertyDraft();
        kept.setNameAndValue("kept", SvnProperty.encodeValue("1b"));
        final PropertyDraft renamed = new PropertyDraft();
        renamed.setNameAndValue("new", SvnProperty.encodeValue("2"));
        run.perform(new PropertyApplyOperation(path(wc, ""), new ArrayList<>(List.of(kept, renamed)), true, true));

        assertEquals("Properties on '.':\n  kept\n    1b\n  new\n    2", svn(wc, "proplist", "-v", ".").strip());
        assertEquals("", svn(wc, "proplist", "same.txt").strip());
    }

    @Test
    void editPropertiesShowsARowEditedInPlaceAnew() {
        final Shell shell = new Shell(Display.getDefault());
        try {
            final TableWrapper table = new TableWrapper(true, shell);
            table.configure(new PropertyNameColumn());
            table.create();
            final ListModel model = new ListModel(table);
            final PropertyDraft row = new PropertyDraft();
            row.setNameAndValue("old", SvnProperty.encodeValue("1"));
            model.setItems(new RealmSet(List.of(row)));
            assertEquals("old", table.getTable().getItem(0).getText(0));
            // Edit... (a rename too) changes the row itself, then tells the list.
            row.setName("new");
            model.getItems().notifyChanged();
            assertEquals("new", table.getTable().getItem(0).getText(0));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void needsLockSetsItsPropertyOnTheSelectedFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        run.perform(new PropertyValueAction(List.of(path(wc, "same.txt")), "svn:needs-lock", "*", false));
        assertEquals("*", svn(wc, "propget", "svn:needs-lock", "same.txt").strip());
    }

    @Test
    void openFindsTheNeedsLockOfTheFileItself() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        svn(wc, "propset", "svn:needs-lock", "*", "same.txt");
        final SvnSession session = CommandRun.online();
        // Edit > Open asks to lock a file that has the property, as LockAndOpenAction reads it.
        assertTrue(LockAndOpenAction.needsLock(WorkingCopy.getDirStatus(wc.resolve("same.txt"), session), session));
        assertFalse(LockAndOpenAction.needsLock(WorkingCopy.getDirStatus(wc.resolve("changed.txt"), session), session));
    }

    @Test
    void openLocksNoFileThatNoToolOpens() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        svn(wc, "propset", "svn:needs-lock", "*", "same.txt");
        final RepoPath2 locked = path(wc, "same.txt");
        // Only changed.txt has an external tool; same.txt needs a lock but would never be opened.
        final ExternalTool tool = ExternalTool.createWithCommand("Open File", "true", "", true, Boolean.TRUE);
        final ToolLookup tools = stub(ToolLookup.class, (name, args) -> ((String) args[0]).endsWith("changed.txt") ? tool : null);
        final EncodedIo io = stub(EncodedIo.class, (name, args) -> "UTF-8");
        final OpenFileContext context = stub(OpenFileContext.class, (name, args) -> name.equals("getToolRegistry") ? tools : (EncodedIoFactory) settings -> io);
        final List<Task> queued = new ArrayList<>();
        final Host host = stub(Host.class, (name, args) -> switch (name) {
            case "createSvnEnvironment" -> (SvnContext) CommandRun::online;
            case "getSource" -> SourceUrls.of(locked.getRoot());
            case "getCommandQueue" -> (CommandQueue) queued::add;
            default -> null;
        });
        // Without a file to lock, Open queues the opening at once and asks no lock question.
        LockAndOpenAction.openFiles(List.of(locked, path(wc, "changed.txt")), stub(ProjectTreeView.class, (name, args) -> null), context, host,
                stub(MessageEditorFactory.class, (name, args) -> null));
        assertEquals(1, queued.size());
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answers) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> answers.apply(method.getName(), args));
    }

    @Test
    void bugtraqPropertiesAreSetOnTheDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final BugtraqProperties properties = BugtraqProperties.create("Issue:", true, "http://tracker.example/%BUGID%", "Issue %BUGID%", true, false, null, null);
        run.perform(new PropertyApplyOperation(path(wc, ""), BugtraqProperties.toProperties(properties), true, false));
        assertEquals("http://tracker.example/%BUGID%", svn(wc, "propget", "bugtraq:url", ".").strip());
    }

    @Test
    void lockUpdatesToHeadAndStealsTheLockOfAnotherWorkingCopy() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(SvnFixture.otherWorkingCopy(temp), "svn", "lock", "-q", "-m", "theirs", "same.txt");
        final RepoPath2 file = path(wc, "same.txt");
        assertNull(run.performOnline(new LockFilesOperation(List.of(file), "mine", true, true, null, SourceUrls.of(file.getRoot()))));
        assertEquals("K", svn(wc, "status", "same.txt").substring(5, 6));
        assertTrue(svn(wc, "info", "same.txt").contains("mine"));
    }

    @Test
    void breakLockRemovesTheLockOfAnotherWorkingCopy() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(SvnFixture.otherWorkingCopy(temp), "svn", "lock", "-q", "same.txt");
        run.performOnline(new UnlockOperation(List.of(new ReposLocation(path(wc, "same.txt"), false)), true, null));
        assertFalse(svn(wc, "info", temp.resolve("repo").toUri() + "same.txt").contains("Lock Owner"));
    }

    @Test
    void unlockOfADirectoryUnlocksTheFilesLockedBelowIt() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        svn(wc, "mkdir", "dir two");
        svn(wc, "move", "same.txt", "dir two/same.txt");
        svn(wc, "commit", "-m", "moved");
        svn(wc, "lock", "dir two/same.txt");
        final RepoPath2 dir = path(wc, "dir two");
        // Break Lock on the tree's directory: its locks are scanned in the working copy and on the server.
        run.performOnline(new UnlockOperation(List.of(ReposLocation.of(dir, true)), true, SourceUrls.of(dir.getRoot())));
        assertFalse(svn(wc, "info", "dir two/same.txt").contains("Lock Owner"));
    }

    @Test
    void locksOverviewReadsTheLockOfTheFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        svn(wc, "lock", "-m", "editing", "same.txt");
        final List<ReposLock> shown = new ArrayList<>();
        final TaskResult result = new LockInfoTask(path(wc, "same.txt"), (target, state, lock, needsLock) -> shown.add(lock))
                .perform(CommandRun.online(), ErrorHandler.NONE, CancelToken.NONE);
        result.execute(null);
        assertEquals("editing", shown.get(0).getComment());
    }
}
