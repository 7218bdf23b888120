/*
 * Lock options dialog: a comment editor from the given MessageEditorFactory and two checkboxes,
 * one per row. On OK their values are copied into plain fields, which LockFilesJob reads through
 * the getters.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.Icons;

final class LockDialog extends BaseDialog {
   /**
    * Builds the comment editor in createDialogArea.
    */
   private final MessageEditorFactory lockManager;
   private MessageEditorBase commentField;
   private CheckBoxControl stealLocksBox;
   private CheckBoxControl breakLocksBox;
   /**
    * comment, stealLocks and breakLocks hold the state captured in onOk; before OK they stay null,
    * false and false.
    */
   private String comment;
   private boolean stealLocks;
   private boolean breakLocks;

   public LockDialog(MessageEditorFactory lockManager, ActionContext2 actionContext) {
      super(2160, "suLock", LockStrings.getLockFilesDescription(), LockStrings.getCommentHint(), Icons.getLockIcon(), actionContext);
      this.lockManager = lockManager;
      this.initialize();
      this.setTitle(LockStrings.getLockFilesLabel());
      this.getOkButton().setName(LockStrings.getLockMenuLabel());
   }

   @NotNull
   @Override
   protected Control createDialogArea(@NotNull Composite parent) {
      Composite composite = CompositeUtils.createComposite(parent);
      this.commentField = this.lockManager.createEditor(LockStrings.getLockCommentLabel(), this.context, composite);
      this.stealLocksBox = new CheckBoxControl(LockStrings.getStealLocksLabel(), composite);
      // This box carries the update-to-HEAD label and starts checked, so by default the files are
      // updated to HEAD before they are locked.
      this.breakLocksBox = new CheckBoxControl(LockStrings.getUpdateToHeadLabel(), composite);
      this.breakLocksBox.setChecked(true);
      // All three controls report changes to the inherited changeListener.
      this.commentField.addListener(this.changeListener);
      this.stealLocksBox.addListener(this.changeListener);
      this.breakLocksBox.addListener(this.changeListener);
      GridLayoutHelper builder = GridLayoutHelper.create(composite);
      // The label gets its own row above the editor, and the editor goes into the row added by
      // addFillRow.
      builder.add(this.commentField.getLabel(), builder.currentRow(), 0, GridAlignment.BEGIN, GridAlignment.CENTER);
      builder.addFillRow();
      builder.add(this.commentField.getControl(), builder.currentRow(), 0, GridAlignment.FILL, GridAlignment.FILL);
      builder.addRow();
      builder.add(this.stealLocksBox, builder.currentRow(), 0);
      builder.addRow();
      builder.add(this.breakLocksBox, builder.currentRow(), 0);
      return composite;
   }

   @Override
   protected void onOk() {
      // Copying the widget states here lets the getters answer from fields instead of from the
      // controls.
      this.comment = this.commentField.getText();
      this.stealLocks = this.stealLocksBox.isChecked();
      this.breakLocks = this.breakLocksBox.isChecked();
      super.onOk();
   }

   @Nullable
   public String getComment() {
      return this.comment;
   }

   public boolean isStealLocks() {
      return this.stealLocks;
   }

   public boolean isBreakLocks() {
      return this.breakLocks;
   }
}
