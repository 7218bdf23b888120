package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the window system: whether the windows follow the system's theme, such as a
 * dark mode. The choice is a start option and takes effect on the next start.
 */
final class ShellPanel implements SettingsPage {
    private static final String USE_SYSTEM_THEME = "org.eclipse.swt.display.useSystemTheme";

    private final int labelWidth;
    private CheckBoxControl systemThemeBox;

    /**
     * @param labelWidth the width the description wraps at
     */
    ShellPanel(final int labelWidth, @NotNull final ActionContext2 context) {
        this.labelWidth = labelWidth;
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Window System";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Control description = LabelFactory.create("The windows can follow the theme of the system, for example its dark mode. A change takes effect after a restart.",
                                                        ApplicationContext.getInstance().getDefaultFont(), labelWidth, panel);
        systemThemeBox = new CheckBoxControl("Use the system theme", panel);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(description);
        layout.addGap();
        layout.add(systemThemeBox);
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        systemThemeBox.bind(mnemonics);
    }

    public void loadSettings(@NotNull final ProxySettings settings) {
        systemThemeBox.setChecked(Boolean.parseBoolean(settings.getProperty(USE_SYSTEM_THEME)));
    }

    /**
     * Takes the choice over; a changed one sets both flags, since the theme changes only with a
     * restart. The preferences store the start options once they close.
     */
    public void saveSettings(@NotNull final ProxySettings settings, @NotNull final ChangeFlag themeChanged,
                             @NotNull final ChangeFlag restartNeeded) {
        final String value = systemThemeBox.isChecked() ? "true" : null;
        if (Objects.equals(value, settings.getProperty(USE_SYSTEM_THEME))) {
            return;
        }
        settings.setProperty(USE_SYSTEM_THEME, value);
        themeChanged.set();
        restartNeeded.set();
    }
}
