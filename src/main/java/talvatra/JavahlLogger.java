/*
 * Log sink that writes Subversion notifications, commit results and plain messages as timestamped
 * lines to a print stream. Every output goes through log, which masks basic-auth credentials
 * before printing. With a null stream every method returns without output, and onCompleted does
 * nothing.
 */
package talvatra;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.CommitInfo;

public final class JavahlLogger implements LogSink {
    private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");  //$NON-NLS-1$

    private final Logger2 logger = LoggerFactory.getLogger("talvatra.javahl");

    private final PrintStream stream;
    private final long startTime;
    private final boolean verbose;

    public JavahlLogger(PrintStream stream, long startTime, boolean verbose) {
        this.stream = stream;
        this.startTime = startTime;
        this.verbose = verbose;
    }

    @Override
    public void onNotify(ClientNotifyInformation information) {

        if (stream == null)
            return;

        StringBuilder sb = new StringBuilder();
        sb.append("[Event]");
        sb.append(" file: ");
        sb.append(information.getPath());
        sb.append(" action: ");
        sb.append(information.getAction());
        sb.append(" content status: ");
        sb.append(information.getContentState());
        sb.append(" properties status: ");
        sb.append(information.getPropState());

        log(sb.toString(), null);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        // Only commit events are printed. Their payload is cast to CommitEvent, and a post-commit
        // error is appended when the commit info carries one.
        if (event.isCommit()) {
            if (stream == null)
                return;

            CommitInfo info = ((CommitEvent) event.getPayload()).getCommitInfo();

            StringBuilder sb = new StringBuilder();

            sb.append("[Commit]");
            sb.append(" author: ");
            sb.append(info.getAuthor());
            sb.append(" date: ");
            sb.append(info.getDate());
            sb.append(" repo: ");
            sb.append(info.getReposRoot());
            sb.append(" revision: ");
            sb.append(info.getRevision());

            if (info.getPostCommitError() != null)
                sb.append(" error: ").append(info.getPostCommitError());

            log(sb.toString(), null);
        }

    }

    @Override
    public void log(String message, Throwable error) {
        if (stream == null)
            return;

        message = maskCredentials(message);

        long currentTime = System.currentTimeMillis();
        // Each line carries the wall-clock time, the milliseconds since startTime padded to width
        // 9, and the thread name plus its Describer text, then the message. An error's stack trace
        // follows on the same stream.
        String offset = StringUtil.pad(String.valueOf(currentTime - startTime), 9, 0, ' ');
        stream.println(DATE_FORMAT.format(new Date(currentTime)) + ' ' + offset + " [" + Thread.currentThread().getName() + Describer.describe(Thread.currentThread()) + "] "  + message); //$NON-NLS-1$
        if (error != null) {
            error.printStackTrace(stream);
        }
    }

    public void close() {
        if (stream != null)
            stream.close();
    }

    /**
     * Blanks the token after the first "Authorization:" header that uses the Basic scheme. The
     * match is case-insensitive on a lowercased copy, but the cut is made in the original message.
     * A null or non-matching message is returned unchanged, and so is one with only spaces after
     * "basic".
     */
    private static String maskCredentials(String message) {
        final String filter = "authorization:"; //$NON-NLS-1$
        final String magicWord = "basic";  //$NON-NLS-1$

        final String lower = message != null ? message.toLowerCase() : "";

        if (!lower.contains(filter))
            return message;
        final int filterPos = lower.indexOf(filter) + filter.length();
        final String check = lower.substring(filterPos).trim();
        if (!check.startsWith(magicWord))
            return message;

        // Example: in "Authorization: Basic abc123 x", filterPos is 14 and start moves past
        // "basic" to 20, then past the space to 21. The next space is at 27, so end is 26, and the
        // six characters become "XXXXXX".
        int start = lower.indexOf(magicWord, filterPos) + magicWord.length();
        while (start < lower.length() && lower.charAt(start) == ' ')
            start++;
        if (start == lower.length())
            return message;
        // the credentials end at the next space or at the end of the message
        final int spacePos = lower.indexOf(' ', start);
        final int end = (spacePos < 0 ? lower.length() : spacePos) - 1;

        return message.substring(0, start) + StringUtil.pad("", end - start + 1, 'X') + message.substring(end + 1);
    }

}
