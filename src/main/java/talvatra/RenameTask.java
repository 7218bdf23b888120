/*
 * Runs once the rename dialog is confirmed. It builds the new path inside the entry's parent
 * folder and a log message with the old name, old path and new name. It then creates a
 * CopyUrlToUrlTask from the old entry to the new location and submits it to the browser's command
 * runner.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

class RenameTask extends BaseTask2 {
    final RenameDialog2 renameDialog;
    final EntryRef item;
    final SvnUrl location;
    final Long revision;
    final RenameTargetHandler owner;

    RenameTask(RenameTargetHandler owner, RenameDialog2 renameDialog, EntryRef item, SvnUrl location, Long revision) {
        super();
        this.owner = owner;
        this.renameDialog = renameDialog;
        this.item = item;
        this.location = location;
        this.revision = revision;
    }

    @Override
    protected void run() {
        String newName = this.renameDialog.getNewName();
        FileKey newPath = this.item.getEntry().getParent().resolve(newName);
        StringBuilder sb = new StringBuilder()
                .append("Renamed ").append(this.item.getEntry().getName())
                .append(" (").append(this.item.getEntry().getPath()).append(" )")
                .append(" to ").append(newName).append(".");
        SvnUrl newLocation = this.location.appendPath(newPath);
        // The entry is resolved against the base location at the captured revision.
        List list = CopyMoveAction.toEntries(Collections.singletonList(this.item), this.location, this.revision);
        CopyUrlToUrlTask copyTask = new CopyUrlToUrlTask(list, this.revision, newLocation, sb.toString(), true, false, this.owner.context.createSvnEnvironment(), this.owner.context.getPreferences());
        // At a fixed revision the copy is submitted as is; at a null revision it is first wrapped
        // together with the new path and the original entry.
        this.owner.context.getCommandRunner().submit(this.revision != null ? copyTask : this.owner.context.wrapOperation(copyTask, newPath, this.item.getEntry()));
    }
}
