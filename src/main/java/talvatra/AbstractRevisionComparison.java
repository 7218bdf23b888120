/*
 * Compares one versioned item, either its working file or its pristine copy, with the same file at
 * a chosen repository revision. processItem reads the item's status and gets the revision number
 * from the subclass's computeRevision. It resolves the URL at that revision, checks the file out
 * into the temp directory, and builds the local side with createSide. A quick content check runs
 * next. If it does not stop the comparison, the two sides are ordered and handed to an external
 * file tool, a directory tool, or the built-in viewer through showDiff. The create factory always
 * builds a FixedRevisionComparison.
 */
package talvatra;

import lombok.SneakyThrows;
import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.types.Status;
import org.apache.subversion.javahl.types.Status.Kind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AbstractRevisionComparison extends ItemCommand {
  private static final Logger2 log = LoggerFactory.getLogger("talvatra.compareWithRevision");
  /**
   * Read only through getDefaultValue, and only for a locally modified item compared with a newer
   * revision; its default is true.
   */
  private static final PropDescriptor localFileRightProperty = new @QPropDescB(key = "compareWithRevision.localFileRight", def = true, desc = "Compare with Revision: If set to 'true' the local/editable file is shown at the right for locally modified files compared with newer revisions.") LocalFileRightProperty();
  public static final Set ignoredKinds = CollectionUtils.UNVERSIONED_KINDS;
  /**
   * When true, the local side is the pristine copy: it is labelled "Pristine Copy", tools get a
   * temporary copy of it, and the built-in viewer gets no ContentSaver.
   */
  private final boolean useBaseNotWorkingCopy;
  private final PegRevision revision;
  private final DepthFilter revisionLabeler;
  private final ProjectTreeView environment;
  private final CompareContext compareOptions;
  private final Host session;

  /**
   * Returns the revision number to compare against; processItem calls it once per item and also
   * uses the result for the URL lookup and the label.
   */
  protected abstract long computeRevision(PegRevision revision, SvnSession svnSession);

  /**
   * A null fixedRevision makes FixedRevisionComparison ask the repository for its latest revision
   * when each item is processed.
   */
  public static AbstractRevisionComparison create(RepoPath2 item, boolean useBaseNotWorkingCopy, PegRevision revision, @Nullable Long fixedRevision, ProjectTreeView environment, CompareContext compareOptions, DepthFilter labeler, Host session) {
    return new FixedRevisionComparison(item, useBaseNotWorkingCopy, revision, environment, compareOptions, labeler, session, fixedRevision);
  }

  protected AbstractRevisionComparison(RepoPath2 item, boolean useBaseNotWorkingCopy, @NotNull PegRevision revision, ProjectTreeView environment, CompareContext compareOptions, DepthFilter revisionLabeler, Host session) {
    // The command always works on a one-item list, so processItem runs once for the given item.
    super(Collections.singletonList(item), "Comparing {0}");
    this.environment = environment;
    this.compareOptions = compareOptions;
    this.session = session;
    this.useBaseNotWorkingCopy = useBaseNotWorkingCopy;
    this.revision = revision;
    this.revisionLabeler = revisionLabeler;
  }

  @Override
  @SneakyThrows
  protected void processItem(RepoPath2 item, SvnSession svnSession) {
    StatusTask.LOG.debug("Compare " + item + " with " + this.revision + " (useBaseNotWorkingCopy=" + this.useBaseNotWorkingCopy + ")");
    Path tmpDir = TempFiles.getTempDir();
    Status status = svnSession.createSession().getStatus(item, false);
    // Any node status other than normal counts as locally modified, which later decides the side
    // order.
    boolean workingCopyModified = status.getNodeStatus() != Status.Kind.normal;
    long workingCopyRevision = status.getRevisionNumber();
    // The revision's file is checked out into the temp directory under the item's own name, and
    // that path is what both tools and the viewer open.
    Path workingCopyPath = UrlUtils.resolvePath(tmpDir, item.getName());
    long comparedRevision = this.computeRevision(this.revision, svnSession);
    SvnUrl url = LocationFinder.locationAt(this.revision, comparedRevision, svnSession);
    // A null location means the compared URL has no node at that revision, so the item fails with
    // a message naming the URL and revision.
    if(url == null) {
      throw new CacheException(RevisionFormatter.INSTANCE.formatLabel(this.revision.getUrl()) + " does not exist at revision " + comparedRevision + ".");
    } else {
      CompareSource revisionSource = CompareCommand.checkoutFileSource(new PathRevision(url, comparedRevision), workingCopyPath, false, svnSession, ErrorHandler.NONE, this.compareOptions);
      EncodedIoFactory encFactory = this.compareOptions.getEnvironmentFactory();
      IgnoreBinaryMimeOptions ignoreOptions = this.compareOptions.getPristineStore();
      CompareSource localSource = this.createSide(item);
      EncodedIo localIo = encFactory.create(localSource.getEncoding());
      ExternalTool launcher = ignoreOptions.lookup(item.getName());
      HasPropertyNames props = revisionSource.getContents();
      Set set = props.getPropertyNames();
      // A null property set is treated as empty, so text detection and the charset and line-ending
      // lookups still run.
      Set propertyNames = set != null?set:Collections.emptySet();
      boolean textFlag = CompareSource.isTextFile(propertyNames, ignoreOptions.getIgnoreBinaryMimeType());
      String encoding = PropertyAwareFile.extractCharset(propertyNames);
      String lineEnding = PropertyAwareFile.extractEolStyle(propertyNames);
      // Fixed encoding settings are built only when a charset property exists; with no charset the
      // line-ending value is dropped and the revision side is read with null settings.
      FixedEncodingSettings encodingSettings = encoding != null?new FixedEncodingSettings(encoding, lineEnding): null;
      CompareSource revisionFileSource = CompareSource.create(new com.miratra.util.io.PathStreamSource(workingCopyPath), props, encodingSettings, workingCopyPath, Boolean.valueOf(CompareSource.isTextFile(propertyNames, ignoreOptions.getIgnoreBinaryMimeType())));
      EncodedIo revisionIo = encFactory.create(encodingSettings);
      ActionContext2 actionContext = session.getActionContext();
      // If the quick comparison returns false, no tool or viewer is opened for this item.
      if(!QuickCompare.compareFiles(localSource, revisionFileSource, item.getDisplayPath(), null, this.compareOptions, this.compareOptions.getPreferences4(), this.environment.getStatusTree(), actionContext)) {
        return;
      }

      String localLabel = this.useBaseNotWorkingCopy?"Pristine Copy":"Working Copy";
      StringBuilder builder = new StringBuilder();
      // When the item's own URL is the compared URL, the label is just "Revision". Otherwise it is
      // the labeler's text for the URL, giving for example "Revision (1234)".
      if(Objects.equals(UrlUtil.getUrlOfNode(item, svnSession), this.revision.getUrl())) {
        builder.append("Revision");
      } else {
        builder.append(this.revisionLabeler.formatLabel(this.revision.getUrl()));
      }

      builder.append(" (");
      builder.append(comparedRevision);
      builder.append(")");
      // only a modified file compared with a newer revision follows the user's setting
      boolean localFileRight;
      // Working revision 10 against revision 8 gives true. Against revision 12 it gives false if
      // unmodified, and the property value (default true) if modified.
      if(workingCopyRevision >= comparedRevision) {
        localFileRight = true;
      } else if(!workingCopyModified) {
        localFileRight = false;
      } else {
        localFileRight = localFileRightProperty.getDefaultValue();
      }

      String revisionLabel = builder.toString();
      // A launchable file tool gets both paths with encodings and labels. A directory tool is
      // started once per path. Otherwise the built-in viewer opens.
      if(launcher.isLaunchable()) {
        this.launchCompare(this.useBaseNotWorkingCopy?this.copyPristineCopy(item, tmpDir):item.toFilePath(), workingCopyPath, localIo, revisionIo, localLabel, revisionLabel, launcher, localFileRight, actionContext);
      } else if(launcher.isDirectoryTool()) {
        ExternalTool.launch(launcher, this.useBaseNotWorkingCopy?this.copyPristineCopy(item, tmpDir):item.toFilePath(), actionContext).execute();
        ExternalTool.launch(launcher, workingCopyPath, actionContext).execute();
      } else {
        this.showDiff(item, svnSession, ignoreOptions, localSource, localIo, Boolean.valueOf(textFlag), revisionFileSource, revisionIo, localLabel, revisionLabel, localFileRight);
      }

    }
  }

  /**
   * Writes the pristine content to "pristine-copy-<name>" in the temp directory and returns that
   * path. If no pristine copy exists, any file at that path is deleted but the path is still
   * returned. An IOException is logged and rethrown as a CacheException.
   */
  private Path copyPristineCopy(RepoPath2 item, Path tmpDir) {
    Path file = tmpDir.resolve("pristine-copy-" + item.getName());
    Delegate pristine = PristineFile.openPristine(item, this.session.createSvnEnvironment());

    try {
      if(pristine != null) {
        WriterUtils.copy(pristine, new com.miratra.util.io.PathStreamSink(file));
      } else {
        PathNames.delete(file);
      }

      return file;
    } catch (IOException ex) {
      log.error("Could not copy pristine copy to " + file, ex);
      throw new CacheException("Could not copy the pristine copy for \'" + PathNames.getName(item.toFilePath()) + "\' to a temporary location.", ex);
    }
  }

  /**
   * The local side carries a text flag read from the item itself plus a ContentSaver when the
   * working file is compared; the revision side has neither. When localFileRight is true the
   * revision side goes first, so the local side shows at the right.
   */
  private void showDiff(RepoPath2 item, SvnSession svnSession, IgnoreBinaryMimeOptions ignoreOptions, CompareSource localSource, EncodedIo localIo, Boolean textFlag, CompareSource revisionSource, EncodedIo revisionIo, String localLabel, String revisionLabel, boolean localFileRight) {
    Boolean localTextFlag = CompareSource.readTextFlag(item, svnSession, ignoreOptions.getIgnoreBinaryMimeType());
    CompareSide localSide = new CompareSide(localLabel, localSource.getFile(), localIo, createWorkingCopySource(item, localIo), localTextFlag, item.getName());
    CompareSide revisionSide = new CompareSide(revisionLabel, revisionSource.getFile(), revisionIo, null, textFlag, item.getName());
    FileCompareJob.start(item.getDisplayPath(), localFileRight?revisionSide:localSide, localFileRight?localSide:revisionSide, this.compareOptions, this.environment.getViewFilter());
  }

  /**
   * Only the argument order changes with localFileRight: revision path, encoding and label go
   * first when it is true, and the local ones go first when it is false.
   */
  private void launchCompare(Path path, Path revisionPath, EncodedIo localIo, EncodedIo revisionIo, String localLabel, String revisionLabel, ExternalTool launcher, boolean localFileRight, ActionContext2 actionContext) {
    if(localFileRight) {
      ExternalTool.launch(launcher, revisionPath, revisionIo.getEncoding(), revisionLabel, path, localIo.getEncoding(), localLabel, null, null, null, actionContext).execute();
    } else {
      ExternalTool.launch(launcher, path, localIo.getEncoding(), localLabel, revisionPath, revisionIo.getEncoding(), revisionLabel, null, null, null, actionContext).execute();
    }

  }

  /**
   * The pristine side pairs pristine content with pristine properties and no file path. The
   * working side pairs the working content with its properties and the item's real file path.
   */
  private CompareSource createSide(RepoPath2 item) {
    SvnContext svnContext = this.session.createSvnEnvironment();
    if(this.useBaseNotWorkingCopy) {
      Delegate content = PristineFile.openPristine(item, svnContext);
      return CompareSource.create(content, PristineFile.openPristineProps(item, svnContext), content, null, null);
    } else {
      Delegate content = PropertyAwareFile.open(item, svnContext);
      return CompareSource.create(content, PropertyAwareFile.create(item, svnContext), content, item.toFilePath(), null);
    }
  }

  /**
   * Returns null when the pristine copy is compared, so only a working-file side gets a saver.
   */
  @Nullable
  private ContentSaver createWorkingCopySource(RepoPath2 item, OptionsHolder io) {
    ContentSaver saver;
    if(this.useBaseNotWorkingCopy) {
      saver = null;
    } else {
      saver = new ContentSaver(item, io, Callbacks.NO_OP);
    }

    return saver;
  }

}
