/*
 * Base for tasks that load the two sides of a comparison and open them. execute loads the left
 * side and then the right side through the subclass hooks, reporting progress in two halves, and
 * then asks QuickCompare whether to go on. If it may, the task either launches an external tool on
 * file paths or starts the built-in file compare job, giving the right side a saver from
 * createSideState. The checkout helpers turn a repository path and revision into a CompareSource:
 * they check the parent directory out into a temp directory and copy the file to the requested
 * path.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.PathStreamSource;
import com.miratra.util.io.WriterUtils;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CompareCommand extends StatusTask {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.command.compare");
  private final FrameFactory svnSettings;
  private final CompareTitles compareRequest;
  private final CompareContext compareContext;
  private final Application compareOptions;
  private final Executor executor;

  @NotNull
  protected abstract CompareSource loadLeft(SvnSession clientFactory, ErrorHandler errorHandler);

  @NotNull
  protected abstract CompareSource loadRight(SvnSession client, ErrorHandler errorHandler);

  @Nullable
  protected abstract ContentSaver createSideState(OptionsHolder options);

  protected CompareCommand(CompareTitles compareRequest, CompareContext compareContext, @NotNull SvnContext host,
                           FrameFactory svnSettings, Application compareOptions, Executor executor, @NotNull ActionContext2 context) {
    super(host, context);

    this.compareRequest = compareRequest;
    this.compareContext = compareContext;
    this.svnSettings = svnSettings;
    this.compareOptions = compareOptions;
    this.executor = executor;
  }

  @Override
  protected final TaskResult execute(SvnSession clientFactory, ErrorHandler errorHandler, CancelToken cancelToken) {
    // Progress counts two steps, one per side. Each load reports through a sub-progress over its
    // own half, and progress reaches 2 of 2 once both sides are loaded.
    errorHandler.setProgress(0L, 2L);
    CompareSource left = loadLeft(clientFactory, SubProgress.create(errorHandler, 0L, 2L));
    errorHandler.setProgress(1L, 2L);
    CompareSource right = loadRight(clientFactory, SubProgress.create(errorHandler, 1L, 2L));
    errorHandler.setProgress(2L, 2L);

    // When QuickCompare returns false, no tool or viewer is opened and the task simply ends.
    if (QuickCompare.compareFiles(left, right, compareRequest.getTitle(), null, compareContext, compareContext.getPreferences4(), svnSettings, getActionContext())) {
      String rightEncoding;
      Path rightPath;
      String leftEncoding;
      Path leftPath;

      // The tool is looked up by the left path only, and it picks the branch. A launchable tool
      // receives both paths with their encodings and titles, a directory tool is launched once per
      // side, and otherwise the built-in viewer is used.
      ExternalTool tool = compareContext.getPristineStore().lookup(compareRequest.getLeftPath());
      if (tool.isLaunchable()) {
        leftPath = resolvePath(left, compareRequest.getLeftPath(), "left");
        leftEncoding = getEncoding(left);
        rightPath = resolvePath(right, compareRequest.getRightPath(), "right");
        rightEncoding = getEncoding(right);
        ExternalTool.launch(tool, leftPath, leftEncoding, compareRequest.getLeftTitle(), rightPath, rightEncoding, compareRequest.getRightTitle(), null, null, null, getActionContext()).execute();
      } else if (tool.isDirectoryTool()) {
        leftPath = resolvePath(left, compareRequest.getLeftPath(), "left");
        rightPath = resolvePath(right, compareRequest.getRightPath(), "right");
        ExternalTool.launch(tool, leftPath, getActionContext()).execute();
        ExternalTool.launch(tool, rightPath, getActionContext()).execute();
      } else {
        EncodedIoFactory factory = compareContext.getEnvironmentFactory();

        EncodedIo leftIo = factory.create(left.getEncoding());
        EncodedIo rightIo = factory.create(right.getEncoding());

        // Only the right side gets a saver; the left side passes null, so at most the right side
        // can be written back from the built-in viewer.
        ContentSaver writer = createSideState(rightIo);
        CompareSide leftSide = new CompareSide(compareRequest.getLeftTitle(), left.getFile(), leftIo, null, left.getTextFlag(), compareRequest.getLeftPath());
        CompareSide rightSide = new CompareSide(compareRequest.getRightTitle(), right.getFile(), rightIo, writer, right.getTextFlag(), compareRequest.getRightPath());

        FileCompareJob.start(compareRequest.getTitle(), leftSide, rightSide, compareContext, compareOptions);
      }
    }

    // The result is null whichever branch ran.
    return null;
  }

  @NotNull
  public static CompareSource checkoutFileSource(PathRevision pathRevision, Path path, boolean readOnly,
                                                 SvnSession repositoryFactory, ErrorHandler errorHandler, CompareContext compareContext) throws SubversionException {
    // The checkout is made of the parent directory, so a path without a parent is rejected with
    // CacheException.
    SvnUrl parentUrl = pathRevision.getPath().getParent();
    if (parentUrl == null) {
      throw new CacheException("Can't determine parent directory for file " + pathRevision);
    }

    CheckoutBuilder builder = new CheckoutBuilder(parentUrl);
    builder.addSource(pathRevision);
    Checkout checkout = builder.create(repositoryFactory, TempFiles.getTempDir(), errorHandler, null);
    Path path2 = checkout.getLocalPath(pathRevision);
    // When there is no local file, a recorded checkout error is rethrown; without one, an empty
    // source with every field null is returned.
    if (path2 == null) {
      SubversionException error = checkout.getError(pathRevision);
      if (error != null) {
        throw error;
      } else {
        return CompareSource.create(null, null, null, null, null);
      }
    } else {
      LOG.debug("Checked out " + pathRevision);

      try {
        // The checked-out file is copied to the caller's path, and readOnly then marks that copy
        // read-only; an IOException from the copy is rethrown as CacheException.
        WriterUtils.copyFile(path2, path);
        if (readOnly) {
          path.toFile().setReadOnly();
        }
      } catch (IOException ex) {
        throw new CacheException(ex);
      }

      Set<SvnProperty> properties = checkout.getPropertyNames(pathRevision);

      String encoding = PropertyValues.getEncoding(properties);
      String mimeType = PropertyValues.getMimeType(properties);

      // Encoding settings are built only when the properties name an encoding, and the MIME type
      // is carried along with it.
      EncodingSettingsFixed encodingSettings = null;
      if (encoding != null) {
        encodingSettings = new EncodingSettingsFixed(encoding, mimeType);
      }

      return CompareSource.create(
          PathStreamSource.of(path),
          new PropertyNameSet(properties),
          encodingSettings,
          path,
          CompareSource.isTextFile(properties, compareContext.getPristineStore().getIgnoreBinaryMimeType())
      );
    }
  }

  @NotNull
  protected final CompareSource checkoutSource(PathRevision pathRevision, Path path, boolean readOnly,
                                               SvnSession repositoryFactory, ErrorHandler errorHandler) throws SubversionException {
    LOG.debug("Going to checkout " + pathRevision);
    // The node kind decides the result. A directory yields only its properties and encoding, with
    // no stream, path or text flag; a kind other than file or directory yields an empty source; a
    // file is checked out through checkoutFileSource.
    NodeHandle node = NodeHandle.openNodeRevision(repositoryFactory.openRepository(pathRevision.getPath()), pathRevision);
    NodeInfo nodeType = node.getNodeType();
    if (nodeType == NodeInfo.DIR) {
      List<SvnProperty> properties = node.listProperties(errorHandler);

      String encoding = PropertyValues.getEncoding(properties);
      String mimeType = PropertyValues.getMimeType(properties);

      EncodingSettings encodingSettings = null;
      if (encoding != null) {
        encodingSettings = new EncodingSettingsFixed(encoding, mimeType);
      }

      return CompareSource.create(null, new PropertyNameSet(properties), encodingSettings, null, null);
    } else if (nodeType != NodeInfo.FILE) {
      return CompareSource.create(null, null, null, null, null);
    } else {
      return checkoutFileSource(pathRevision, path, readOnly, repositoryFactory, errorHandler, compareContext);
    }
  }

  /**
   * Prefers the source's own path. Otherwise it makes a temp copy from the source's stream, or
   * with no stream when the source is null, labelled with the side name "left" or "right".
   */
  private static Path resolvePath(CompareSource source, String label, String side) {
    if (source == null) {
      return TempCopies.createTempCopy(label, null, side);
    } else {
      Path path = source.getPath();
      if (path != null) {
        return path;
      } else {
        return TempCopies.createTempCopy(label, source.getFile(), side);
      }
    }
  }

  @NotNull
  private static String getEncoding(CompareSource compareSource) {
    String charsetName = null;

    if (compareSource.getEncoding() != null) {
      charsetName = ((EncodingSettings) Preconditions.checkNotNull(compareSource.getEncoding())).getEncoding();
    }

    // Falls back to the JVM file.encoding property when the source has no encoding settings or the
    // settings name none, for example a file without an encoding property.
    if (charsetName == null) {
      charsetName = System.getProperty("file.encoding");
    }

    return charsetName;
  }
}
