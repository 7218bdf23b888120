/*
 * Command that compares each selected file's pristine copy against its working copy.
 * startComparison hands a task to MergeBatchCommand along with the max-files preference; the task
 * queues a SimpleCommandRunner around a new FileComparison. processItem opens the pristine and
 * working sources with their property sets and wraps them for encoding. compareNodes runs
 * QuickCompare and continues only when it returns true. It then looks up a tool by file name: a
 * launchable tool gets a base temp copy and the working file, a directory tool is launched on each
 * separately, and otherwise an internal FileCompareJob opens with a saver on the right.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.StreamSource2;

public final class FileComparison extends ItemCommand {

 public static final Set IGNORED_PROPERTIES
  = CollectionUtils.of(CollectionUtils.FIRST, CollectionUtils.SECOND);

 /**
  * Receives startComparison's activeSide and is passed on as compareNodes's activeSide.
  */
 private final boolean swapSides;

 private final CompareContext compareContext;

 private final Runnable onCompared;

 private final ActionContext2 parent;

 private final SvnEnvironmentFactory svnEnvironmentFactory;

 private final FrameFactory settings;

 private final Application sessionContext;

 private final Executor executor;

 /**
  * The base copy is named after the moved-from path when the item's status reports one, and after
  * the item's own name otherwise.
  */
 private static Path resolveBasePath(RepoPath2 item,
                                     StreamSource2 source,
                                     String suffix,
                                     SvnSession session) {

  String name = item.getName();
  try {
   // A new operations session is created on every call.
   SvnOperations tx
    = session.createSession();
   {
    String path2 =
     tx.getStatusFor(item.toFilePath(),
      false).getMovedFromAbspath();
    if (path2 != null) {
     name = PathNames.normalize(PathNames.normalize(path2));
    }
   }
  } catch (SubversionException e) {
   // keep the item's own name
  }

  return createTempCopy(name, source, suffix);
 }

 /**
  * Creates a temp file with the prefix "compare" and the given suffix and name. A null source
  * yields an empty file marked read-only, while any other source is copied in and then marked
  * read-only. IOException is rethrown as CacheException.
  */
 public static Path createTempCopy(String name, StreamSource2 s, String suffix) {
  try {
   Path path = TempFiles.createTempFile("compare", suffix, name);
   if (s == null) {
    PathNames.markReadOnly(path);
    return path;
   }

   try (BufferedInputStream r = new BufferedInputStream(s.createStream());
        BufferedOutputStream w = new BufferedOutputStream(Files.newOutputStream(path))) {

    // Copies byte by byte through the buffers until read returns -1 at end of stream.
    int i = r.read();
    while (i != -1) {
     w.write(i);
     i = r.read();
    }
   }

   // Runs after the try block has closed both streams.
   path.toFile().setReadOnly();

   return path;
  } catch (IOException ex) {
   throw new CacheException(ex);
  }
 }

 /**
  * Nothing is compared here directly; the task below is what runInBatches is given, together with
  * the show-changes and compare labels.
  */
 public static void startComparison(List modifications,
                                    boolean activeSide,
                                    CompareContext compareContext,
                                    Runnable onCompared,
                                    ResultSink batchQueue,
                                    SvnEnvironmentFactory environmentFactory,
                                    ActionContext2 parent,
                                    FrameFactory settings,
                                    Application sessionContext,
                                    Executor executor) {

  Runnable task = () -> {
   // Every run builds a new FileComparison over the full modifications list, with its own fresh
   // SVN environment, and submits it to batchQueue.
   SimpleCommandRunner runner = SimpleCommandRunner.create(new FileComparison(modifications,
    activeSide,
    compareContext,
    onCompared,
    parent,
    environmentFactory,
    settings,
    sessionContext,
    executor),
    environmentFactory.createSvnEnvironment(),
    parent);
   batchQueue.submit(runner);
  };

  MergeBatchCommand.runInBatches(modifications, compareContext.getSessionFactory(),
   parent,
   CompareStrings.getShowChangesLabel(),
   CompareStrings.getCompareLabel(),
   task);
 }

 private static void compareNodes(RepoPath2 node,
                                  boolean activeSide,
                                  final EncodedIo leftIO,
                                  final EncodedIo rightIO,
                                  @NotNull CompareSource c0,
                                  @NotNull CompareSource c1,
                                  FrameFactory settings,
                                  Application sessionContext,
                                  Runnable onCompared,
                                  CompareContext compareContext,
                                  SvnSession session,
                                  ActionContext2 parent,
                                  Executor executor
 ) {
  // c0 reports "4" and c1 reports "5", as mapped in throwNullArgument.
  if (c0 == null) {
   throwNullArgument(0);
  }
  if (c1 == null) {
   throwNullArgument(1);
  }

  // The context is passed only when activeSide is true. When the quick compare returns false, no
  // tool or window is opened.
  final boolean changed = QuickCompare.compareFiles(c0, c1, node.getDisplayPath(),
   null,
   activeSide ? compareContext : null,
   compareContext.getPreferences4(),
   settings,
   parent);
  if (!changed) {
   return;
  }

  IgnoreBinaryMimeOptions configSource = compareContext.getPristineStore();
  // The tool is chosen by the node's file name alone.
  ExternalTool config =
   configSource.lookup(node.getName());

  // These titles serve both the external tool and the internal window.
  final String leftTitle = "Pristine Copy";
  final String rightTitle = "Working Copy";
  // For a node named a.txt, the tool gets the titles "Pristine Copy of a.txt" and "Working Copy of
  // a.txt". Its left input is a temp copy of the base and its right input is the real working
  // file.
  if (config.isLaunchable()) {
   String suffix = " of " + node.getName();
   Path base = resolveBasePath(node, c0 != null ? c0.getFile() : null, "base",
    session);
   Path working = node.toFilePath();
   ExternalTool.launch(config,
     base,
     leftIO.getEncoding(),
     leftTitle +
      suffix,
     working,
     rightIO.getEncoding(),
     rightTitle +
      suffix,
     null,
     null, null, parent)
    .execute();
  } else if (config.isDirectoryTool()) {
   // A directory tool is launched twice, once on the base temp copy and once on the working file,
   // with each launch executed on its own.
   Path base = resolveBasePath(node, c0 != null ? c0.getFile() : null, "base",
    session);
   Path working = node.toFilePath();
   ExternalTool.launch(config, base, parent)
    .execute();
   ExternalTool.launch(config, working, parent)
    .execute();
  } else {
   // Only the right, working side gets a writer; saving writes back to the node's file with
   // rightIO's encoding and then runs onCompared.
   ContentSaver w =
    new ContentSaver(node, rightIO, onCompared);

   // The binary flag is read once and shared by both sides.
   Boolean binary =
    CompareSource.readTextFlag(node,
     session,
     configSource.getIgnoreBinaryMimeType());

   CompareSide c0b = new CompareSide(
    leftTitle,
    c0 != null ? c0.getFile() : null,
    leftIO,
    null,
    binary,
    node.getName());
   CompareSide c1b = new CompareSide(
    rightTitle,
    c1 != null ? c1.getFile() : null,
    rightIO,
    w,
    binary,
    node.getName());
   // Opening is deferred inside FileCompareJob.start.
   FileCompareJob.start(node.getDisplayPath(), c0b, c1b,
    compareContext,
    sessionContext
   );
  }
 }

 private FileComparison(List modifications,
                        boolean swapSides,
                        CompareContext compareContext,
                        Runnable onCompared,
                        ActionContext2 parent,
                        SvnEnvironmentFactory svnEnvironmentFactory,
                        FrameFactory settings,
                        Application sessionContext,
                        Executor executor
 ) {
  super(modifications, "Comparing {0}");

  this.swapSides = swapSides;
  this.compareContext = compareContext;
  this.onCompared = onCompared;
  this.parent = parent;
  this.svnEnvironmentFactory = svnEnvironmentFactory;
  this.settings = settings;
  this.sessionContext = sessionContext;
  this.executor = executor;
 }

 @Override
 protected void processItem(RepoPath2 node, SvnSession svnCommandFactory) {
  Delegate workingSource = PropertyAwareFile.open(node, svnEnvironmentFactory.createSvnEnvironment());
  HasPropertyNames workingSet = PropertyAwareFile.create(node, svnEnvironmentFactory.createSvnEnvironment());
  Delegate pristineSource = PristineFile.openPristine(node, svnEnvironmentFactory.createSvnEnvironment());
  HasPropertyNames pristineSet =
   PristineFile.openPristineProps(node,
    svnEnvironmentFactory.createSvnEnvironment());
  // The same factory wraps both sources, so each side gets its own EncodedIo from one
  // configuration.
  EncodedIoFactory ioFactory =
   compareContext.getEnvironmentFactory();
  EncodedIo pristineEncoded =
   ioFactory.create(pristineSource);
  EncodedIo workingEncoded =
   ioFactory.create(workingSource);
  Path file = node.toFilePath();
  compareNodes(node,
   swapSides,
   pristineEncoded,
   workingEncoded,
   CompareSource.create(pristineSource,
    pristineSet,
    pristineSource,
    file,
    null),
   CompareSource.create(workingSource,
    workingSet,
    workingSource,
    file,
    null),
   settings,
   sessionContext,
   onCompared,
   compareContext,
   svnCommandFactory,
   parent,
   executor
  );
 }

 /**
  * Index 0 reports "4" and index 1 reports "5".
  */
 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   argNumber == 1 ? "5" : "4"
  }));
 }
}
