package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences page of crash reporting: whether crash footprints are sent, with the explanation of
 * what they hold.
 */
public final class CrashReportingPanel implements SettingsPage {
    @NotNull
    private final String title;
    @Nullable
    private final String hint;
    private final boolean readOnly;
    private CheckBoxControl enabledBox;

    /**
     * @param hint     a note shown below the option; null for none
     * @param readOnly whether the page only shows the choice
     */
    public CrashReportingPanel(@NotNull final String title, @Nullable final String hint, final boolean readOnly) {
        this.title = title;
        this.hint = hint;
        this.readOnly = readOnly;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Control description = CompositeUtils.createLabel(PreferencesTexts.getCrashReportingDescription(), panel);
        enabledBox = new CheckBoxControl("Send crash footprints", panel);
        enabledBox.setEnabled(!readOnly);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(description);
        layout.addGap();
        layout.add(enabledBox);
        if (hint != null) {
            layout.add(CompositeUtils.createLabel(hint, panel));
        }
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        enabledBox.bind(mnemonics);
    }

    public void loadSettings(@NotNull final CrashSettings settings) {
        enabledBox.setChecked(settings.isEnabled());
    }

    public void saveSettings(@NotNull final CrashSettings settings) {
        if (!readOnly) {
            settings.setEnabled(enabledBox.isChecked());
        }
    }
}
