/*
 * Rewrites the line endings of each listed file in place and skips files it finds to be binary.
 * The constructor builds one LineEndingRewriter from the chosen ending and end-of-file flag, and
 * perform reuses it for every file. perform walks the files through FileNodeIterable and marks
 * progress after each rewrite. The first IOException stops the loop and is turned into a result
 * that reports the error inline.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.LineEndingRewriter;
import com.miratra.util.io.PathStreamSource;

final class RewriteTextFilesProcessor implements CommandExecutor {
  private static final Logger2 LOG = LoggerFactory.getLogger("rewriteTextFiles");

  private final EncodedIoFactory contents;
  private final LineEndingRewriter lineEndingWriter;
  private final BinaryDetector binaryDetector;
  private final List files;

  public RewriteTextFilesProcessor(List files, EncodingOptions lineEncoding,
                                   boolean forceOnEof, EncodedIoFactory contents) {
    this.files = files;
    this.contents = contents;
    this.binaryDetector = new BinaryDetector(524288);
    this.lineEndingWriter = new LineEndingRewriter(lineEncoding, forceOnEof);
  }

  @Override
  @Nullable
  public TaskResult perform(SvnSession session, ActionContext ctx, ActionProgress actionProgress,
                            ErrorHandler errorHandler, CancelToken cancelToken) {
    try {
      FileNodeIterable fileIterator = new FileNodeIterable(files, errorHandler);

      for (FileNode2 nextNode : (Iterable<FileNode2>) fileIterator) {
        this.rewriteFile(nextNode.getRepoPath().toFilePath());

        actionProgress.markWithKind(nextNode.getRepoPath(), Depth3.EMPTY);
      }

      // Only reached when every file was handled without an IOException.
      return null;
    } catch(final IOException e) {
      return errorContext -> ErrorReporter.reportIoErrorInline(e, errorContext, LOG);
    }
  }

  private void rewriteFile(Path file) throws IOException {
    // A fresh EncodedIo is created for each file and used both for binary detection and for the
    // rewrite.
    final EncodedIo contents = this.contents.create(null);

    final BinaryMatch invalidBinary = this.binaryDetector.detect(contents, PathStreamSource.of(file));

    // A binary file only produces a warning and is left unchanged; the remaining files are still
    // processed.
    if (invalidBinary != null) {
      LOG.warn("File " + file + " is binary: " + invalidBinary);
    } else {
      lineEndingWriter.write(file, contents, contents);
    }
  }
}
