/*
 * Writes a list of log entries to a file as XML. When a stylesheet URL is given, it first writes
 * the XML to a temporary file and transforms that file into the output with JAXP. run returns null
 * on success. On failure it returns a callback that reports the error against a parent supplied
 * later: transformer errors get an error dialog naming the output file, and I/O errors go to
 * ErrorReporter.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class LogExportWriter implements Task {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.log.export");

  /**
   * The elements must be RevisionNode objects, since writeLogXml casts each one.
   */
  private final List logEntries;
  private final boolean         includeChangedPaths;
  private final URL             stylesheetUrl;
  private final Path  outputPath;

  public LogExportWriter(
      @NotNull final List newLogEntries, 
      final boolean includeChangedPaths,
      final @Nullable URL stylesheetUrl, 
      @NotNull final Path outputPath) {
    this.logEntries = newLogEntries;
    this.includeChangedPaths = includeChangedPaths;
    this.stylesheetUrl = stylesheetUrl;
    this.outputPath = outputPath;
  }

  @Override
  public TaskResult run (@NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) {
    try {
      // Without a stylesheet the log is written directly, otherwise to a temp file first.

      if (stylesheetUrl == null) {
        writeLogXml(outputPath);
        return null;
      }

      else {
        // The temp file is created in the application's temp directory and deleted in the finally
        // below, whether the transform succeeds or fails.
        final Path tmpLogUri = Files.createTempFile(TempFiles.getTempDir(), "export", ".xml");
        try {
          writeLogXml(tmpLogUri);

          // Transform the log file using the URL to stylesheet.
          final TransformerFactory transformerFactory = TransformerFactory.newInstance();
          // The stylesheet stream is closed in its own finally, even when compiling the stylesheet
          // throws.
          final InputStream xslStream = stylesheetUrl.openStream();
          try {
            final StreamSource xslSource = new StreamSource(xslStream);
            final Transformer transformer = transformerFactory.newTransformer(xslSource);

            final StreamSource source = new StreamSource(tmpLogUri.toFile());
            final StreamResult target = new StreamResult(outputPath.toFile());

            transformer.transform(source, target);
          }
          finally {
            xslStream.close();
          }
          return null;
        }
        catch (TransformerException e) {
          // Only transformer failures are handled here; an IOException from writing, opening the
          // stylesheet or deleting the temp file falls through to the outer catch.
          LOG.error(e);
          return parent -> Dialogs.showError(null, LogCommandTexts.getExportToFileTitle(), 
                  "An error occurred writing file \"" + PathNames.toDisplayString(outputPath) + "\".",
                  "Details: " + e.getMessage(), false, parent);
        }
        finally {
          // If the deletion throws, Java discards the pending return value, and the IOException
          // goes to the outer handler instead.
          Files.deleteIfExists(tmpLogUri);
        }
      }
    }
    catch (IOException e) {
      return parent -> ErrorReporter.reportIoErrorInline(e, parent, LOG);
    }
  }

  private void writeLogXml (final Path file) throws IOException {
    // With no options, Files.newOutputStream creates the file or truncates an existing one.
    final OutputStream out = Files.newOutputStream(file);
    try {
      final LogXmlWriter logWriter = LogXmlWriter.create(out, includeChangedPaths);

      for (Iterator it = logEntries.iterator(); it.hasNext(); ) {
        final RevisionNode entry = (RevisionNode) it.next();
        logWriter.writeEntry(entry.getLogEntry());
      }

      // The log writer is closed before the stream; the stream itself is closed in the finally
      // even when writing an entry fails.
      logWriter.close();
    }
    finally {
      out.close();
    }
  }

}
