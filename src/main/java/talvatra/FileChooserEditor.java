package talvatra;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a local file, with a drop-down of the files chosen before and a button that
 * opens the system's file chooser.
 */
public final class FileChooserEditor implements GridLayoutHelper.Cells {
    private final Label caption;
    private final RepoUrlField field;
    private final Button browseButton;
    private final FileFilter filter;
    @Nullable
    private final Object owner;
    private Collection<Button> affectedButtons = Collections.emptyList();

    private FileChooserEditor(@NotNull Label caption, @NotNull RepoUrlField field, @NotNull Button browseButton, @NotNull FileFilter filter,
                              @Nullable Object owner) {
        this.caption = caption;
        this.field = field;
        this.browseButton = browseButton;
        this.filter = filter;
        this.owner = owner;
    }

    /**
     * @param owner the window the chooser opens over (a Shell, ActionContext2 or ErrorSink), or the
     *              directory (a Path) it starts in
     */
    @NotNull
    public static FileChooserEditor create(@NotNull String label, @NotNull FileFilter filter, @Nullable Object owner,
                                           @NotNull Composite parent) {
        final Label caption = new Label(parent, SWT.NONE);
        caption.setText(label + ":");
        final RepoUrlField field = new RepoUrlField(label, parent);
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(Strings.withEllipsis("Browse"));
        final FileChooserEditor editor = new FileChooserEditor(caption, field, button, filter, owner);
        button.addListener(SWT.Selection, event -> editor.browse());
        field.getCombo().addListener(SWT.Modify, event -> editor.updateAffectedButtons());
        return editor;
    }

    /**
     * Opens the file chooser at the file in the field and puts the chosen file into the field.
     */
    public void browse() {
        final FileDialog dialog = new FileDialog(findShell(), filter.isOutput() ? SWT.SAVE : SWT.OPEN);
        dialog.setOverwrite(filter.isOutput());
        if (filter.getTitle() != null) {
            dialog.setText(filter.getTitle());
        }
        final ExtensionFilter extensions = filter.getExtensionFilter();
        if (extensions != null) {
            dialog.setFilterNames(new String[] {extensions.getName(), "All Files"});
            dialog.setFilterExtensions(new String[] {extensions.getPatterns(), "*"});
        }
        final Path current = getPath();
        final Path start = current != null ? current : owner instanceof Path ? (Path)owner : null;
        if (start != null) {
            if (current != null && current.getParent() != null) {
                dialog.setFilterPath(current.getParent().toString());
                dialog.setFileName(current.getFileName().toString());
            } else {
                dialog.setFilterPath(start.toString());
            }
        }
        final String chosen = dialog.open();
        if (chosen != null) {
            field.setText(chosen);
        }
    }

    @NotNull
    private Shell findShell() {
        Shell shell = null;
        if (owner instanceof Shell) {
            shell = (Shell)owner;
        } else if (owner instanceof ActionContext2) {
            shell = ((ActionContext2)owner).getShell();
        } else if (owner instanceof ErrorSink) {
            shell = ((ErrorSink)owner).getShell();
        }
        return shell != null && !shell.isDisposed() ? shell : browseButton.getShell();
    }

    /**
     * The field, which is the editor the dialog checks and listens to.
     */
    @NotNull
    public RepoUrlField getEditor() {
        return field;
    }

    /**
     * The caption, the field and the browse button, for a grid row.
     */
    @NotNull
    @Override
    public List<Control> getCells() {
        return List.of(caption, field.getControl(), browseButton);
    }

    @NotNull
    public Control getControl() {
        return field.getControl();
    }

    @NotNull
    public Button getBrowseButton() {
        return browseButton;
    }

    /**
     * The file in the field, or null when it is empty or no valid path.
     */
    @Nullable
    public Path getPath() {
        final String text = field.getTextOrNull();
        if (text == null) {
            return null;
        }
        try {
            return Path.of(text);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    /**
     * Null empties the field.
     */
    public void setPath(@Nullable Path path) {
        setPath(path != null ? path.toString() : null);
    }

    /**
     * Null empties the field.
     */
    public void setPath(@Nullable String path) {
        field.setText(path != null ? path : "");
    }

    /**
     * Adds the file in the field to the top of the drop-down of files chosen before.
     */
    public void commitHistory() {
        final String text = field.getTextOrNull();
        if (text == null) {
            return;
        }
        final List<String> items = new ArrayList<>(Arrays.asList(field.getCombo().getItems()));
        items.remove(text);
        items.add(0, text);
        field.setItems(items, text);
    }

    /**
     * The buttons are enabled only while the field holds a file; later changes of the collection
     * count.
     */
    public void setAffectedButtons(@NotNull Collection<Button> buttons) {
        affectedButtons = buttons;
        updateAffectedButtons();
    }

    private void updateAffectedButtons() {
        final Path path = getPath();
        final boolean enabled = path != null && Files.isRegularFile(path);
        for (final Button button : affectedButtons) {
            if (!button.isDisposed()) {
                button.setEnabled(enabled);
            }
        }
    }

    public void addListener(@NotNull EditorChangeListener listener) {
        field.addChangeListener(listener);
    }

    public boolean isEnabled() {
        return field.getCombo().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        field.setEditable(enabled);
        browseButton.setEnabled(enabled);
    }

    public void focus() {
        field.focus();
    }

    /**
     * Gives the caption and the browse button mnemonics distinct from the dialog's other widgets.
     */
    public void bind(@NotNull Settings2 mnemonics) {
        mnemonics.add(caption);
        mnemonics.add(browseButton);
    }
}
