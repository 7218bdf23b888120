/*
 * Runs the line-ending rewrite as a command on the session: run() takes the choices the option
 * page stored in onOk, builds a RewriteTextFilesProcessor over the file list with the owner's
 * encoding factory, and hands it to CommandPerformer.
 */
package talvatra;

import java.util.List;

import com.miratra.util.io.EncodingOptions;

class RewriteTextFilesTask extends BaseTask2 {
  final TreeChangeBuilder context;
  final RewriteTextFilesOptionPage options;
  final List files;

  RewriteTextFilesTask(final TreeChangeBuilder context, final RewriteTextFilesOptionPage options, final List files) {
    this.context = context;
    this.options = options;
    this.files = files;
  }

  @Override
  protected void run() {
    // These fields are only set by the page's onOk, so run() must follow a confirmed dialog;
    // otherwise lineEnding is null.
    final EncodingOptions lineEnding = this.options.lineEnding;
    final boolean forceOnEof = this.options.forceOnEof;
    CommandPerformer.execute(
      this.context.session,
      new RewriteTextFilesProcessor(
        this.files,
        lineEnding,
        forceOnEof,
        this.context.owner.getEncodedIoFactory()
      ),
      CommandJob.create("Rewrite Text Files")
    );
  }
}
