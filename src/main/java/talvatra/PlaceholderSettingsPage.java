package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Stands in for a preferences page which no settings of the program back: it shows a disabled note
 * and stores nothing; the subclass gives the title.
 */
abstract class PlaceholderSettingsPage implements SettingsPage {

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);
        Label note = CompositeUtils.createLabel("Not available.", composite);
        note.setEnabled(false);
        ColumnLayoutHelper.create(composite).add(note);
        return composite;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
    }

    public void loadSettings() {
    }

    public void saveSettings() {
    }
}
