/*
 * Builds the "File Compare" settings page. It stacks the FileComparer's own control above a
 * checkbox for ignoring binary MIME types, and passes bind, load and save through to both of them.
 * createControl must run before bind, loadSettings or saveSettings, because the checkbox only
 * exists after it.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class FileComparePanel implements SettingsPage {
    private final FileComparer comparer;
    /**
     * This field stays null until createControl runs; the other methods dereference it.
     */
    private CheckBoxControl view;

    public FileComparePanel(ActionContext2 actionContext, int mode) {
        this.comparer = new FileComparer(actionContext, mode);
    }

    @Override
    public String getTitle() {
        return "File Compare";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite container = CompositeUtils.createComposite(parent);

        Control fileComparerControl = this.comparer.createControl(container);

        this.view = new CheckBoxControl(PreferencesTexts.getMimeTypeDetectionDescription(), container);

        // The layout places the comparer's control in the first row and the checkbox in the next
        // one.
        ColumnLayoutHelper layout = ColumnLayoutHelper.create(container);
        layout.add(fileComparerControl);
        layout.nextRow();
        layout.add(this.view);

        return container;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        this.comparer.applyState(settings);
        this.view.bind(settings);
    }

    /**
     * The comparer reads its own options, and the checkbox mirrors getIgnoreBinaryMimeType.
     */
    public void loadSettings(IgnoreBinaryMimeOptions options) {
        this.comparer.loadSettings(options);
        this.view.setChecked(options.getIgnoreBinaryMimeType());
    }

    public void saveSettings(IgnoreBinaryMimeOptions options) {
        this.comparer.saveSettings(options);
        options.setIgnoreBinaryMimeType(this.view.isChecked());
    }
}
