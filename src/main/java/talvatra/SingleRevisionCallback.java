/*
 * Runs after the annotate dialog closes: it reads the revision spec and two option flags from the
 * dialog and queues an AnnotateTask for the selected entry's URL pegged at its revision number.
 */
package talvatra;

class SingleRevisionCallback extends BaseTask2
{
  final RevisionRangeProvider entry;
  final AnnotateDialog dialog;
  final RevisionSelection selection;
  final LogSession2 logSession;
  final SingleRevisionCommand owner;

  SingleRevisionCallback(SingleRevisionCommand owner, RevisionRangeProvider entry, AnnotateDialog dialog, RevisionSelection selection, LogSession2 logSession)
  {
    this.owner = owner;
    this.entry = entry;
    this.dialog = dialog;
    this.selection = selection;
    this.logSession = logSession;
  }

  @Override
  protected void run()
  {
    SvnUrl url = entry.getRevisionRange();
    Long revNum = RevisionNode.getRevisionNumber(entry);

    RevisionSpec ringSpec = dialog.getResult();
    // The dialog's force flag and blame-all-revisions flag are passed to the task in that order,
    // after the spec.
    boolean showCopy = dialog.isForce();
    boolean showId = dialog.isBlameAllRevisions();

    AnnotateTask command = new AnnotateTask(
            PegRevision.ofNullable(url, revNum),
            ringSpec, showCopy, showId,
            this.selection.createSvnEnvironment(),
            logSession, owner.handle);

    this.owner.queue.submit(command);
  }
}
