/*
 * A progress task whose execution copies the owner's contact path, as converted by
 * PathNames.toPath, to the clipboard.
 */
package talvatra;

class ClipboardCopyTask extends AbstractProgressTask {
  final DiffFileActions owner;

  ClipboardCopyTask(DiffFileActions owner, String title) {
    super(title);
    this.owner = owner;
  }

  @Override
  protected void execute() {
    ApplicationContext.copyToClipboard(com.miratra.util.io.PathNames.toPath(this.owner.contact.path));
  }
}
