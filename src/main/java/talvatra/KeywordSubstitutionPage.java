/*
 * Dialog for choosing keyword substitution through six TriStateCombo rows. They start from the
 * flags found across the selection, or all at DONT_CHANGE when those are null. Each combo change
 * re-runs updateModified, which enables OK only while at least one combo is not DONT_CHANGE. On OK
 * the six selections are packed into a TriStateFlags, which getKeywords hands to the applier.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class KeywordSubstitutionPage extends BaseDialog implements EditorChangeListener {
   /**
    * Null when the starting flags could not be determined; every combo then starts at DONT_CHANGE.
    */
   @Nullable
   private final TriStateFlags settings;
   private TriStateCombo idCombo;
   private TriStateCombo authorCombo;
   private TriStateCombo revisionCombo;
   private TriStateCombo dateCombo;
   private TriStateCombo lastChangedCombo;
   private TriStateCombo urlCombo;
   /**
    * Assigned only in onOk, so getKeywords returns null before OK.
    */
   private TriStateFlags result;

   public KeywordSubstitutionPage(@Nullable TriStateFlags settings, @NotNull ActionContext2 actionContext) {
      super(268437600, "suChangeKeywordSubstitution", KeywordSubstitutionStrings.actionName(), KeywordSubstitutionStrings.description(), actionContext);
      this.settings = settings;
      this.setTitle(KeywordSubstitutionStrings.title());
   }

   @Override
   public void editorChanged(@NotNull Editor editor) {
      this.updateModified();
   }

   @NotNull
   @Override
   protected Control createDialogArea(@NotNull Composite parent) {
      Composite composite = CompositeUtils.createComposite(parent);
      // All six combos must exist before updateModified and the selection code below run, because
      // both read every one of them.
      this.idCombo = new TriStateCombo(KeywordSubstitutionStrings.authorLabel(), composite);
      this.authorCombo = new TriStateCombo(KeywordSubstitutionStrings.dateLabel(), composite);
      this.revisionCombo = new TriStateCombo(KeywordSubstitutionStrings.idLabel(), composite);
      this.dateCombo = new TriStateCombo(KeywordSubstitutionStrings.revisionLabel(), composite);
      this.lastChangedCombo = new TriStateCombo(KeywordSubstitutionStrings.urlLabel(), composite);
      this.urlCombo = new TriStateCombo(KeywordSubstitutionStrings.headerLabel(), composite);
      this.idCombo.addListener(this);
      this.authorCombo.addListener(this);
      this.revisionCombo.addListener(this);
      this.dateCombo.addListener(this);
      this.lastChangedCombo.addListener(this);
      this.urlCombo.addListener(this);
      this.updateModified();
      // Each combo is set from one getter of settings, taken in field order.
      TriStateFlags settings = this.settings;
      if (settings != null) {
         this.idCombo.select((Object) settings.getContentState());
         this.authorCombo.select((Object) settings.getPropertyState());
         this.revisionCombo.select((Object) settings.getMetadataState());
         this.dateCombo.select((Object) settings.getLockState());
         this.lastChangedCombo.select((Object) settings.getTreeState());
         this.urlCombo.select((Object) settings.getSwitchedState());
      } else {
         this.idCombo.select((Object) TriState.DONT_CHANGE);
         this.authorCombo.select((Object) TriState.DONT_CHANGE);
         this.revisionCombo.select((Object) TriState.DONT_CHANGE);
         this.dateCombo.select((Object) TriState.DONT_CHANGE);
         this.lastChangedCombo.select((Object) TriState.DONT_CHANGE);
         this.urlCombo.select((Object) TriState.DONT_CHANGE);
      }

      // One combo per row, in field order.
      ColumnLayoutHelper builder = ColumnLayoutHelper.create(composite);
      builder.add(this.idCombo);
      builder.nextRow();
      builder.add(this.authorCombo);
      builder.nextRow();
      builder.add(this.revisionCombo);
      builder.nextRow();
      builder.add(this.dateCombo);
      builder.nextRow();
      builder.add(this.lastChangedCombo);
      builder.nextRow();
      builder.add(this.urlCombo);
      return composite;
   }

   @Override
   protected void onOk() {
      // Arguments follow field order, idCombo first and urlCombo last.
      this.result = new TriStateFlags(
         (TriState) this.idCombo.getSelection(),
         (TriState) this.authorCombo.getSelection(),
         (TriState) this.revisionCombo.getSelection(),
         (TriState) this.dateCombo.getSelection(),
         (TriState) this.lastChangedCombo.getSelection(),
         (TriState) this.urlCombo.getSelection()
      );
      // result is filled before super.onOk, so it is already set when the base dialog carries on
      // with its OK handling.
      super.onOk();
   }

   @NotNull
   public TriStateFlags getKeywords() {
      return this.result;
   }

   private void updateModified() {
      // Example: with all six on DONT_CHANGE, OK is disabled. Switching only urlCombo to Set
      // enables it, since one differing combo is enough.
      this.getOkButton()
         .setEnabled(
            this.idCombo.getSelection() != TriState.DONT_CHANGE
               || this.authorCombo.getSelection() != TriState.DONT_CHANGE
               || this.revisionCombo.getSelection() != TriState.DONT_CHANGE
               || this.dateCombo.getSelection() != TriState.DONT_CHANGE
               || this.urlCombo.getSelection() != TriState.DONT_CHANGE
               || this.lastChangedCombo.getSelection() != TriState.DONT_CHANGE
         );
   }
}
