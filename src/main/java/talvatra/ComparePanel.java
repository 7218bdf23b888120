/*
 * A wizard page that shows the crash reporting choice. It fills the choice from a CrashSettings
 * object when its control is built and writes it back when the wizard moves on.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ComparePanel extends WizardPage {

    private final CrashSettings page;
    private final CrashReportingPanel textField;

    public ComparePanel(LayoutSetupStep setupStep, CrashSettings page) {
        super(PreferencesTexts.getCrashReportingLabel(), setupStep);

        this.page = page;
        textField = new CrashReportingPanel("", PreferencesTexts.getNoValue(), false);
    }

    @Override
    public String getTitle() {
        return PreferencesTexts.getCrashReportingDescription();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite composite) {
        // The panel is filled from the settings right after its control is created, and is then
        // given an AlwaysVisibleOption listener tied to this page.
        final Control control = textField.createControl(composite);
        textField.loadSettings(page);
        textField.addListener(new AlwaysVisibleOption(this));
        return control;
    }

    /**
     * The choice is stored in the settings before the wizard goes on.
     */
    @Override
    protected void finish(@NotNull final Runnable runnable) {
        textField.saveSettings(page);
        runnable.run();
    }
}
