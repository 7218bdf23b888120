/*
 * Text field with a Browse button for entering a tag or branch name below the repository's tags or
 * branches location. resolveEntry turns the typed name into a full repository URL by appending it
 * to a root of the layout that pathLookup finds for selectedEntry, and accepts it only when the
 * layout classifies that URL as the expected kind. Browse opens a TagBranchBrowserDialog at
 * selectedEntry, and applyResult writes a chosen location back as a relative name. setSelection
 * supplies selectedEntry, for which resolveEntry and applyResult require a layout.
 */
package talvatra;

import java.util.List;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TagBranchChooser extends BrowseTextField {

    /**
     * True for branches: resolves against the local root and expects BRANCH; false uses the remote
     * root and expects TAG.
     */
    private final boolean branchMode;
    private final NodeIndex pathLookup;
    private final CompareDependencies repositoryContext;
    private final ActionContext2 parentWindow;
    private SvnUrl selectedEntry;
    private String selectedName;

    @Nullable
    public static String describePattern(LocationKind kind, TagBranchLayout layout) {
        if (layout == null) {
            return null;
        } else {
            String prefix;
            if (kind == LocationKind.TAG) {
                prefix = "tag";
            } else if (kind == LocationKind.BRANCH) {
                prefix = "branch";
            } else {
                return null;
            }

            List<FileKey> patterns = kind == LocationKind.TAG ? layout.getTagPathPatterns() : layout.getBranchPathPatterns();
            String result = "Your " + prefix + "-pattern is currently defined as '" + joinPatterns(patterns) + "'.";
            if (patterns.size() == 1 && !(patterns.get(0)).getName().endsWith("/*")) {
                String suggestion = result + " Probably it should be '"
                        + (patterns.get(0)).getName();
                result = suggestion + "/*'.";
            }

            return result;
        }
    }

    public TagBranchChooser(String initiallySelectedUrl, boolean branchMode, CompareDependencies repositoryContext, @NotNull ActionContext2 parentWindow, @NotNull Composite parent) {
        // Wraps the initial URL text in a text model that the private constructor hands to the
        // base field.
        this(new RevisionTextModel(initiallySelectedUrl, false, parent), branchMode, repositoryContext, parentWindow, parent);
    }

    private TagBranchChooser(RevisionTextModel filterField, boolean branchMode, CompareDependencies repositoryContext, @NotNull ActionContext2 dialogProvider, @NotNull Composite parent) {
        super(filterField, com.miratra.talvatra.Icons.getBrowseIcon(), Strings.localize("Browse"), parent);
        this.branchMode = branchMode;
        this.repositoryContext = repositoryContext;
        this.parentWindow = dialogProvider;
        this.pathLookup = repositoryContext.getCache();
        filterField.init();
    }

    @Override
    protected void onBrowse() {
        // Opens the browser dialog at the current selection in branch or tag mode; the listener
        // gets this chooser and the dialog.
        TagBranchBrowserDialog dialog = new TagBranchBrowserDialog(this.selectedEntry, this.selectedName, this.branchMode ? BrowseMode.BRANCH : BrowseMode.TAG, this.repositoryContext, this.parentWindow);
        dialog.open(new TagBranchDialogListener(this, dialog));
    }

    public String getEnteredName() {
        String result = ((RevisionTextModel)this.input).getText();
        // A null text shows as '<Unspecified>'.
        return result != null ? result : "<Unspecified>";
    }

    public void validateEntry(boolean omitTypePrefix, String entryDescription) {
        // Called for its exceptions only; the resolved URL is discarded.
        this.resolveEntry(omitTypePrefix, entryDescription);
    }

    @Nullable
    @SneakyThrows
    public SvnUrl resolveEntry(boolean omitTypePrefix, String entryDescription) {
        // Requires a layout for selectedEntry; checkNotNull rejects a missing one.
        TagBranchLayout layout = Preconditions.checkNotNull(this.pathLookup.findLayout(this.selectedEntry, true));
        String entryName = ((RevisionTextModel)this.input).getText();
        // No text gives 'Enter a <description> name.'; text with an empty path segment gives the
        // 'Enter a valid' message.
        if (entryName == null) {
            throw new ValidationException("Enter a " + entryDescription + " name.");
        } else {
            String baseMessage = "Enter a valid " + entryDescription + " name.";
            if (!FileKey.hasNoEmptySegments(entryName)) {
                throw new ValidationException(baseMessage);
            } else {
                FileKey entryPath = FileKey.fromString(entryName);
                SvnUrl resultUrl;
                LocationKind expectedKind;
                try {
                    // Branch mode appends the name to the layout's local root, tag mode to its
                    // remote root; a CacheException becomes a validation message with its text.
                    if (this.branchMode) {
                        resultUrl = layout.getMatcher().getLocalRoot().appendPath(entryPath);
                        expectedKind = LocationKind.BRANCH;
                    } else {
                        resultUrl = layout.getMatcher().getRemoteRoot().appendPath(entryPath);
                        expectedKind = LocationKind.TAG;
                    }
                } catch (CacheException ex) {
                    throw new ValidationException(baseMessage + " Problem: " + ex.getMessage());
                }

                LocationInfo info = layout.getMatcher().findLocation(resultUrl);
                // Accepted only when the layout classifies the URL as the expected kind; otherwise
                // the result is null when omitTypePrefix is set, or a failure with the pattern
                // message from describeMismatch.
                if (info != null && info.getKind() != LocationKind.NONE && info.getKind() == expectedKind) {
                    return resultUrl;
                } else if (omitTypePrefix) {
                    return null;
                } else {
                    String prefix = describeMismatch(entryDescription, expectedKind, layout);
                    throw new ValidationException(prefix);
                }
            }
        }
    }

    /**
     * Sets the location the browser opens at and whose layout resolveEntry uses; selectedName goes
     * to the dialog.
     */
    public void setSelection(SvnUrl selectedEntry, String selectedName) {
        this.selectedEntry = selectedEntry;
        this.selectedName = selectedName;
    }

    public LabelEditor createNameLabel(String label, @NotNull Composite parent) {
        this.initLabelSupport();
        LabelEditor nameEditor = LabelEditor.create(label, parent);
        nameEditor.setText("<Invalid>");
        nameEditor.setColumns(30);
        // Each change re-resolves the text: a valid entry shows its formatted label, a failure or
        // null result shows '<Invalid>'.
        this.addChangeListener((x) -> {
            SvnUrl selectedEntry;
            try {
                // resolveEntry throws ValidationException without declaring it; this lets the catch below compile
                if (false) {
                    throw (ValidationException) null;
                }
                // An empty description is enough because the message is discarded.
                selectedEntry = this.resolveEntry(false, "");
            } catch (ValidationException ex) {
                selectedEntry = null;
            }

            if (selectedEntry != null) {
                nameEditor.setText(RevisionFormatter.INSTANCE.formatLabel(selectedEntry));
            } else {
                nameEditor.setText("<Invalid>");
            }

        });
        return nameEditor;
    }

    void applyResult(RootLayoutEntry result) {
        // The field holds the name below the branches or tags location that resolveEntry appends
        // the text to; a choice outside that location clears it.
        LocationMapping matcher = Preconditions.checkNotNull(this.pathLookup.findLayout(this.selectedEntry, true)).getMatcher();
        FileKey name = SvnUrl.parse(result.getInfo().getUrl()).getRelativePathTo(this.branchMode ? matcher.getLocalRoot() : matcher.getRemoteRoot());
        this.setValue(name != null ? name.getRelativePath() : null);
    }

    private static String describeMismatch(String entryDescription, LocationKind expectedKind, TagBranchLayout layout) {
        if (layout == null) {
            return "The entered " + entryDescription + " name is invalid. ";
        } else {
            String prefix;
            if (expectedKind == LocationKind.TAG) {
                prefix = "tag";
            } else if (expectedKind == LocationKind.BRANCH) {
                prefix = "branch";
            } else {
                return "The entered " + entryDescription + " name is invalid. ";
            }

            return "The entered " + entryDescription + " does not match the defined " + prefix + "-pattern (" + joinPatterns(expectedKind == LocationKind.TAG ? layout.getTagPathPatterns() : layout.getBranchPathPatterns()) + ").";
        }
    }

    private static String joinPatterns(List<FileKey> paths) {
        StringBuilder result = new StringBuilder();
        for (FileKey path : paths) {
            if (result.length() > 0) {
                result.append(", ");
            }

            result.append(path.getPath());
        }

        return result.toString();
    }

}
