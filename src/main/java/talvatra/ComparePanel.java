package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ComparePanel extends WizardPage {

    private final SettingsPage page;
    private final TextInput textField;

    public ComparePanel(LayoutSetupStep setupStep, SettingsPage page) {
        super(PreferencesTexts.getCrashReportingLabel(), setupStep);

        this.page = page;
        textField = new TextInput("", PreferencesTexts.getNoValue(), false);
    }

    @Override
    public String getTitle() {
        return PreferencesTexts.getCrashReportingDescription();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite composite) {
        final Control control = textField.createControl(composite);
        textField.addListener(new AlwaysVisibleOption(this));
        return control;
    }

    /**
     * The page is set on the text field before the task runs.
     */
    @Override
    protected void finish(@NotNull final Runnable runnable) {
        textField.setPage(page);
        runnable.run();
    }
}
