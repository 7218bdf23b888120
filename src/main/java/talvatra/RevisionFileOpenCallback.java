/*
 * Runs after the save dialog closes: when a file was chosen it records the chosen folder and URL
 * on the owning command for the next suggested name, then queues an export of the URL at the
 * stored revision into that file.
 */
package talvatra;

import java.nio.file.Path;

class RevisionFileOpenCallback extends BaseTask2
{
  final SaveFileAsDialog job;
  final SvnUrl url;
  final Path target;
  final long revision;
  final SvnContext environment;
  final RevisionFileOpenCommand owner;

  RevisionFileOpenCallback(RevisionFileOpenCommand owner, SaveFileAsDialog job, SvnUrl url, Path target, long revision, SvnContext environment)
  {
    this.owner = owner;
    this.job = job;
    this.url = url;
    this.target = target;
    this.revision = revision;
    this.environment = environment;
  }

  @Override
  protected void run()
  {
    Path selectedFile = this.job.getSelectedPath();
    if (selectedFile == null)
    {
      return;
    }

    owner.lastPath = selectedFile.getParent();
    owner.lastUrl = this.url;

    // The dialog's expand-keywords choice is passed straight to the export operation.
    boolean useTempFileNotExtractKeywords = this.job.isExpandKeywords();

    // The saved file and all views are refreshed afterwards only when the entry had a working-copy
    // target; otherwise a no-op runnable is used.
    Runnable refreshAfterwards = target != null ? () -> {
      RefreshController.notifyFileChanged(selectedFile, Depth3.DEFAULT);
      RefreshController.refreshAll();
    } : Runnables.EMPTY;

    ExportFileOperation command = new ExportFileOperation(this.url, this.revision, selectedFile,
            useTempFileNotExtractKeywords,
            this.environment,
            owner.handle,
            refreshAfterwards);
    owner.queue.submit(command);
  }
}
