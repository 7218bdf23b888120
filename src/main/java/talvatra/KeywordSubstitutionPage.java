package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog with six tri-state choices for the svn:keywords property of the selected files. OK is
 * enabled only while at least one choice differs from DONT_CHANGE.
 */
final class KeywordSubstitutionPage extends BaseDialog2 implements Dialog {
   @Nullable
   private final TriStateFlags settings;
   private TriStateCombo idCombo;
   private TriStateCombo authorCombo;
   private TriStateCombo revisionCombo;
   private TriStateCombo dateCombo;
   private TriStateCombo lastChangedCombo;
   private TriStateCombo urlCombo;
   private TriStateFlags result;

   public KeywordSubstitutionPage(@Nullable TriStateFlags settings, @NotNull ActionContext2 actionContext) {
      super(268437600, "suChangeKeywordSubstitution", KeywordSubstitutionStrings.actionName(), KeywordSubstitutionStrings.description(), actionContext);
      this.settings = settings;
      this.setTitle(KeywordSubstitutionStrings.title());
   }

   @Override
   public void editorChanged(@NotNull Editor editor) {
      // Any combo change re-evaluates whether OK may be pressed.
      this.updateModified();
   }

   @NotNull
   @Override
   protected Control createControl(@NotNull Composite parent) {
      Composite composite = CompositeUtils.createComposite(parent);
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
      TriStateFlags settings = this.settings;
      // The getters are read in the same order as the combos, so combo N shows position N of the
      // flags.
      if (settings != null) {
         this.idCombo.setValue((Object) settings.getContentState());
         this.authorCombo.setValue((Object) settings.getPropertyState());
         this.revisionCombo.setValue((Object) settings.getMetadataState());
         this.dateCombo.setValue((Object) settings.getLockState());
         this.lastChangedCombo.setValue((Object) settings.getTreeState());
         this.urlCombo.setValue((Object) settings.getSwitchedState());
      } else {
         this.idCombo.setValue((Object) TriState.DONT_CHANGE);
         this.authorCombo.setValue((Object) TriState.DONT_CHANGE);
         this.revisionCombo.setValue((Object) TriState.DONT_CHANGE);
         this.dateCombo.setValue((Object) TriState.DONT_CHANGE);
         this.lastChangedCombo.setValue((Object) TriState.DONT_CHANGE);
         this.urlCombo.setValue((Object) TriState.DONT_CHANGE);
      }

      // One combo per row, in field order.
      PanelRegistry builder = PanelRegistry.create(composite);
      builder.add(this.idCombo);
      builder.newRow();
      builder.add(this.authorCombo);
      builder.newRow();
      builder.add(this.revisionCombo);
      builder.newRow();
      builder.add(this.dateCombo);
      builder.newRow();
      builder.add(this.lastChangedCombo);
      builder.newRow();
      builder.add(this.urlCombo);
      return composite;
   }

   @Override
   protected void collectValues() {
      // Argument order must match the order used to fill the combos from settings. Swapping two
      // entries would apply a choice to the wrong flag.
      this.result = new TriStateFlags(
         (TriState) this.idCombo.getValue(),
         (TriState) this.authorCombo.getValue(),
         (TriState) this.revisionCombo.getValue(),
         (TriState) this.dateCombo.getValue(),
         (TriState) this.lastChangedCombo.getValue(),
         (TriState) this.urlCombo.getValue()
      );
      super.collectValues();
   }

   @NotNull
   public TriStateFlags getKeywords() {
      return this.result;
   }

   /**
    * If every combo is DONT_CHANGE, the result would request no change, so OK stays disabled.
    */
   private void updateModified() {
      this.getOkButton()
         .setEnabled(
            this.idCombo.getValue() != TriState.DONT_CHANGE
               || this.authorCombo.getValue() != TriState.DONT_CHANGE
               || this.revisionCombo.getValue() != TriState.DONT_CHANGE
               || this.dateCombo.getValue() != TriState.DONT_CHANGE
               || this.urlCombo.getValue() != TriState.DONT_CHANGE
               || this.lastChangedCombo.getValue() != TriState.DONT_CHANGE
         );
   }
}
