/*
 * Settings page with three check boxes bound to the working copy's commit-times,
 * auto-props-from-config-file and keep-merge-input-files settings. createControl creates the
 * widgets and stacks them in a column with spacers. bind, loadFrom and saveTo all use those
 * widgets, so createControl must run first.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class WatchedUrlsPanel implements SettingsPage {
   private final WidgetFactory host;
   private CheckBoxControl urlBox;
   private CheckBoxControl branchesBox;
   private CheckBoxControl additionalUrlsBox;

   public WatchedUrlsPanel(WidgetFactory host) {
      this.host = host;
   }

   @Override
   public String getTitle() {
      return ProjectSettingsLabels.workingCopyTitle();
   }

   @Override
   @NotNull
   public Control createControl(@NotNull Composite composite) {
      if (composite == null) {
         reportNull(0);
      }

      Composite panel = CompositeUtils.createComposite(composite);
      this.urlBox = new CheckBoxControl(ProjectSettingsLabels.commitTimesHint(), panel);
      this.branchesBox = new CheckBoxControl(ProjectSettingsLabels.autoPropsHint(), panel);
      // Built by the host factory rather than directly, and disabled at once.
      this.additionalUrlsBox = this.host.createTextField(ProjectSettingsLabels.keepInputsLabel(), panel);
      this.additionalUrlsBox.setEnabled(false);
      ColumnLayoutHelper columns = ColumnLayoutHelper.create(panel);
      columns.add(this.urlBox);
      columns.addSpacer();
      columns.add(this.branchesBox);
      columns.addSpacer();
      columns.add(this.additionalUrlsBox);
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

      this.urlBox.bind(state);
      this.branchesBox.bind(state);
      this.additionalUrlsBox.bind(state);
   }

   public void loadFrom(WorkingCopySettings settings) {
      // urlBox carries the commit-times flag, branchesBox the auto-props flag and
      // additionalUrlsBox the keep-merge-input-files flag; loadFrom sets all three, including the
      // disabled one.
      this.urlBox.setChecked(settings.isUseCommitTimes());
      this.branchesBox.setChecked(settings.isUseAutoPropsFromConfigFile());
      this.additionalUrlsBox.setChecked(settings.isKeepMergeInputFiles());
   }

   public void saveTo(WorkingCopySettings settings) {
      settings.setUseCommitTimes(this.urlBox.isChecked());
      settings.setUseAutoPropsFromConfigFile(this.branchesBox.isChecked());
      // Only an enabled box writes its state, so the box disabled in createControl leaves the
      // stored value unchanged unless something enables it.
      if (this.additionalUrlsBox.isEnabled()) {
         settings.setKeepMergeInputFiles(this.additionalUrlsBox.isChecked());
      }

   }

   // Throws the exception for a violated @NotNull contract.
   private static void reportNull(int index) {
      String format;
      RuntimeException error;
      // Index 1 is createControl's null-return case, which gives IllegalStateException with no
      // format arguments. Indices 0 and 2 are each the first parameter of their method, so both
      // report argument 0.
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
