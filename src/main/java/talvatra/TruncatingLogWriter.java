/*
 * Cuts commit messages longer than the configured limit so that the stored text, including an
 * appended marker, is exactly the limit in length. It then forwards each message, wrapped as a
 * LogRevision, to the given sink.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import org.jetbrains.annotations.NotNull;

/**
 * Truncates overly long commit messages before passing the log entries on to the
 * delegate sink.
 */
class TruncatingLogWriter extends SvnMessageListener {

    /**
     * Read once at class initialisation from the logcache.maximumMessageLength setting.
     */
    private final static int maximumMessageLength = new @QPropDescI(
            key = "logcache.maximumMessageLength",
            def = 16384,
            desc = "Sets a length limit for the storage of commit messages, in characters. " +
                   "Commit messages whose lengths exceed this limit will be truncated, and " +
                   "a note about the truncation will be appended."
    ) MaximumMessageLengthProperty().getValue();

    private final Logger2 log;
    private final RevisionSink delegate;
    
    public TruncatingLogWriter(final RevisionSink delegate, final LogCacheContext ctx) {
        this.log = ctx.createLogger("talvatra.logcache");
        this.delegate = new DelegatingSink(delegate);
    }

    @Override
    public void onMessage(@NotNull final LogMessage e) {
        if (e.getMessage() != null && e.getMessage().length() > maximumMessageLength) {
            log.info("Truncating log message of revision "
                                                  + e.getRevision() + " from " + e.getMessage().length() + " to "
                                                  + maximumMessageLength + " characters.");
            // The kept prefix leaves room for the 27-character marker: with the default 16384, the
            // first 16357 characters are kept and the result is 16384 characters long.
            e.setMessage(e.getMessage().substring(
                    0, maximumMessageLength - "... (truncated by TalvaTra)".length())
                    + "... (truncated by TalvaTra)");
        }

        final LogRevision w = new LogRevision(e);
        delegate.accept(w);
    }
}
