/*
 * Resolves a revision range for one file and builds an AnnotationModel of the revision behind each
 * line. It does this either by fetching the full text of each file revision or by asking the
 * server for a blame. execute passes the task's fields to the static annotate. annotate checks the
 * resolved revision against the latest one, picks one of the two builders, and returns a callback
 * that later reports no revisions or hands the model to the handler. Cancellation is checked
 * through the CancelToken and by the CancelCheckingMonitor given to the session, and shows up as
 * AuthCancelledException.
 */
package talvatra;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.BlameLineCallback;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnnotateTask extends StatusTask {
    private final RevisionSpec client;
    private final boolean ignoreMergeInfo;
    private final boolean blameAllRevisions;
    private final PegRevision target;
    private final LogSession2 context;

    @Nullable
    public static TaskResult annotate(PegRevision target, RevisionSpec spec, boolean force,
            boolean blameAllRevisions, SvnSession svn, LogSession2 logSession, ErrorHandler errorHandler,
            CancelToken cancelToken, ActionContext2 actionContext, AnnotateHandler handler) throws ClientException {
        SvnUrl url = target.getUrl();
        SvnRevision resolved = spec.resolve(url, new LogCacheService(null),
                svn, AnnotateStrings.getName(), actionContext);
        // If the revision cannot be resolved, the task ends with a null result.
        if (resolved == null) {
            return null;
        } else {
            cancelToken.setCancellable(true);
            Revision revision = resolved.getRevision();
            long revisionNumber = toRevisionNumber(revision);
            long latest = RepositoryQueries.getLatestRevision(url, svn);
            // For example, asking for revision 120 when the latest repository revision is 100
            // fails with a CacheException naming both numbers.
            if (revisionNumber > latest) {
                throw new CacheException("Revision " + revisionNumber + " does not exist",
                        "The latest repository revision is " + latest + ".");
            }
            Revision toRevision;
            // The end of the range is the peg revision when the target has one, otherwise HEAD.
            if (target.getRevision() != null) {
                toRevision = Revision.getInstance(target.getRevision());
            } else {
                toRevision = Revision.HEAD;
            }
            LOG.info("Annotate " + target + " from " + revision + " to " + toRevision + " (force=" +
                    force + ";blameAllRevisions=" + blameAllRevisions + ")");
            SvnOperations ops = svn.createSession(new CancelCheckingMonitor(cancelToken));
            AnnotationModel model;
            if (blameAllRevisions) {
                model = collectHistory(url, revision, toRevision, force, ops, errorHandler, cancelToken);
            } else {
                model = blameDirect(url, revision, toRevision, force, ops, errorHandler, cancelToken);
            }
            // The model is built now. The returned callback gets its context later and calls the
            // handler only if the model has entries.
            return ctx -> {
                if (model.getEntries().isEmpty()) {
                    Dialogs.showMessage(null, AnnotateStrings.getName(), AnnotateStrings.getNoRevisionsMessage(), null, false, ctx);
                    return;
                }
                handler.handle(target, model, ctx, logSession);
            };
        }
    }

    public AnnotateTask(PegRevision target, RevisionSpec client, boolean ignoreMergeInfo, 
            boolean blameAllRevisions, @NotNull SvnContext svnContext, LogSession2 context,
            @NotNull ActionContext2 actionContext) {
        super(svnContext, actionContext);
        this.client = client;
        this.ignoreMergeInfo = ignoreMergeInfo;
        this.target = target;
        this.blameAllRevisions = blameAllRevisions;
        this.context = context;
    }

    @Override
    protected TaskResult execute(SvnSession svn, ErrorHandler errorHandler, CancelToken cancelToken) throws ClientException {
        // The ignoreMergeInfo field is passed as annotate's force flag, and the handler is the
        // session's revision resolver.
        return annotate(target, client, ignoreMergeInfo, blameAllRevisions,
                svn, context, errorHandler, cancelToken, getActionContext(), context.getRevisionResolver());
    }

    private static long toRevisionNumber(Revision revision) {
        if (Revision.Kind.number == revision.getKind()) {
            return ((Revision.Number)revision).getNumber();
        }
        // Any other revision kind goes to a failing precondition check; -1 is only what is left
        // after it.
        Preconditions.check(false, "Not a numbered revision");
        return -1L;
    }

    // Builds the annotation from the full content of every revision of the file.
    private static AnnotationModel collectHistory(SvnUrl url, Revision revision, Revision toRevision,
            boolean force, SvnOperations ops, ErrorHandler errorHandler, CancelToken cancelToken) throws ClientException {
        // The remote may be replaced inside the loop; the finally block disposes whichever one is
        // current at the end.
        RemoteSession remoteSession = ops.openSession(url);
        ISVNRemote remote = remoteSession.getRemote();
        AnnotationBuilder builder;
        try {
            SvnUrl repoUrl = remoteSession.getRepositoryRoot();
            // startRev is the upper bound taken from toRevision, and endRev is the lower bound.
            // History is read from revision 0 up to startRev.
            long startRev = RemoteSession.getRevisionNumber(toRevision, remote);
            long endRev = RemoteSession.getRevisionNumber(revision, remote);
            ArrayList list = new ArrayList();
            builder = new AnnotationBuilder(repoUrl, force);
            errorHandler.setText(Strings.localize("Determining revision"));
            try {
                // A cancel inside the callback is thrown as WrappedException to leave the
                // callback, and is turned into AuthCancelledException below.
                remote.getFileRevisions("", 0L, startRev, false, fr -> {
                    if (cancelToken.isCancelled()) {
                        throw new WrappedException();
                    } else {
                        list.add(builder.addRevision(fr));
                    }
                });
            } catch (WrappedException cancelled) {
                throw new AuthCancelledException(cancelled);
            } catch (ClientException clientError) {
                // Client errors that CacheException treats as ignorable are reported as a cancel
                // rather than a failure.
                if (CacheException.isIgnorable(clientError)) {
                    throw new AuthCancelledException(clientError);
                }
                throw clientError;
            }
            // Cancellation is checked again for each revision, because each text is fetched in its
            // own call.
            for (AnnotatedRevision rev : (Iterable<AnnotatedRevision>) new RevisionIterable(list, errorHandler)) {
                if (cancelToken.isCancelled()) {
                    throw new AuthCancelledException();
                }
                long number = rev.getRevisionValue();
                // For example, with endRev 50, revisions 12 and 40 stay in the builder's history,
                // but their texts are not fetched.
                if (number < endRev) {
                    continue;
                }
                HashMap props = new HashMap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                SvnUrl entryUrl = rev.getLocation();
                errorHandler.setText(Strings.localize("Retrieving " + entryUrl.getUrl() +
                        "@" + number));
                // When the revision lives at a different URL than the open session, that session
                // is disposed and one is opened at the revision's path.
                if (!Objects.equals(SvnUrl.parse(remote.getSessionUrl()), entryUrl)) {
                    remote.dispose();
                    remote = ops.openSession(entryUrl).getRemote();
                }
                // A text can be fetched only for a revision with a non-negative number;
                // getRevisionLong gives null otherwise.
                long revNumber = (Long)Preconditions.checkNotNull(rev.getRevisionLong());
                remote.getFile(revNumber, "", out, props);
                builder.addText(revNumber, out.toByteArray());
            }
        } finally {
            remote.dispose();
        }
        return builder.build();
    }

    private static AnnotationModel blameDirect(SvnUrl url, Revision revision, Revision toRevision, 
            boolean force, SvnOperations ops, ErrorHandler errorHandler, CancelToken cancelToken) {
        // The single-element array lets the log callback store the revision it finds.
        AnnotationModel model = new AnnotationModel(true);
        AnnotatedRevision[] first = new AnnotatedRevision[1];
        // The log runs from toRevision back to revision with a limit of 1, and the null check
        // below keeps only the first entry delivered.
        ops.logMessages(url, toRevision, Collections.singletonList(new org.apache.subversion.javahl.types.RevisionRange(toRevision, revision)),
            false, false, false, null, 1L, (changedPaths, revisionNumber, revProps, hasChildren) -> {
                Set paths = MessageUtil.copyOf(changedPaths);
                LogMessage logMessage = new LogMessage(paths, revisionNumber, revProps, hasChildren);
                if (first[0] == null) {
                    first[0] = new AnnotatedRevision(new PathRevision(url, revisionNumber), null,
                            logMessage.getAuthor(), logMessage.getDate(), logMessage.getMessage(), null);
                }
            });
        // Without a log entry there is no revision to start the merger from, so the task fails.
        if (first[0] == null) {
            throw new CacheException("Could not determine first changed revision for " + url);
        } else {
            AnnotationMerger merger = model.createMerger(first[0]);
            HashMap seen = new HashMap();
            // seen maps each revision number to one AnnotatedRevision, so all lines from the same
            // revision share one object.
            ops.blame(url, toRevision, revision, toRevision, force, true,
                    (BlameLineCallback) (lineNumber, revisionNumber, revProps, mergedRevision, mergedRevProps,
                            mergedPath, localChange, line) -> {
                LogEntry2 entry = new LogEntry2(revProps);
                AnnotatedRevision rev = (AnnotatedRevision)seen.get(revisionNumber);
                if (rev == null) {
                    // A negative revision number gets a revision with no location, which isUnknown
                    // reports as unknown.
                    if (revisionNumber >= 0L) {
                        rev = new AnnotatedRevision(new PathRevision(url, revisionNumber), null,
                                entry.getAuthor(), entry.getDate3(), entry.getMessage(), null);
                    } else {
                        rev = new AnnotatedRevision(null, null, null, null, null, null);
                    }
                    seen.put(revisionNumber, rev);
                }
                // Each line is merged and finished as it arrives; model.finish runs once, after
                // the whole blame.
                merger.merge(line, rev, null).finish();
            });
            model.finish();
            return model;
        }
    }
}
