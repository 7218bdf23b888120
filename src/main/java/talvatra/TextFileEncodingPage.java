/*
 * Settings page with one combo for the encoding of local text files. loadFrom and saveTo copy the
 * value between the chooser and an EncodingPreference, and bind connects the chooser to the dialog
 * settings.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class TextFileEncodingPage implements SettingsPage {
    private final ValueBuilder encodingChooser = new ValueBuilder();

    public TextFileEncodingPage() {}

    @Override
    public String getTitle() {
        return ProjectSettingsLabels.textFileEncodingTitle();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite rowComposite = CompositeUtils.createComposite(parent);
        // The combo is registered with encodingChooser, so bind, setValue and getValue act on it.
        ComboControl encodingCombo = this.encodingChooser.addCombo("Encoding for Local Text Files", rowComposite);
        ColumnLayoutHelper.create(rowComposite).add(encodingCombo);
        return rowComposite;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        this.encodingChooser.bind(settings);
    }

    public void loadFrom(EncodingPreference encodingPreference) {
        this.encodingChooser.setValue(encodingPreference.getEncoding());
    }

    public void saveTo(EncodingPreference encodingPreference) {
        encodingPreference.setEncoding(this.encodingChooser.getValue());
    }
}
