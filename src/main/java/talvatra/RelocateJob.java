/*
 * Task handed to RelocateDialog. When run, it reads the URL entered in the dialog and executes a
 * RelocateCommand for the target directory, moving from the original URL. The layout comes from
 * the owner's copyOptions, looked up for the original URL, and copyOptions also serves as the
 * command's listener.
 */
package talvatra;

class RelocateJob extends BaseTask2 {
   final RelocateDialog job;
   final DirectoryNode target;
   final SvnUrl entry;
   final RelocateHistory history;
   final RelocateAction2 owner;

   RelocateJob(RelocateAction2 owner, RelocateDialog dialog, DirectoryNode target, SvnUrl url, RelocateHistory history) {
      this.owner = owner;
      this.job = dialog;
      this.target = target;
      this.entry = url;
      this.history = history;
   }

   @Override
   protected void run() {
      SvnUrl u = this.job.getNewEntry();
      CommandPerformer.execute(this.owner.rootProvider, new RelocateCommand(this.target.getRepoPath(), this.entry, u, this.history, this.owner.copyOptions.findLayout(this.entry, true), this.owner.copyOptions), CommandJob.create("Relocate"));
   }
}
