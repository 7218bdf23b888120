/*
 * Shows a spinner from 1 to 100 for how many files may be opened at once and copies that number to
 * and from MaxFilesToOpenPreference. createControl must run first, since bind, loadPreferences and
 * savePreferences all use the spinner it creates.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Preferences page for setting the threshold for when multiple external editors are started at once.
 *
 */
public final class OpenPreferencesPage implements SettingsPage {

    private NumberSpinner maxFilesSpinner;

    @Override
    public String getTitle() {
        return OpenWarningTexts.getOpenActionName();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull final Composite composite) {
        if (composite == null) {
            throwNullArgument(0);
        }

        final Composite panel = CompositeUtils.createComposite(composite);

        // The spinner bounds match the 1 to 100 range given to the stored setting.
        maxFilesSpinner = new NumberSpinner(OpenWarningTexts.getLimitLabel(), panel, 1, 100);
        final Label label = CompositeUtils.createLabel(OpenWarningTexts.getFilesAtOnceLabel(), panel);

        final ColumnLayoutHelper helper = ColumnLayoutHelper.create(panel);
        final RowBuilder builder = RowBuilder.row(panel);
        builder.add(maxFilesSpinner.getControl()).fill();
        builder.add(label, GridAlignment.CENTER);
        helper.add(builder.getControl());

        if (panel == null) {
            throwNullArgument(1);
        }

        return panel;
    }

    @Override
    public void bind(@NotNull final Settings2 builder) {
        if (builder == null) {
            throwNullArgument(2);
        }
        maxFilesSpinner.bind(builder);
    }

    public void loadPreferences(final MaxFilesToOpenPreference preferences) {
        maxFilesSpinner.setValue(preferences.getMaxFiles());
    }

    /**
     * The spinner's current value is written as it is; this method does no range handling of its
     * own.
     */
    public void savePreferences(final MaxFilesToOpenPreference preferences) throws ValidationException2 {
        preferences.setMaxFiles(maxFilesSpinner.getValue());
    }

    private static void throwNullArgument(final int index) {
        // Index 1 stands for the returned panel, so it raises IllegalStateException; every other
        // index reports argument 0.
        if (index == 1) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        final String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }

}
