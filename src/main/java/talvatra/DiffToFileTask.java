/*
 * Writes a repository diff between two URL and revision pairs, taken from the request in the
 * options holder, into a file. The request's depth and the holder's diff options are passed
 * through to the diff call. I/O errors from opening or writing the file are rethrown as
 * CacheException.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;

final class DiffToFileTask implements CommandBody {
  private final PatchOptionsHolder source;
  private final Path outputPath;

  public DiffToFileTask(PatchOptionsHolder source, Path outputPath) {
    this.source = source;
    this.outputPath = outputPath;
  }

    @Override
    public TaskResult perform(SvnSession session, ErrorHandler handler, CancelToken credentials) {
        credentials.setInteractive(true);
        PatchRequest request = this.source.getTarget();
        SvnUrl fromUrl = request.getFromLocation();
        SvnUrl toUrl = request.getToLocation();
        Revision revision = SvnOperations.toRevision(request.getFromRevision());
        Revision revision1 = SvnOperations.toRevision(request.getToRevision());
        Depth3 depth = request.getDepth();
        // Logs both ends, the depth and the recursive flag at debug level before the diff runs.
        StatusTask.LOG.debug("Diff " + request.getFromLocation() + " (" + request.getFromRevision() + ") and " + request.getToLocation() + " (" + request.getToRevision() + ");" + request.getDepth() + ";" + request.isRecursive());
        ProgressNotifier progress = new ProgressNotifier(handler, credentials);
        DiffOptions options = this.source.getDiffOptions();

        try {
            // Files.newOutputStream with no options creates the file or truncates an existing one,
            // and try-with-resources closes the stream even when the diff call throws.
            try (OutputStream stream = Files.newOutputStream(this.outputPath)) {
                session.createSession(progress).diff(fromUrl, revision, toUrl, revision1, null, stream, depth, null, true, false, false, false, false, false, options);
            }
            return null;
        } catch (IOException ex) {
            throw new CacheException(ex);
        }
    }
}
