/*
 * Builds a preferences page with a three-way choice for where a project opens and a checkbox for
 * confirming close, and copies values between those controls and ProjectStartupSettings.
 * createControl must run before bind, loadSettings or saveSettings, because those use the widgets
 * it creates. The open choice is stored as a nullable Boolean: FALSE for the current window, null
 * for the ask item, TRUE for a new window.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ConfirmClosePreferencePage implements SettingsPage {
    private CheckBoxWidget connectionPanel;
    private CheckBoxControl confirmCloseBox;

    @Override
    public String getTitle() {
        return PreferencesTexts.getProjectLabel();
    }

    @Override
    public @NotNull Control createControl(@NotNull Composite composite) {
        if (composite == null) {
            throwNotNullViolation(0);
        }
        Composite panel = CompositeUtils.createComposite(composite);
        this.connectionPanel = new CheckBoxWidget(ProjectStrings.getOpenProject(), panel);
        // The item values are exactly what setOpenInNewWindow later stores, so null is a real
        // selectable choice (the ask item), not a missing value.
        this.connectionPanel.addItem(ProjectStrings.getInCurrentWindow(), Boolean.FALSE);
        this.connectionPanel.addItem(ProjectStrings.getAsk(), null);
        this.connectionPanel.addItem(ProjectStrings.getInNewWindow(), Boolean.TRUE);
        this.confirmCloseBox = new CheckBoxControl("Confirm closing", panel);
        ColumnLayoutHelper registry = ColumnLayoutHelper.create(panel);
        registry.add(this.connectionPanel);
        registry.finish();
        registry.add(this.confirmCloseBox);
        // Guards the @NotNull result; code 1 makes the helper throw IllegalStateException instead
        // of IllegalArgumentException.
        if (panel == null) {
            throwNotNullViolation(1);
        }
        return panel;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        if (settings == null) {
            throwNotNullViolation(2);
        }
        this.connectionPanel.bind(settings);
        this.confirmCloseBox.bind(settings);
    }

    public void loadSettings(ProjectStartupSettings startupSettings) {
        this.connectionPanel.select(startupSettings.getOpenInNewWindow());
        this.confirmCloseBox.setChecked(startupSettings.getAskForClose());
    }

    public void saveSettings(ProjectStartupSettings startupSettings) {
        // The cast holds because every item added in createControl carries a Boolean or null; a
        // null selection is saved as the ask choice.
        startupSettings.setOpenInNewWindow((Boolean) this.connectionPanel.getSelection());
        startupSettings.setAskForClose(this.confirmCloseBox.isChecked());
    }

    /**
     * Code 1 reports a null result as IllegalStateException; every other code reports a null
     * argument 0 as IllegalArgumentException.
     */
    private static void throwNotNullViolation(int i) {
        String s;
        switch (i) {
            default:
                s = String.format("Argument %s for @NotNull parameter must not be null", "0");
                break;
            case 1:
                s = String.format("@NotNull method must not return null");
                break;
        }
        RuntimeException runtimeException;
        switch (i) {
            default:
                runtimeException = new IllegalArgumentException(s);
                break;
            case 1:
                runtimeException = new IllegalStateException(s);
                break;
        }
        throw runtimeException;
    }
}
