/*
 * Commits a repository-side copy of one or more sources to a destination URL and builds a summary
 * line with the new revision. execute passes the stored fields to copyEntries, which checks its
 * inputs. performCopy then picks one of three paths from the node kind and two flags: copying each
 * source's direct children, moving the source URLs at HEAD, or copying the sources at a revision.
 * Each path gathers commit infos through a collector, and performCopy keeps the revision of the
 * last one. Commit messages have the platform line separator turned into a plain newline before
 * they reach the log message callback.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

  public final class CopyUrlToUrlTask extends StatusTask {
  private static final Set ignoredErrorCodes = new HashSet(Arrays.asList(
      Integer.valueOf(160013), Integer.valueOf(170000)));

  private final List sources;
  private final SvnUrl destinationUrl;
  private final Long revision;
  private final String commitMessage;
  /**
   * Passed to copyEntries as useLocalCopy; when set, sources are moved at HEAD instead of copied
   * at a revision.
   */
  private final boolean atHead;
  /**
   * Passed as repositoryContainsMissingDirs, which decides whether a directory source is copied
   * child by child.
   */
  private final boolean createParents;

  public CopyUrlToUrlTask(List sources, Long revision, SvnUrl destinationUrl, String commitMessage, boolean atHead, boolean createParents, @NotNull SvnContext svnContext, @NotNull ActionContext2 context) {
    super(svnContext, context);

    this.sources = sources;
    this.destinationUrl = destinationUrl;
    this.revision = revision;
    this.atHead = atHead;
    this.createParents = createParents;
    this.commitMessage = commitMessage;
  }

  public static String copyEntries(List sources2, Long sourceRevision, SvnUrl destination,
                                   boolean useLocalCopy, boolean repositoryContainsMissingDirs, String message, SvnSession repoSession)
      throws SubversionException {

    // An empty source list fails here before any session is opened, and a null message fails on
    // the next line.
    Preconditions.checkArgument(!sources2.isEmpty(), "Sources are required");
    Preconditions.checkNotNull(message, "Commit message is required");
    // With useLocalCopy set, a requested revision or any pinned source is rejected; for example,
    // no revision and all pegs null passes, but one source pinned at 5 throws.
    if (useLocalCopy && (sourceRevision != null || !allHead(sources2))) {
      throw new CacheException(
          "Entries can only be moved from the HEAD revision.", "To resolve, switch browsing to the HEAD revision and try again.");
    }

    Long movedRevision = performCopy(sources2, sourceRevision, destination, useLocalCopy, repositoryContainsMissingDirs, message, repoSession);

    // With two sources and no revision, the description is both raw URLs joined by a comma, and
    // the revision text is HEAD.
    return String.format("Copied %s + (%s) to %s (%d)", describeSources(sources2), revisionText(sourceRevision), destination, movedRevision);
  }

  private static Long performCopy(List sources2, Long sourceRevision, SvnUrl destination, boolean useLocalCopy,
                                  boolean repositoryContainsMissingDirs, String message, SvnSession repoSession) {
    // useLocalCopy forces HEAD; otherwise a given number such as 42 is used, and null falls back
    // to HEAD.
    Revision revision = useLocalCopy ? Revision.HEAD : sourceRevision != null ? Revision.getInstance(sourceRevision.longValue()) : Revision.HEAD;

    // Several sources share their common ancestor as base path; a single source uses its own URL.
    SvnUrl pathAs = sources2.size() > 1 ? commonParent(sources2) : ((PegRevision) sources2.get(0)).getUrl();
    // Only the first source's kind is checked, and the result applies to all sources.
    boolean directory = isDirectory(repoSession, sources2, revision);
    // A directory with repositoryContainsMissingDirs set is copied child by child. On the other
    // two paths the destination is treated as a parent only for files, and makeParents is passed
    // as true.
    List committed = directory && repositoryContainsMissingDirs ?
        copyFromSources(repoSession, pathAs, sources2, revision, destination, useLocalCopy, message) :
            (useLocalCopy ?
                executeCopy(repoSession, pathAs, collectUrls(sources2), destination, !directory, true, message) :
                    executeCopyAtRevision(repoSession, pathAs, sources2, revision, destination, !directory, true, message));
    // An empty commit list fails here; otherwise the revision of the last entry is returned.
    Preconditions.checkArgument(!committed.isEmpty(), "Commit info is empty");
    CommitInfo commitInfo = (CommitInfo) committed.get(committed.size() - 1);
    Long movedRevision = commitInfo.getRevision();
    return movedRevision;
  }

  private static boolean existsAt(@NotNull SvnSession repoSession, @NotNull SvnUrl destination, @NotNull Revision revision) {
    // A numbered revision is passed as its Long value and any other kind as null; only FILE or DIR
    // counts as existing.
    NodeInfo nodeInfo = repoSession.openRepository(destination).getInfo(destination, revision.getKind() == Revision.Kind.number ? Long.valueOf(((Revision.Number) revision).getNumber()) : null);
    return NodeInfo.FILE == nodeInfo || NodeInfo.DIR == nodeInfo;
  }

  private static List copyFromSources(@NotNull SvnSession repoSession, @NotNull SvnUrl path, @NotNull List sources2, @NotNull Revision revision,
                                      @NotNull SvnUrl destination, boolean useLocalCopy, String message) {
    List copyParams;
    List committed;
    if (useLocalCopy) {
      copyParams = new ArrayList();

      for (PegRevision entry : (List<PegRevision>) sources2) {
        SvnUrl url = entry.getUrl();
        copyParams.addAll(toEntries(url, listEntries(repoSession, url, Revision.HEAD, Revision.HEAD)));
      }

      // Children of every source are listed at HEAD and moved into the destination as into a
      // parent. Parents are created only when the destination does not already exist at the given
      // revision.
      committed = executeCopy(repoSession, path, copyParams, destination, true, !existsAt(repoSession, destination, revision), message);
    } else {
      copyParams = new ArrayList();

      for (PegRevision entry : (List<PegRevision>) sources2) {
        // The shared revision is passed as rSource, and the source's own peg, or HEAD, as
        // rLocation; each child is then pinned to the shared revision.
        Set children = listEntries(repoSession, entry.getUrl(), revision, entry.getRevision() != null ? Revision.getInstance(entry.getRevision().longValue()) : Revision.HEAD);
        copyParams.addAll(toEntriesAt(entry.getUrl(), children, revision));
      }

      // On this path the destination is always treated as a parent, and parents are created.
      committed = executeCopyAtRevision(repoSession, path, copyParams, revision, destination, true, true, message);
    }

    return committed;
  }

  private static List executeCopy(@NotNull SvnSession repoSession, @NotNull SvnUrl path, @NotNull List children,
                                  @NotNull SvnUrl destination, boolean dest_should_be_parent, boolean makeParents, String message) {
    CommitInfoCollector triggerResult = new CommitInfoCollector();
    // replace the system line separator with a plain new line
    if (message != null) {
      // Uses the JVM line.separator property; where that is already a newline, the message stays
      // unchanged.
      message = message.replace(System.getProperty("line.separator"), "\n");
    }

    // The listed URLs are moved rather than copied, and their commit infos arrive through
    // triggerResult.
    repoSession.createSession(null).move(children, destination, false, dest_should_be_parent, makeParents, null, new LogMessageCallback(message), triggerResult);
    return triggerResult.getCommitInfos();
  }

  private static Set listEntries(@NotNull SvnSession repoSession, @NotNull SvnUrl path, @NotNull Revision rSource, @NotNull Revision rLocation) {
    // LinkedHashSet keeps the listing order and drops repeated entries.
    final Set entries2 = new LinkedHashSet();
    ListCallback observer = (entry, lock) -> {
      // first entry is the url itself
      if (entry.getPath().length() > 0) {
        entries2.add(entry);
      }
    };
    SvnOperations operations = repoSession.createSession(null);
    // IMMEDIATES limits the listing to direct children, one level below path.
    operations.list(path, rSource, rLocation, Depth3.IMMEDIATES, -1, false, observer);
    return entries2;
  }

  private static List executeCopyAtRevision(@NotNull SvnSession repoSession, @NotNull SvnUrl rootPath, @NotNull List params,
                                            @NotNull Revision revision, @NotNull SvnUrl destination, boolean dest_should_be_parent, boolean makeParents, String commitMessage) {
    CommitInfoCollector triggerResult = new CommitInfoCollector();
    // replace the system line separator with a plain new line
    if (commitMessage != null) {
      commitMessage = commitMessage.replace(System.getProperty("line.separator"), "\n");
    }

    repoSession.createSession().copy(params, Revision.HEAD, revision, destination, dest_should_be_parent, makeParents, null, new LogMessageCallback(commitMessage), triggerResult);

    return triggerResult.getCommitInfos();
  }

  private static boolean isDirectory(@NotNull SvnSession repoSession, @NotNull List sources2, @NotNull Revision revision) {
    NodeKind eNodeKind = getNodeKind(repoSession, (PegRevision) sources2.get(0), revision);
    return NodeKind.dir == eNodeKind;
  }

  @Nullable
  private static NodeKind getNodeKind(@NotNull SvnSession repoSession, @NotNull PegRevision source, @NotNull Revision revision) {
    // A source's own peg wins over the shared revision; for example, peg 7 gives revision 7 even
    // when HEAD was chosen.
    Revision revSrc = source.getRevision() != null ? Revision.getInstance(source.getRevision().longValue()) : revision;
    return fetchNodeKind(repoSession, source.getUrl(), revision, revSrc);
  }

  @Nullable
  private static NodeKind fetchNodeKind(@NotNull SvnSession repoSession, @NotNull SvnUrl url, @NotNull Revision revision, @NotNull Revision revSource) {
    InfoCollector summary = new InfoCollector();

    repoSession.createSession().info(url, revision, revSource, Depth3.EMPTY, summary);

    // Null when the info callback received nothing, which makes isDirectory return false.
    return summary.hasInfo() ? summary.getInfo().getKind() : null;
  }

  @NotNull
  private static SvnUrl commonParent(@NotNull List params) {
    List ancestors = new ArrayList();
    for (Iterator iter = params.iterator(); iter.hasNext(); ) {
      PegRevision source = (PegRevision) iter.next();
      ancestors.add(source.getUrl());
    }
    return SvnUrl.commonAncestorOfAll(ancestors);
  }

  @NotNull
  private static List collectUrls(@NotNull List params) {
    List ancestors = new ArrayList();
    for (Iterator iter = params.iterator(); iter.hasNext(); ) {
      PegRevision source = (PegRevision) iter.next();
      ancestors.add(source.getUrl());
    }
    return ancestors;
  }

  @NotNull
  private static List toEntries(@NotNull SvnUrl path, Collection childEntries) {
    List entries2 = new ArrayList();
    for (Iterator iter = childEntries.iterator(); iter.hasNext(); ) {
      DirEntry entry = (DirEntry) iter.next();
      entries2.add(childUrl(path, entry));
    }
    return entries2;
  }

  @NotNull
  private static List toEntriesAt(SvnUrl path, Collection childEntries, @NotNull Revision revision) {
    List entries2 = new ArrayList();
    for (Iterator iter = childEntries.iterator(); iter.hasNext(); ) {
      DirEntry entry = (DirEntry) iter.next();
      // Each child is pinned to a numbered revision; HEAD or any other kind gives a null peg.
      entries2.add(PegRevision.ofNullable(childUrl(path, entry), revision.getKind() == Revision.Kind.number ? Long.valueOf(((Revision.Number) revision).getNumber()) : null));
    }
    return entries2;
  }

  private static SvnUrl childUrl(@NotNull SvnUrl path, @NotNull DirEntry entry) {
    // Joins path with the entry's relative path; the empty self entry has already been filtered
    // out by listEntries.
    return path.removePath(FileKey.fromString(entry.getPath()));
  }

  private static String revisionText(Long sourceRevision) {
    // For example, 42 gives "42", and null gives HEAD.
    return sourceRevision != null ? sourceRevision.toString() : "HEAD";
  }

  private static String describeSources(@NotNull List sources2) {
    StringBuilder description = new StringBuilder();
    for (Iterator iter = sources2.iterator(); iter.hasNext(); ) {
      PegRevision source = (PegRevision) iter.next();
      // The separator goes before every URL except the first.
      if (description.length() > 0) {
        description.append(", ");
      }
      description.append(source.getUrl().getRawUrl());
    }
    return description.toString();
  }

  private static boolean allHead(List sources2) {
    // A null list counts as all HEAD.
    if (sources2 == null) return true;

    for (Iterator iter = sources2.iterator(); iter.hasNext(); ) {
      PegRevision source = (PegRevision) iter.next();
      // The first pinned source ends the scan with false.
      if (source.getRevision() != null) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected TaskResult execute(SvnSession svnSession, ErrorHandler errorHandler, CancelToken credentialsProvider2)
      throws SubversionException {
    // The summary string from copyEntries is dropped, and null is returned as the task result.
    copyEntries(sources, revision, destinationUrl, atHead, createParents, commitMessage, svnSession);

    return null;
  }
}
