/*
 * Base for an editor that picks a repository location and, optionally, a peg revision, with a
 * browse button that opens the repository browser. Subclasses supply the path input through
 * setPathInput and provide the location, peg revision and default location. This class turns those
 * into a PegRevision, validates it for the editor registry, and keeps the button enabled only
 * while some location resolves. A stored revision number is kept beside the peg revision and is
 * used when a caller asks for it and when browsing.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import java.util.Objects;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractRevisionSelector implements CheckingEditor {
    private final BrowseButton browseButton;
    private final RepositoryContext context;
    /**
     * Null until setPathInput runs; validateEditor, bindTo, the register methods and addListener
     * all use it, so a subclass must set it first.
     */
    private MessageEditorBase pathInput;
    /**
     * Kept apart from the subclass's peg revision; resolveTarget offers it only when withRevision
     * is true, and browse uses it as the fallback start revision.
     */
    private Long revision;
    private final ActionContext2 options;
    final boolean checkBaseLocation;
    final boolean allowPegRevisions;
    private boolean allowHead;
    private boolean allowWorkingCopy;

    @NotNull
    public abstract String getLabel();

    public abstract void setLocation(@Nullable SvnUrl location);

    public abstract void setRevision(@Nullable Revision3 revision);

    @Nullable
    protected abstract SvnUrl getLocation() throws SubversionException;

    @Nullable
    protected abstract Revision3 getRevision();

    @Nullable
    protected abstract SvnUrl getDefaultLocation();

    /**
     * Null gives "HEAD"; 42 gives "42".
     */
    public static String revisionToString(Long revision) {
        return revision != null ? String.valueOf(revision) : "HEAD";
    }

    public static boolean isNonCanonical(String revision) {
        // True whenever Revision3.stripRevision returns something not equal to the input,
        // including null for a non-null input.
        return !Objects.equals(Revision3.stripRevision(revision), revision);
    }

    protected AbstractRevisionSelector(RepositoryContext context, boolean checkBaseLocation, boolean allowPegRevisions, boolean allowHead, ActionContext2 options) {
        super();
        this.checkBaseLocation = checkBaseLocation;
        this.allowHead = allowHead;
        // Working-copy browsing starts allowed; only setOptions changes it.
        this.allowWorkingCopy = true;
        this.options = options;
        this.allowPegRevisions = allowPegRevisions;
        this.context = context;
        this.browseButton = new BrowseButtonImpl(this, Icons.getBrowseIcon(), Strings.localize("Browse"));
    }

    @Override
    public void checkEditor(@NotNull Editor editor) throws ValidationException {
        // Validates without the stored revision number.
        this.validateEditor(editor, false);
    }

    protected final void setPathInput(@NotNull MessageEditorBase pathInput) {
        this.pathInput = pathInput;
        // Each change that comes from this input re-evaluates whether the browse button is
        // enabled.
        this.pathInput.addListener((EditorChangeListener) (source) -> {
            if (source == this.pathInput) {
                this.updateBrowseButton();
            }

        });
    }

    public final Long getRevisionNumber() {
        return this.revision;
    }

    public final void setRevisionNumber(Long revision) {
        this.revision = revision;
    }

    public final boolean validateEditor(Editor editor, boolean withRevision) throws ValidationException {
        // Only the path input is checked here; any other editor gets false.
        if (editor == this.pathInput) {
            try {
                // resolveTarget throws ValidationException2 without declaring it; this makes the catch below legal
                if (false) {
                    throw (ValidationException2) null;
                }
                if (this.resolveTarget(withRevision) == null) {
                    throw new ValidationException("Please enter or choose a repository path.");
                }
            } catch (ValidationException2 e) {
                // The internal message, such as the peg-revision rejection or a Subversion error,
                // is rethrown as the registry's ValidationException.
                throw new ValidationException(e.getMessage());
            }

            return true;
        } else {
            return false;
        }
    }

    @Nullable
    public final Revision3 getRevisionValue() {
        return this.getRevision();
    }

    @Nullable
    @SneakyThrows
    public final PegRevision resolveTarget(boolean withRevision) {
        Revision3 pegRevision = this.getRevision();
        // A peg revision is rejected before the location is even read when this selector does not
        // allow peg revisions.
        if (pegRevision != null && !this.allowPegRevisions) {
            throw new ValidationException2(this.pathInput, null, "Peg-revisions are not allowed in this context.");
        } else {
            try {
                SvnUrl location = this.getLocation();
                if (location == null) {
                    return null;
                }

                // Revision3.valueOrDefault combines the subclass peg revision with the stored
                // number, which is offered only when withRevision is true and is null otherwise.
                return PegRevision.ofNullable(location, Revision3.valueOrDefault(pegRevision, withRevision ? this.revision : null));
            } catch (SubversionException e) {
                // Location errors are reported against the path input with the Subversion message.
                throw new ValidationException2(this.pathInput, null, e.getMessage());
            }
        }
    }

    @NotNull
    public final PegRevision requireTarget(boolean withRevision) throws ValidationException2 {
        PegRevision target = this.resolveTarget(withRevision);
        if (target == null) {
            throw new ValidationException2(this.pathInput, null, "Please enter a valid path.");
        }

        return target;
    }

    @Nullable
    public final PegRevision findTarget(boolean withRevision) {
        // Every ValidationException2, including a rejected peg revision or a Subversion error,
        // becomes null, so callers can't tell an empty path from an invalid one.
        try {
            return this.requireTarget(withRevision);
        } catch (ValidationException2 e) {
            return null;
        }
    }

    public final void setOptions(boolean allowWorkingCopy, boolean allowHead) {
        // Both flags are read only when browse opens a dialog, so a change applies from the next
        // browse on.
        this.allowHead = allowHead;
        this.allowWorkingCopy = allowWorkingCopy;
    }

    public final Control createBrowseButton(Composite composite) {
        Button button = this.browseButton.createButton(composite);
        // Sets the initial enabled state from the current input.
        this.updateBrowseButton();
        return button;
    }

    public final void bindTo(Settings2 settings) {
        this.pathInput.bind(settings);
        settings.add(this.browseButton.getButton());
    }

    public final void registerEditor(@NotNull EditorRegistry registry) {
        registry.registerCheckingEditor(this.pathInput, this);
    }

    public final void registerEditorWith(@NotNull EditorRegistry registry, @NotNull CheckingEditor editor) {
        // Lets another checking editor validate this path input in place of this selector.
        registry.registerCheckingEditor(this.pathInput, editor);
    }

    public final void addListener(EditorChangeListener listener) {
        this.pathInput.addListener(listener);
    }

    public final MessageEditorBase getPathInput() {
        return this.pathInput;
    }

    protected final void updateBrowseButton() {
        if (this.browseButton != null) {
            // Enabled while either the entered location or the default location resolves.
            this.browseButton.getButton().setEnabled(this.resolveLocation() != null);
        }
    }

    @Nullable
    private SvnUrl resolveLocation() {
        try {
            SvnUrl location = this.getLocation();
            // A null location and a SubversionException both fall back to the default location.
            return location != null ? location : this.getDefaultLocation();
        } catch (SubversionException e) {
            return this.getDefaultLocation();
        }
    }

    void browse() {
        SvnUrl location = null;

        try {
            location = this.getLocation();
        } catch (SubversionException ignored) {
        }

        SvnUrl defaultLocation = this.getDefaultLocation();
        // Nothing opens when neither the location nor the default exists.
        if (location != null || defaultLocation != null) {
            Long rev = Revision3.valueOrDefault(this.getRevision(), this.revision);
            SvnUrl root;
            FileKey operation;
            // With both known, the dialog is rooted at the default location and opens on the
            // entered location's path relative to it; otherwise the one known location is the
            // root.
            if (location != null && defaultLocation != null) {
                root = defaultLocation;
                operation = location.getRelativePathTo(defaultLocation);
            } else {
                root = defaultLocation != null ? defaultLocation : location;
                operation = null;
            }

            LocationRevision start;
            // A null relative path starts the browser at the root alone.
            if (operation != null) {
                start = LocationRevision.create(root, operation, rev);
            } else {
                start = LocationRevision.createWithRevision(root, rev);
            }

            RepositoryBrowserDialog dialog = new RepositoryBrowserDialog(start, this.allowWorkingCopy, this.allowHead, this.context.getExecutor(), this.context, this.options);
            // SelectRevisionTask applies the chosen entry and checks it against the default
            // location passed here.
            dialog.open(new SelectRevisionTask(this, dialog, defaultLocation));
        }
    }
}
