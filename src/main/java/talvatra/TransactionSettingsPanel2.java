/*
 * Settings page for lock options with three parts: a needs-lock mode choice, a choice between
 * releasing and keeping locks on commit, and a scan-delay row with an enable check box, a minutes
 * spinner and a label. createControl must run before bind, loadFrom or saveTo, since it creates
 * every widget they use. loadFrom and saveTo convert between the stored delay in seconds and the
 * spinner's minutes, with 0 seconds meaning scanning is off.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class TransactionSettingsPanel2 implements SettingsPage {
   /**
    * Shared static instances, because loadFrom selects them and saveTo compares the selection
    * against keepLocksText by identity.
    */
   private static final DisplayText releaseLocksText = new StringDisplayText(ProjectSettingsLabels.releaseLocksLabel());
   private static final DisplayText keepLocksText = new StringDisplayText(ProjectSettingsLabels.keepLocksLabel());
   private CheckBoxWidget transactionList;
   private CheckBoxWidget displayModeList;
   private CheckBoxControl scanEnabledBox;
   private NumberSpinner scanDelaySpinner;

   public TransactionSettingsPanel2() {
   }

   @Override
   public String getTitle() {
      return ProjectSettingsLabels.locksTitle();
   }

   @Override
   @NotNull
   public Control createControl(@NotNull Composite composite) {
      if (composite == null) {
         reportNull(0);
      }

      Composite panel = CompositeUtils.createComposite(composite);
      this.transactionList = new CheckBoxWidget(ProjectSettingsLabels.needsLockHint(), panel);
      // Each NeedsLockMode value becomes an item with its own label, and the mode itself is the
      // item value that saveTo casts back.
      Iterator<NeedsLockMode> iterator = ((List<NeedsLockMode>)NeedsLockMode.VALUES).iterator();

      while(iterator.hasNext()) {
         NeedsLockMode mode = iterator.next();
         this.transactionList.addItem(mode.getLabel(), mode);
      }

      this.displayModeList = new CheckBoxWidget(ProjectSettingsLabels.commitLockSuggestHint(), panel);
      this.displayModeList.addItem(releaseLocksText);
      this.displayModeList.addItem(keepLocksText);
      // The scan-delay controls get their own nested composite, placed as the last row of the
      // column layout.
      Composite row = CompositeUtils.createComposite(panel);
      this.createScanDelayGroup(row);
      ColumnLayoutHelper columns = ColumnLayoutHelper.create(panel);
      columns.add(this.transactionList);
      columns.nextRow();
      columns.add(this.displayModeList);
      columns.nextRow();
      columns.addRow(row);
      if (panel == null) {
         reportNull(1);
      }

      return panel;
   }

   @Override
   public void bind(@NotNull Settings2 state) {
      if (state == null) {
         reportNull(2);
      }

      this.transactionList.bind(state);
      this.displayModeList.bind(state);
   }

   public void loadFrom(WorkingCopySettings settings) {
      this.transactionList.select(settings.getNeedsLock());
      this.displayModeList.select(settings.isKeepLocksOnCommit() ? keepLocksText : releaseLocksText);
      this.scanEnabledBox.setChecked(settings.getLocksAutomaticScanDelaySecs() > 0);
      // Example: 300 seconds checks the box and shows 5; 90 shows 1 after integer division; 0
      // unchecks the box and shows the default 3.
      this.scanDelaySpinner.setValue(settings.getLocksAutomaticScanDelaySecs() > 0 ? settings.getLocksAutomaticScanDelaySecs() / 60 : 3);
   }

   public void save() throws ValidationException2 {
      // Returns without touching the spinner when scanning is disabled; when scanning is enabled,
      // the number is read but not kept.
      if (this.scanEnabledBox.isChecked()) {
         this.scanDelaySpinner.getNumber();
      }

   }

   public void saveTo(WorkingCopySettings settings) {
      settings.setNeedsLock((NeedsLockMode)this.transactionList.getSelection());
      settings.setKeepLocksOnCommit(this.displayModeList.getSelection() == keepLocksText);
      // Example: a spinner value of 5 saves 300 seconds. A value of 0 with the box checked saves 1
      // through Math.max, so an enabled scan is never stored as 0. An unchecked box saves 0.
      settings.setLocksAutomaticScanDelaySecs(this.scanEnabledBox.isChecked() ? Math.max(1, this.scanDelaySpinner.getIntValue() * 60) : 0);
   }

   private RowLayoutBuilder createScanDelayGroup(Composite composite) {
      this.scanEnabledBox = new CheckBoxControl(ProjectSettingsLabels.scanIntervalLabel(), composite);
      // The fourth argument is 1, or 0 when Platform.isUnrestricted() returns true; the fifth is
      // 180.
      this.scanDelaySpinner = new NumberSpinner(null, "Scan Delay", composite, !Platform.isUnrestricted() ? 1 : 0, 180);
      Label label = CompositeUtils.createLabel(ProjectSettingsLabels.minutesLabel(), composite);
      ListEditors.attach(this.scanEnabledBox, ListEditors.wrap(this.scanDelaySpinner.getControl()), ListEditors.wrap(label));
      RowLayoutBuilder row = RowLayoutBuilder.create(composite);
      row.add(this.scanEnabledBox.getControl());
      row.addGap();
      row.add(this.scanDelaySpinner.getControl());
      row.addGap();
      row.addAligned(label, GridAlignment.CENTER);
      return row;
   }

   // Throws the exception for a violated @NotNull contract.
   private static void reportNull(int index) {
      String format;
      RuntimeException error;
      // Index 1 is createControl's null-return case. Index 2, bind's state, reports argument 0
      // because it is that method's first parameter.
      switch (index) {
         default:
            format = "Argument %s for @NotNull parameter must not be null";
            break;
         case 1:
            format = "@NotNull method must not return null";
      }

      Object[] args;
      switch (index) {
         default:
            args = new Object[]{"0"};
            break;
         case 1:
            args = new Object[0];
      }

      String msg = String.format(format, args);
      switch (index) {
         default:
            error = new IllegalArgumentException(msg);
            break;
         case 1:
            error = new IllegalStateException(msg);
      }

      throw error;
   }
}
