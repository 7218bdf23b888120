package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preferences page of crash reporting: whether crash footprints are sent, with the explanation of
 * what they hold. Without a title (the setup wizard's page, whose heading is the explanation) only
 * the choice is shown; the page is hidden while one of its options says so.
 */
public final class CrashReportingPanel implements SettingsPage {
    @NotNull
    private final String title;
    @Nullable
    private final String hint;
    private final boolean readOnly;
    private final List<Option> options = new ArrayList<>();
    private CheckBoxControl enabledBox;
    private Composite panel;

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
        panel = CompositeUtils.createComposite(parent);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        if (!title.isEmpty()) {
            layout.add(CompositeUtils.createLabel(PreferencesTexts.getCrashReportingDescription(), panel));
            layout.addGap();
        }
        enabledBox = new CheckBoxControl("Send crash footprints", panel);
        enabledBox.setEnabled(!readOnly);
        layout.add(enabledBox);
        if (hint != null) {
            layout.add(CompositeUtils.createLabel(hint, panel));
        }
        updateVisibility();
        return panel;
    }

    public void addListener(@NotNull final Option option) {
        options.add(option);
        updateVisibility();
    }

    private void updateVisibility() {
        if (panel != null && !panel.isDisposed()) {
            panel.setVisible(options.stream().allMatch(Option::isVisible));
        }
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
