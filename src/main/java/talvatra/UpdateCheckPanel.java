package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the check for new versions: whether the program checks automatically. The
 * check can't be turned on where the installation turned it off or the build has no version.
 */
final class UpdateCheckPanel implements SettingsPage {
    @NotNull
    private final String edition;
    private final boolean disabled;
    private final boolean noBuildInfo;
    private CheckBoxControl enabledBox;

    /**
     * @param edition     the name of the edition, shown in the description
     * @param disabled    whether the installation turned the check off
     * @param readOnly    whether the page only shows the setting
     * @param noBuildInfo whether the build has no version to compare
     */
    UpdateCheckPanel(@NotNull final String edition, final boolean disabled, final boolean readOnly, final boolean noBuildInfo) {
        this.edition = edition;
        this.disabled = disabled || readOnly;
        this.noBuildInfo = noBuildInfo;
    }

    @NotNull
    @Override
    public String getTitle() {
        return UpdateTexts.checkNewVersionTitle();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        final Control description = CompositeUtils.createLabel("Checks once a day whether a new version of the " + edition + " edition is available.", panel);
        enabledBox = new CheckBoxControl("Check for new versions automatically", panel);
        enabledBox.setEnabled(!disabled && !noBuildInfo);
        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        layout.add(description);
        layout.addGap();
        layout.add(enabledBox);
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        enabledBox.bind(mnemonics);
    }

    public void loadSettings(@NotNull final UpdateCheckSettings settings) {
        enabledBox.setChecked(settings.isEnabled() && !disabled && !noBuildInfo);
    }

    public void saveSettings(@NotNull final UpdateCheckSettings settings) {
        // A check the page can't change keeps its stored value.
        if (enabledBox.isEnabled()) {
            settings.setEnabled(enabledBox.isChecked());
        }
    }
}
