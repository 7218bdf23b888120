package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page of the remote state refresh: whether it scans for locks. The check box comes from
 * the widget factory, so it is disabled where the edition lacks the remote state.
 */
final class RefreshSettingsPage2 implements SettingsPage {
    @NotNull
    private final WidgetFactory factory;
    private CheckBoxControl scanLocksBox;

    RefreshSettingsPage2(@NotNull final WidgetFactory factory) {
        this.factory = factory;
    }

    @NotNull
    @Override
    public String getTitle() {
        return "Refresh";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull final Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);
        scanLocksBox = factory.createTextField("Scan for locks when refreshing the remote state", panel);
        ColumnLayoutHelper.create(panel).add(scanLocksBox);
        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 mnemonics) {
        scanLocksBox.bind(mnemonics);
    }

    public void loadSettings(@NotNull final RefreshSettings settings) {
        scanLocksBox.setChecked(settings.getRemoteStateScanLocks());
    }

    public void saveSettings(@NotNull final RefreshSettings settings) {
        settings.setRemoteStateScanLocks(scanLocksBox.isChecked());
    }
}
