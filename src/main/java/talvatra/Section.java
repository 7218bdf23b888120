package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A section of a dialog. In layouts it groups the rows it is added to; in a save-changes dialog
 * it is one part of the content that can be saved, offered as a check box that is checked while
 * that part is to be saved.
 */
public final class Section {
    @Nullable
    private final String title;
    private final boolean checked;
    private final boolean enabled;
    @Nullable
    private final String id;
    @Nullable
    private CheckBoxControl checkBox;

    public Section() {
        this(null, false, false, null);
    }

    /**
     * @param title   the check box text
     * @param checked whether the part is to be saved at first
     * @param enabled whether the user may change that
     * @param id      what the part is known by to the dialog that saves it
     */
    public Section(@Nullable final String title, final boolean checked, final boolean enabled, @Nullable final String id) {
        this.title = title;
        this.checked = checked;
        this.enabled = enabled;
        this.id = id;
    }

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * Creates the section's check box; the dialog is told when it changes.
     */
    @NotNull
    public CheckBoxControl createCheckBox(@NotNull final SaveChangesDialog dialog, @NotNull final Composite parent) {
        checkBox = new CheckBoxControl(title != null ? title : "", parent);
        checkBox.setChecked(checked);
        checkBox.setEnabled(enabled);
        checkBox.addListener(dialog);
        return checkBox;
    }

    /**
     * Whether the part is to be saved.
     */
    public boolean isDirty() {
        return checkBox != null ? checkBox.isChecked() : checked;
    }
}
