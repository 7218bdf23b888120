/*
 * Builds a settings page with a refresh period spinner, a project identifier text field and a
 * check box, and moves their values to and from a ProjectSettings3. The stored delay is in
 * seconds, and the spinner shows that value divided by 60. saveTo multiplies the spinner value by
 * 60 when writing it back. createControl must run before bind, loadFrom or saveTo, since it
 * creates all three fields.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class RefreshSettingsPage implements SettingsPage {
   private final int labelWidth;

   private NumberSpinner periodSpinner;
   private RevisionTextModel pathField;
   private CheckBoxControl optionsField;

   public RefreshSettingsPage(final int labelWidth) {
      this.labelWidth = labelWidth;
   }

   @Override
   public String getTitle() {
      return Messages.refreshTitle();
   }

   @Override
   @NotNull
   public Control createControl(@NotNull final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      // Building the row creates periodSpinner. The row is placed in the grid only further down.
      final Composite periodPanel = createRefreshRow(panel);
      this.pathField = RevisionTextModel.create(Messages.pathLabel(), panel);
      this.optionsField = new CheckBoxControl(Messages.pathOptionLabel(), panel);

      final GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(panel);

      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addGap();

      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addLargeGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addSmallGap();
      gridLayoutHelper.addGap();
      gridLayoutHelper.addLargeGap();
      gridLayoutHelper.addGap();

      // Both labels get the same labelWidth that was passed to the constructor.
      gridLayoutHelper.add(LabelFactory.create(Messages.locationLabel(), ApplicationContext.getInstance().getDefaultFont(), labelWidth, panel), 0, 0, 1, 3);
      gridLayoutHelper.add(periodPanel, 2, 0, 1, 3);
      gridLayoutHelper.add(LabelFactory.create(Messages.revisionLabel(), ApplicationContext.getInstance().getDefaultFont(), labelWidth, panel), 4, 0, 1, 3);
      gridLayoutHelper.add(pathField, 6, 0);
      gridLayoutHelper.add(optionsField, 8, 0, 1, 3);

      return panel;
   }

   @Override
   public void bind(@NotNull final Settings2 settings) {
      this.periodSpinner.bind(settings);
      this.pathField.bind(settings);
      this.optionsField.bind(settings);
   }

   public void loadFrom(final ProjectSettings3 settings) {
      // Integer division drops leftover seconds: a stored delay of 150 loads as 2, and saving
      // without a change then stores 120.
      this.periodSpinner.setValue(settings.getAutomaticRefreshDelaySecs() / 60);
      this.pathField.setText(settings.getProjectIdentifier());
      this.optionsField.setChecked(settings.isAskForMasterPasswordIfRequired());
   }

   public void saveTo(final ProjectSettings3 settings) throws ValidationException2 {
      settings.setAutomaticRefreshDelaySecs(periodSpinner.getIntValue() * 60);

      final String projectIdentifier = pathField.getText();
      // Only null is rejected, so any non-null text is stored as it is. The refresh delay has
      // already been written to settings by the time this throws.
      if (projectIdentifier == null) {
         throw new ValidationException2(pathField, null, "Please enter a valid '" + Messages.pathLabel() + "'");
      }

      settings.setProjectIdentifier(projectIdentifier);
      settings.setAskForMasterPasswordIfRequired(optionsField.isChecked());
   }

   private Composite createRefreshRow(final Composite parent) {
      final Composite panel = CompositeUtils.createComposite(parent);

      // The spinner range is 0 to 180 when Describer.isEnabled() is false, and 1 to 180 when
      // it is true.
      periodSpinner = new NumberSpinner(Messages.periodLabel(), panel, Describer.isEnabled() ? 1 : 0, 180);
      final Label unitLabel = CompositeUtils.createLabel(Messages.periodUnit(), panel);

      final RowBuilder rowBuilder = RowBuilder.create(panel);
      rowBuilder.add(periodSpinner.getControl());
      rowBuilder.addStretch();
      rowBuilder.add(unitLabel, GridAlignment.CENTER);

      return panel;
   }
}
