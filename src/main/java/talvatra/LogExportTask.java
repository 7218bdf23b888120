/*
 * Runs once the export dialog has closed with OK. It copies the dialog's output file, format and
 * stylesheet into ExportSettings and picks the stylesheet URL for the format. It then queues a
 * LogExportWriter on the command's queue for the selected or all revisions.
 */
package talvatra;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class LogExportTask extends BaseTask2 {
  final ExportToFileDialog d;
  final ExportSettings      s;
  final List                selectedRevisions;
  final XslExportCommand    c;
  
  LogExportTask (XslExportCommand exportCommand, ExportToFileDialog dialog,
      ExportSettings exportSettings, List selectedRevisions) {
    c = exportCommand;
    d = dialog;
    s = exportSettings;
    this.selectedRevisions = selectedRevisions;
  }

  @Override
  protected void run () {
    final boolean useSelectedRevisions = d.isSelectedScope ();
    final Path outputFile = d.getOutputPath();
    s.setExportOutputFile(outputFile);

    final ExportFormat format = d.getFormat();
    s.setExportFormat(format);

    final Path xslFile = d.getXsltPath();
    s.setExportStyleSheetFile(xslFile);

    final URL xslUrl;
    // HTML and PLAIN use stylesheets bundled with the command; XSLT uses the user's file. XML gets
    // no stylesheet, so the writer saves the raw log XML.
    if (format == ExportFormat.HTML) {
      xslUrl = c.getStylesheetUrl("svn-log-html");
    }
    else if (format == ExportFormat.PLAIN) {
      xslUrl = c.getStylesheetUrl("svn-log-text");
    }
    else if (format == ExportFormat.XSLT) {
      try {
        // The dialog's XSLT path is converted to a URL; a MalformedURLException is rethrown
        // unchecked as CacheException2.
        xslUrl = xslFile.toUri().toURL();
      } catch (MalformedURLException e) {
        throw new CacheException2(e);
      }
    }
    else {
      Preconditions.check(format == ExportFormat.XML);
      xslUrl = null;
    }

    final boolean exportPaths = d.isIncludeChangedPaths();

    // The revisions are copied into a new list, so later changes to the selection don't reach the
    // queued write.
    final List revisions = new ArrayList(useSelectedRevisions ? selectedRevisions : c.exporter.getAllRevisions());
    final Task writeTask = new LogExportWriter(revisions, exportPaths, xslUrl, outputFile);

    c.queue.submit(writeTask);
  }
}
