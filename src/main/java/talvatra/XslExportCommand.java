/*
 * Offers exporting log entries to a file: execute opens an export dialog prefilled from the
 * environment's export settings and hands it to LogExportTask together with the entries. The
 * action is visible whenever the selection is not empty, and the factory returns null when the
 * session's revision provider is unavailable. getStylesheetUrl resolves the XSL stylesheets stored
 * as resources for the export.
 */
package talvatra;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class XslExportCommand extends BaseTask<RevisionSelection>
{
  private final ActionContext2 handle;
  final LogDialog exporter;
  final ResultSink queue;

  @Nullable
  public static XslExportCommand create(@NotNull RevisionSelection selection, LogDialog exporter, ResultSink queue, ActionContext2 handle)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(0);
    }
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }

    return new XslExportCommand(selection, exporter, queue, handle);
  }

  private XslExportCommand(@NotNull RevisionSelection selection, LogDialog exporter, ResultSink queue, ActionContext2 handle)
  {
    super(selection);
    if (selection == null)
    {
      $$$reportNull$$$0(1);
    }

    this.queue = queue;
    this.exporter = exporter;
    this.handle = handle;

    updateState();
  }

  @Override
  protected boolean isVisible(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(2);
    }

    return !selection.isEmpty();
  }

  @Override
  protected void execute(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(3);
    }

    ExportSettings export = selection.getContext().getEnvironment().getExportSettings();
    // getEntries(false) takes entries without restricting them to visible ones, unlike the
    // filtered lists the other commands use.
    List selectedEntries = selection.getEntries(false);

    Events.ensureRegistered();
    // The fifth argument tells the dialog whether any entries exist, e.g. true for one or more.
    ExportToFileDialog preview = new ExportToFileDialog(export.getExportOutputFile(), false, export.getExportFormat(),
            export.getExportStyleSheetFile(), selectedEntries.size() > 0, handle);
    preview.open(new LogExportTask(this, preview, export, selectedEntries));
  }

  final URL getStylesheetUrl(String name)
  {
    // Stylesheets are resources under /talvatra/, e.g. name "log" gives "/talvatra/log.xsl"; a
    // missing one fails at once.
    URL url = ResourceLookup.find(getClass(), "/talvatra/" + name + ".xsl");
    Preconditions.checkNotNull(url);
    return url;
  }

  private static void $$$reportNull$$$0(int i)
  {
    String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(str);
  }
}
