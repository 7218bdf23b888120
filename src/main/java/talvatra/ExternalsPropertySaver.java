/*
 * Task that writes the entries chosen in an ExternalsEditPage back as svn:externals. run formats
 * the page's current entries into one property value and executes a SetPropertyJob for that single
 * target on the owning editor's host, labelled "Set Property".
 */
package talvatra;

import java.util.Collections;

class ExternalsPropertySaver extends BaseTask2 {
    final ExternalsPropertyEditor owner;
    final ExternalsEditPage editor;
    final RepoPath2 target;

    ExternalsPropertySaver(final ExternalsPropertyEditor owner, final ExternalsEditPage editor, final RepoPath2 target) {
        this.owner = owner;
        this.editor = editor;
        this.target = target;
    }

    @Override
    protected void run() {
        final String formatExternals = ExternalsUtil.formatExternals(this.editor.getExternals());
        final SetPropertyJob job = new SetPropertyJob(Collections.singleton(this.target), "svn:externals", formatExternals, false);
        CommandPerformer.execute(this.owner.host, job, CommandJob.create("Set Property"));
    }
}
