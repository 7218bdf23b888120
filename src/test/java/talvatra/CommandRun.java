package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

/**
 * Runs a command as the program's command performer does and records what it reports; runs the svn CLI to check results.
 */
final class CommandRun implements ActionContext, ActionProgress {

    final List<RepoPath2> done = new ArrayList<>();
    final List<String> messages = new ArrayList<>();

    TaskResult perform(CommandExecutor command) throws SubversionException {
        return command.perform(SvnSession.createDefault(), this, this, ErrorHandler.NONE, CancelToken.NONE);
    }

    /**
     * Runs a command that reaches the repository, in a session that is not offline (the default session starts offline).
     */
    TaskResult performOnline(CommandExecutor command) throws SubversionException {
        return command.perform(online(), this, this, ErrorHandler.NONE, CancelToken.NONE);
    }

    /**
     * A session that may reach the repository, as the program's repository actions open it.
     */
    static SvnSession online() {
        return new SvnSession(DefaultSettings.DEFAULT, ClientSettings.create(), AuthnPrompts.DEFAULT, new OfflineMode(false));
    }

    static RepoPath2 path(Path wc, String relative) {
        return new RepoPath2(relative.isEmpty() ? FileKey.ROOT : FileKey.fromString(relative), new RepoRoot(wc, "wc"));
    }

    static String svn(Path dir, String... args) throws IOException, InterruptedException {
        final List<String> command = new ArrayList<>(List.of("svn"));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    @Override
    public void onNotification(ChangeKind2 event, ReposLocation path, String evaluatedTag, Severity severity) {
    }

    @Override
    public void onMessage(String message) {
        messages.add(message);
    }

    @Override
    public NotifyListener startOperation(ErrorHandler handler, CancelToken cancelToken) {
        return new NoOpNotifyListener();
    }

    @Override
    public void markAdded(RepoPath2 target) {
        done.add(target);
    }

    @Override
    public void markRemoved(RepoPath2 target) {
    }

    @Override
    public void markWithKind(RepoPath2 target, Depth3 depth) {
    }
}
