/*
 * Builds four check boxes for author, file count, time and trunk/branch/tag display, and copies
 * their states to and from a TransactionDisplayOptions. The fourth box comes from the
 * createTextField method of the WidgetFactory given to the constructor, rather than being
 * constructed directly. createControl must run before bind, setOptions or getOptions, because it
 * creates all four fields.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class TransactionDisplayPanel {
   private final WidgetFactory model;

   private CheckBoxControl authorField;
   private CheckBoxControl fileCountField;
   private CheckBoxControl timeField;
   private CheckBoxControl trunkBranchTagField;

   public TransactionDisplayPanel(@NotNull final WidgetFactory model) {
      this.model = model;
   }

   public Control createControl(final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      this.authorField = new CheckBoxControl(Messages.authorLabel(), panel);
      this.fileCountField = new CheckBoxControl(Messages.fileCountLabel(), panel);
      this.timeField = new CheckBoxControl(Messages.timeLabel(), panel);
      this.trunkBranchTagField = model.createTextField(Messages.trunkBranchTagLabel(), panel);

      final GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(panel);

      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();

      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();

      // The layout label comes from MessageTranslator and is not kept in a field, so nothing reads
      // or binds it later.
      gridLayoutHelper.add(MessageTranslator.createLabel(Messages.layoutLabel(), panel), 0, 0);
      gridLayoutHelper.add(this.authorField, 0, 2);
      gridLayoutHelper.add(this.fileCountField, 2, 2);
      gridLayoutHelper.add(this.timeField, 4, 2);
      gridLayoutHelper.add(this.trunkBranchTagField, 6, 2);

      return panel;
   }

   public void bind(final Settings2 settings) {
      this.authorField.bind(settings);
      this.fileCountField.bind(settings);
      this.timeField.bind(settings);
      this.trunkBranchTagField.bind(settings);
   }

   /**
    * Sets all four boxes, including the fourth box when it is disabled.
    */
   public void setOptions(final TransactionDisplayOptions options) {
      authorField.setChecked(options.isDisplayAuthor());
      fileCountField.setChecked(options.isDisplayFileCount());
      timeField.setChecked(options.isDisplayTime());
      trunkBranchTagField.setChecked(options.isDisplayTrunkBranchTag());
   }

   public void getOptions(final TransactionDisplayOptions options) {
      options.setDisplayAuthor(authorField.isChecked());
      options.setDisplayFileCount(fileCountField.isChecked());
      options.setDisplayTime(timeField.isChecked());
      // When the trunk/branch/tag box is disabled, the stored flag keeps its earlier value instead
      // of taking the box's state.
      if (trunkBranchTagField.isEnabled()) {
         options.setDisplayTrunkBranchTag(trunkBranchTagField.isChecked());
      }
   }
}
