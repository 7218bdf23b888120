package talvatra;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the encoding of the file viewer on the preferences page: the platform's encoding or one of
 * the available charsets.
 */
final class FileViewerSettingsControl {
    private static final String PLATFORM_DEFAULT = "Platform default";

    private final List<String> encodings = new ArrayList<String>();
    private Label label;
    private Combo combo;

    /**
     * @param labelSuffix appended to the label, e.g. the mark of settings that need a restart
     * @param toolTip     shown on the choice, or null for none
     * @param widthGroup  aligns the label with the labels of the page's other settings
     */
    @NotNull
    public Control createControl(@NotNull final String labelSuffix, @Nullable final String toolTip, @NotNull final WidthGroup widthGroup, @NotNull final Composite parent) {
        final Composite composite = CompositeUtils.createComposite(parent);
        label = new Label(composite, SWT.NONE);
        label.setText("File viewer &encoding:" + labelSuffix);
        widthGroup.add(label);
        combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setToolTipText(toolTip);

        encodings.add(null);
        combo.add(PLATFORM_DEFAULT);
        for (final String name : Charset.availableCharsets().keySet()) {
            encodings.add(name);
            combo.add(name);
        }
        combo.select(0);

        final ColumnLayoutHelper layout = ColumnLayoutHelper.create(composite);
        layout.add(label);
        layout.nextColumn();
        layout.add(combo);
        return layout.build();
    }

    public void configure(@NotNull final Settings2 settings) {
        settings.add(label);
    }

    public void load(@NotNull final AdvancedSettings settings) {
        final int index = encodings.indexOf(settings.getFileViewerEncoding());
        combo.select(Math.max(index, 0));
    }

    /**
     * @return whether the encoding changed
     */
    public boolean save(@NotNull final AdvancedSettings settings) {
        final int index = combo.getSelectionIndex();
        final String encoding = index >= 0 ? encodings.get(index) : null;
        final boolean changed = !Objects.equals(encoding, settings.getFileViewerEncoding());
        settings.setFileViewerEncoding(encoding);
        return changed;
    }
}
