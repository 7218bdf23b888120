package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page for the built-in text editors: the font size of the text views.
 */
final class EditorListPanel implements SettingsPage {
    private final String title;
    private Label fontSizeLabel;
    private SpinnerWidget fontSizeSpinner;

    public EditorListPanel(@NotNull String title, boolean showExternal, @NotNull ActionContext2 owner) {
        this.title = title;
    }

    @Override
    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);

        fontSizeLabel = CompositeUtils.createLabel("Font size:", composite);
        fontSizeSpinner = new SpinnerWidget(null, "fontSize", composite, 6, 72);

        ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
        layout.add(fontSizeLabel);
        layout.nextColumn();
        layout.add(fontSizeSpinner);
        return composite;
    }

    @Override
    public void bind(@NotNull Settings2 settings) {
        settings.add(fontSizeLabel);
    }

    public void loadSettings(@NotNull TextComponentSettings settings) {
        fontSizeSpinner.setValue(settings.getFontSettings().getFontSize());
    }

    public void saveSettings(@NotNull TextComponentSettings settings) throws ValidationException2 {
        try {
            settings.setFontSize(fontSizeSpinner.readValue("The font size must be a number from 6 to 72."));
        } catch (ValidationException e) {
            throw new ValidationException2(fontSizeSpinner.getControl(), e, e.getMessage());
        }
    }
}
