/*
 * Exports one repository URL, at a given revision or the latest one, into a local path. The static
 * exportFile does the work and can be called directly: it resolves the revision, can collect the
 * URL's properties into a caller list, exports with depth EMPTY and can mark the result read-only.
 * The task form runs it without properties or read-only marking, then calls onComplete.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public final class ExportFileOperation extends StatusTask {
  private final SvnUrl url;
  private final Long revision;
  private final Path path;
  private final boolean ignoreAncestry;
  private final Runnable onComplete;

  public static long exportFile(SvnUrl rootUrl,
                                Long revision,
                                Path path,
                                boolean ignoreAncestry,
                                boolean makeReadOnly,
                                SvnSession session,
                                List entries) {
    // A null revision means the repository's latest revision, read once so that the properties,
    // the export and the returned number all agree.
    long r = revision != null
             ? revision : session.openRepository(rootUrl).getLatestRevision();
    if (entries != null) {
      entries.addAll(PropertyEditor.getProperties(rootUrl, Revision.getInstance(r), session));
    }
    Revision async = Revision.getInstance(r);

    SvnOperations session1 = session.createSession();

    // Both revision arguments use the same resolved number, and the ignoreAncestry flag is passed
    // negated.
    session1.export(rootUrl, path, async, async, true, false, !ignoreAncestry, Depth3.EMPTY, null);
    if (makeReadOnly) {
      path.toFile().setReadOnly();
    }
    return r;
  }

  public ExportFileOperation(
    SvnUrl rootUrl,
    Long revision,
    Path path,
    boolean ignoreAncestry,
    @NotNull SvnContext svnContext,
    @NotNull ActionContext2 actionContext,
    @NotNull Runnable onComplete) {
    super(svnContext, actionContext);
    this.url = rootUrl;
    this.revision = revision;
    this.path = path;
    this.ignoreAncestry = ignoreAncestry;
    this.onComplete = onComplete;
  }

  @Override
  protected TaskResult execute(SvnSession session, ErrorHandler handler, CancelToken cancelToken) {
    exportFile(url, revision, path, ignoreAncestry, false, session, null);
    // onComplete runs only if the export returns without throwing.
    onComplete.run();
    return null;
  }
}
