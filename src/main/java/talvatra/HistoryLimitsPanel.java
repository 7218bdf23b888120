/*
 * Builds a two-row form for a day count and a revision limit, and copies those two values between
 * number spinners and a HistorySettings object. createControl must run before any other method,
 * because it creates both spinner fields and then fills them with the defaults from a fresh
 * HistorySettings. setSettings loads values into the spinners, while getSettings and
 * collectSettings write them out, the first through getValue and the second through getIntValue.
 * registerEditors hands both spinners' text fields to a registry with this panel as the checker,
 * which is how checkEditor later receives one of those fields.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class HistoryLimitsPanel implements CheckingEditor {
   private NumberSpinner dayCountField;
   private NumberSpinner revisionLimitField;

   /**
    * Matches the editor by identity against each spinner's text field and shows that field's
    * message on it; an editor that is neither field is ignored, and this method itself throws
    * nothing.
    */
   @Override
   public void checkEditor(@NotNull final Editor editor) throws ValidationException {
      if (editor == dayCountField.getTextField()) {
         dayCountField.showError("Please enter a valid day count.");
      } else if (editor == revisionLimitField.getTextField()) {
         revisionLimitField.showError("Please enter a valid revision limit.");
      }
   }

   /**
    * A new HistorySettings built without a store carries 31 days and a limit of 50, so a freshly
    * created panel starts at those values.
    */
   private void loadDefaults() {
      final HistorySettings defaults = new HistorySettings();

      this.dayCountField.setValue(defaults.getPeriodDays());
      revisionLimitField.setValue(defaults.getRevisionUpperLimit());
   }

   public void setSettings(final HistorySettings settings) {
      this.dayCountField.setValue(settings.getPeriodDays());
      this.revisionLimitField.setValue(settings.getRevisionUpperLimit());
   }

   public void getSettings(final HistorySettings settings) throws ValidationException2 {
      settings.setPeriodDays(this.dayCountField.getValue());
      settings.setRevisionUpperLimit(this.revisionLimitField.getValue());
   }

   public void collectSettings(final HistorySettings settings) {
      settings.setPeriodDays(this.dayCountField.getIntValue());
      settings.setRevisionUpperLimit(this.revisionLimitField.getIntValue());
   }

   /**
    * Both rows are given the same WidthGroup. loadDefaults runs only after both rows exist,
    * because it writes to both spinner fields, which the row methods create.
    */
   public Control createControl(final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      final WidthGroup defaults = new WidthGroup();
      final Control dayRow = createDayCountRow(defaults, panel);
      final Control revisionRow = createRevisionLimitRow(defaults, panel);

      loadDefaults();

      final ColumnLayoutHelper columnLayout = ColumnLayoutHelper.create(panel);
      columnLayout.add(dayRow);
      columnLayout.addStretch();
      columnLayout.add(revisionRow);

      return panel;
   }

   public void bind(final Settings2 settings) {
      this.dayCountField.bind(settings);
      this.revisionLimitField.bind(settings);
   }

   /**
    * Must follow createControl, since both text fields belong to spinners created there.
    */
   public void registerEditors(final EditorRegistry registry) {
      registry.registerCheckingEditor(dayCountField.getTextField(), this);
      registry.registerCheckingEditor(revisionLimitField.getTextField(), this);
   }

   private Control createDayCountRow(final WidthGroup defaults, final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      // Takes 1 and 9999 as the spinner's range, the same range the revision limit row uses.
      dayCountField = new NumberSpinner(Messages.dayCountLabel(), panel, 1, 9999);
      final Label label = CompositeUtils.createLabel(Messages.dayCountSuffix(), panel);

      final RowBuilder rowBuilder = RowBuilder.create(panel);
      rowBuilder.add(defaults, dayCountField.getControl());
      rowBuilder.addStretch();
      rowBuilder.add(label, GridAlignment.CENTER);

      return panel;
   }

   private Control createRevisionLimitRow(final WidthGroup defaults, final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      revisionLimitField = new NumberSpinner(Messages.revisionLimitLabel(), panel, 1, 9999);
      final Label label = CompositeUtils.createLabel(Messages.revisionLimitSuffix(), panel);

      final RowBuilder rowBuilder = RowBuilder.create(panel);
      rowBuilder.add(defaults, revisionLimitField.getControl());
      rowBuilder.addStretch();
      rowBuilder.add(label, GridAlignment.CENTER);

      return panel;
   }
}
