package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooser of the location a merge takes its changes from: a combo box, under a titled frame, of
 * the known source URLs, into which a URL (with an optional "@revision" peg) may also be typed.
 */
final class SourceSelector implements CheckingEditor, LocationSource {
    /** Shown for the null items that separate the groups of the list. */
    private static final String SEPARATOR = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

    @NotNull
    private final String title;
    @NotNull
    private final String locationLabel;
    private final boolean allowPeg;
    private final boolean required;
    private RepoUrlField field;

    SourceSelector(@NotNull final String title, @NotNull final String locationLabel, final boolean allowPeg, final boolean required) {
        this.title = title;
        this.locationLabel = locationLabel;
        this.allowPeg = allowPeg;
        this.required = required;
    }

    /**
     * Creates the frame with the location caption and combo box; the caption joins the label
     * column, the trailing control, if any, stands after the combo box in the other column.
     */
    @NotNull
    public Control createControl(@NotNull final ColumnGroup trailingColumn, @NotNull final ColumnGroup labelColumn, @NotNull final Composite parent,
                                 @Nullable final Control trailing) {
        final Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(trailing != null ? 3 : 2, false));
        field = new RepoUrlField(locationLabel, group);
        field.createControls();
        field.setVisibleItemCount(20);
        field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        labelColumn.add(Preconditions.checkNotNull(field.getCaption()));
        if (trailing != null) {
            trailing.setParent(group);
            trailingColumn.add(trailing);
        }
        return group;
    }

    public void bind(@NotNull final Settings2 mnemonics) {
        field.setBinding(mnemonics);
    }

    /** Registers the combo box for validation, by the given checker or else by this selector. */
    public void register(@NotNull final EditorRegistry registry, @Nullable final CheckingEditor checker) {
        registry.registerCheckingEditor(field, checker != null ? checker : this);
    }

    public void addChangeListener(@NotNull final EditorChangeListener listener) {
        field.addChangeListener(listener);
    }

    /** Fills the list with the locations (PegRevision); a null item separates two groups. */
    public void setItems(@NotNull final List<Object> items) {
        final List<String> texts = new ArrayList<>();
        for (final Object item : items) {
            texts.add(item == null ? SEPARATOR : toText((PegRevision) item));
        }
        field.setItems(texts, field.getText());
    }

    public void setLocation(@NotNull final PegRevision location) {
        field.setText(toText(location));
    }

    /**
     * Offers the merge target itself while no location is chosen, as for undoing one of its own
     * revisions.
     */
    public void setSources(@NotNull final SvnUrl target, final boolean remote) {
        if (field.getTextOrNull() == null) {
            field.setText(target.getUrl());
        }
    }

    /** The peg revision typed after the URL; HEAD when there is none. */
    @NotNull
    public Revision3 getRange() {
        final Revision3 peg = allowPeg ? Revision3.parseRevision(field.getText()) : null;
        return peg != null ? peg : Revision3.HEAD;
    }

    /** The chosen location; only valid once {@link #checkEditor} passes. */
    @NotNull
    public PegRevision getSelected() {
        final String text = field.getText().trim();
        return PegRevision.ofNullable(SvnUrl.parse(Revision3.stripRevision(text)), Revision3.valueOrDefault(getRange(), null));
    }

    /** The chosen location; null while none is entered. */
    @Override
    @Nullable
    public PegRevision getPegRevision() throws ValidationException2 {
        final String text = field.getTextOrNull();
        if (text == null || SEPARATOR.equals(text)) {
            return null;
        }
        try {
            return getSelected();
        } catch (RuntimeException e) {
            throw new ValidationException2(text, e, "Please enter a valid URL.");
        }
    }

    @Override
    public void checkEditor(@NotNull final Editor editor) throws ValidationException {
        final String text = field.getTextOrNull();
        if (text == null || SEPARATOR.equals(text)) {
            if (required) {
                throw new ValidationException("Please enter the URL to merge from.");
            }
            return;
        }
        if (!allowPeg && Revision3.parseRevision(text) != null) {
            throw new ValidationException("Peg-revisions are not allowed in this context.");
        }
        try {
            getSelected();
        } catch (RuntimeException e) {
            throw new ValidationException("Please enter a valid URL to merge from.");
        }
    }

    @NotNull
    private static String toText(@NotNull final PegRevision location) {
        final Long revision = location.getRevision();
        return revision != null ? location.getUrl().getUrl() + "@" + revision : location.getUrl().getUrl();
    }
}
