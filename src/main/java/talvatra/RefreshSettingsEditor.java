package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The check boxes that choose when transactions are refreshed: after a project is loaded, after a
 * command, and repeatedly. The boxes come from the WidgetFactory, so they are disabled where the
 * edition lacks the feature.
 */
final class RefreshSettingsEditor {
    private final WidgetFactory factory;
    private CheckBoxControl afterLoadBox;
    private CheckBoxControl afterCommandBox;
    private CheckBoxControl repeatedBox;

    RefreshSettingsEditor(@NotNull final WidgetFactory factory) {
        this.factory = factory;
    }

    /** Creates the boxes in the group, one per row. */
    public void attach(@NotNull final Composite group) {
        afterLoadBox = factory.createTextField(TransactionSettingsTexts.refreshAfterLoadDescription(), group);
        afterCommandBox = factory.createTextField(TransactionSettingsTexts.refreshAfterCommandDescription(), group);
        repeatedBox = factory.createTextField(TransactionSettingsTexts.repeatedRefreshDescription(), group);

        final GridLayoutHelper grid = GridLayoutHelper.create(group);
        grid.add(afterLoadBox, grid.addRow(), 0);
        grid.add(afterCommandBox, grid.addRow(), 0);
        grid.add(repeatedBox, grid.addRow(), 0);
    }

    public void load(@NotNull final TransactionSettings settings) {
        afterLoadBox.setChecked(settings.isRefreshAfterLoadingProject());
        afterCommandBox.setChecked(settings.isRefreshAfterChange());
        repeatedBox.setChecked(settings.isAutomaticRefresh());
    }

    public void save(@NotNull final TransactionSettings settings) {
        settings.setRefreshAfterLoadingProject(afterLoadBox.isChecked());
        settings.setRefreshAfterChange(afterCommandBox.isChecked());
        settings.setAutomaticRefresh(repeatedBox.isChecked());
    }
}
