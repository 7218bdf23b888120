/*
 * Dialog asking which changed file contents to save. Subclasses register sections through
 * addSection. createDialogArea then lays out each section's checkbox in one column with gaps
 * between them and binds it to the dialog settings. The save button is enabled only while at least
 * one section reports dirty; this is rechecked when the shell is built and on every editor change.
 * Pressing save calls the subclass's onSave.
 */
package talvatra;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class SaveChangesDialog extends BaseDialog implements EditorChangeListener {

    private final boolean allowDiscard;

    /**
     * Sections in insertion order, which is also their display order.
     */
    private final List sections;
    private final AbstractProgressTask saveButton;

    protected SaveChangesDialog(@NotNull String text, boolean allowDiscard, @NotNull ActionContext2 context) {
        super(2144, text, "Save file changes", "Decide which file content to save.", com.miratra.talvatra.Icons.getSaveFileAsIcon(), context);
        this.sections = new LinkedList();
        this.allowDiscard = allowDiscard;
        this.setTitle("Save Changes");
        this.saveButton = new SaveButton(this, "Save", 2);
    }

    @Override
    public final void editorChanged(@NotNull Editor editor) {
        this.updateSaveButton();
    }

    protected abstract void onSave();

    @Override
    @NotNull
    protected final Control createDialogArea(@NotNull Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);
        GridLayoutHelper selection = GridLayoutHelper.create(composite);
        boolean nextRow = false;


        Section section;
        // nextRow turns true after the first pass, so a gap is added before every checkbox except
        // the first.
        for (Iterator iterator = this.sections.iterator(); iterator.hasNext(); nextRow = true) {
            section = (Section) iterator.next();
            CheckBoxControl checkbox = section.createCheckBox(this, composite);
            checkbox.bind(this.settings);
            if (nextRow) {
                selection.addGap();
            }

            selection.add(checkbox, selection.currentRow(), 0);
        }

        return composite;
    }

    @Override
    protected void buildShell(@NotNull Shell newShell) {
        super.buildShell(newShell);
        // Sets the save button state from the sections' dirty flags once the shell exists.
        this.updateSaveButton();
    }

    @Override
    protected final void createButtons(@NotNull DialogButtonBar navigation) {
        Button saveButton = navigation.createButton(this.saveButton, ButtonRole.AFFIRMATION);
        // A discard button is created only when the dialog was constructed with allowDiscard.
        Button discardButton = this.allowDiscard ? navigation.createButton(new Button2(this, "Discard Changes", 2), ButtonRole.AFFIRMATION_DANGEROUS) : null;
        navigation.createButton(new Button2(this, Strings.cancelLabel(), -1), ButtonRole.CANCEL);
        // The save and discard buttons are added to the settings together, and only when discard
        // is offered.
        if (discardButton != null) {
            this.settings.add(saveButton);
            this.settings.add(discardButton);
        }

        this.setDefaultButton(saveButton);
    }

    /**
     * Only sections added before createDialogArea runs get a checkbox.
     */
    protected final Section addSection(String title, boolean checked, boolean enabled, String synchronize) {
        Section section = new Section(title, checked, enabled, synchronize);
        this.sections.add(section);
        return section;
    }

    /**
     * Stops at the first dirty section. With no sections, or none dirty, the button is disabled.
     */
    private void updateSaveButton() {
        boolean hasSelection = false;
        Iterator iterator = this.sections.iterator();

        while (iterator.hasNext()) {
            Section section = (Section) iterator.next();
            if (section.isDirty()) {
                hasSelection = true;
                break;
            }
        }

        this.saveButton.setEnabled(hasSelection);
    }

    private static String describe(String title, String name) {
        StringBuilder result = new StringBuilder();
        result.append(title).append(" file");
        if (!StringUtil.isEmpty(name)) {
            result.append(" (").append(name).append(")");
        }

        return result.toString();
    }

}
