package talvatra;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a local directory, with a drop-down of recent directories and a button
 * that opens the system's directory chooser.
 */
public final class DirectoryChooserEditor implements GridLayoutHelper.Cells {
    private final RepoUrlField field;
    @Nullable
    private final Button browseButton;

    private DirectoryChooserEditor(@NotNull final RepoUrlField field, @Nullable final Button browseButton) {
        this.field = field;
        this.browseButton = browseButton;
    }

    /**
     * With browseButton, a button next to the field opens the directory chooser, which shows the
     * message and starts at the directory in the field.
     */
    @NotNull
    public static DirectoryChooserEditor create(@NotNull final String label, final boolean browseButton, @NotNull final String message,
                                                @NotNull final ActionContext2 context, @NotNull final Composite parent) {
        final RepoUrlField field = new RepoUrlField(label, parent);
        field.createControls();
        if (!browseButton) {
            return new DirectoryChooserEditor(field, null);
        }
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(Strings.withEllipsis("Browse"));
        final DirectoryChooserEditor editor = new DirectoryChooserEditor(field, button);
        button.addListener(SWT.Selection, event -> editor.browse(message, context));
        return editor;
    }

    private void browse(@NotNull final String message, @NotNull final ActionContext2 context) {
        final DirectoryDialog dialog = new DirectoryDialog(context.getShell());
        dialog.setMessage(message);
        final Path current = getPath();
        if (current != null) {
            dialog.setFilterPath(current.toString());
        }
        final String chosen = dialog.open();
        if (chosen != null) {
            field.setText(chosen);
        }
    }

    /**
     * The field, which is the editor the page checks and listens to.
     */
    @NotNull
    public RepoUrlField getEditor() {
        return field;
    }

    /**
     * The directory in the field, or null when it is empty or no valid path.
     */
    @Nullable
    public Path getPath() {
        final String text = field.getTextOrNull();
        if (text == null) {
            return null;
        }
        try {
            return Path.of(text);
        } catch (final InvalidPathException e) {
            return null;
        }
    }

    public void setPath(@NotNull final Path path) {
        field.setText(path.toString());
    }

    public void setValue(@NotNull final Path path) {
        setPath(path);
    }

    public void setValue(@NotNull final String path) {
        field.setText(path);
    }

    /**
     * The caption, the field and the browse button (those that exist), for a row.
     */
    @NotNull
    @Override
    public List<Control> getCells() {
        final List<Control> cells = new ArrayList<>();
        if (field.getCaption() != null) {
            cells.add(field.getCaption());
        }
        cells.add(field.getControl());
        if (browseButton != null) {
            cells.add(browseButton);
        }
        return cells;
    }

    public boolean isEmpty() {
        return field.getTextOrNull() == null;
    }

    public void addListener(@NotNull final EditorChangeListener listener) {
        field.addChangeListener(listener);
    }

    public boolean isEnabled() {
        return field.getCombo().isEnabled();
    }

    public void setEnabled(final boolean enabled) {
        field.setEditable(enabled);
        if (browseButton != null) {
            browseButton.setEnabled(enabled);
        }
    }

    public void focus() {
        field.focus();
    }

    /**
     * Gives the caption and the browse button mnemonics distinct from the page's other widgets.
     */
    public void bindTo(@NotNull final Settings2 mnemonics) {
        field.setBinding(mnemonics);
        if (browseButton != null) {
            mnemonics.add(browseButton);
        }
    }
}
