/*
 * Shows a dialog where the user edits an ordered list of working-copy root directories, by
 * browsing or by dropping folders onto the table, and checks on OK that each one opens as an SVN
 * repository root. createDialogArea builds a table on a RealmSet seeded from the given paths. The
 * list editor, the directory browser and the drop listener all work on that same list. Every
 * change to the set re-runs the count check. onOk uses one SVN session for all checks and keeps
 * the dialog open at the first path that fails; otherwise it closes, and getRootPaths returns the
 * edited list.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

final class ChangeRootPathsDialog extends BaseDialog {
    /**
     * When false, updateState sets an error for any item count other than zero or one.
     */
    private final boolean allowMultiple;
    private final PathList rootPaths;
    private final SvnContext svnContext;
    /**
     * Assigned only in createDialogArea, so updateState, getRootPaths and RootPathBrowser.getItems
     * must not run before the dialog area exists; package-private because RootPathBrowser reads
     * it.
     */
    ListModel rootPathsList;

    public ChangeRootPathsDialog(PathList rootPaths, SvnContext svnContext, boolean allowMultipleRoots, Selection3 helpTopic, ActionContext2 context) {
        super(268437616, "suProjectSettingsChangeRoots", "Change root paths of project working copies", "Add, delete or reorder the paths.", context);
        this.rootPaths = rootPaths;
        this.svnContext = svnContext;
        this.allowMultiple = allowMultipleRoots;
        this.setTitle(ProjectSettingsLabels.changeRootPathsTitle());
        // Restores saved bounds under this key, with 450 as the width and SWT.DEFAULT for the
        // height.
        this.restoreBounds("project.settings.roots", 450, SWT.DEFAULT, helpTopic);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite dialogArea = CompositeUtils.createComposite(parent);
        RealmSet realmSet = new RealmSet(this.rootPaths.getPaths());
        // Registered on the set itself, so adds, removals and drops all recompute the error
        // message.
        realmSet.addListener(this::updateState);
        TableWrapper listPanel = new TableWrapper(false, dialogArea);
        listPanel.addColumn(new RootPathLabelProvider(this, "Directory"));
        listPanel.showAt(new Point(180, 120));
        Control listPanelControl = listPanel.getControl();
        this.rootPathsList = new ListModel(listPanel);
        this.rootPathsList.setItems(realmSet);
        ListEditor listEditor = new ListEditor(this.rootPathsList, new RootPathBrowser(this));
        listEditor.setFilter(null);
        // The drop listener gets the same RealmSet, so dropped directories appear in the table
        // straight away.
        DropSupport.add(listPanel.getTable(), FileTransfer.getInstance(), new RootPathDropListener(this, listPanel, realmSet));
        Control listEditorControl = listEditor.create(Collections.emptyList(), dialogArea);
        listEditor.setSettings(Settings2.create());
        // Runs once before any edit, so a starting list that breaks the single-root rule shows its
        // error at once.
        this.updateState();
        FormBuilder formBuilder = FormBuilder.create(dialogArea);
        formBuilder.addTop(listPanelControl);
        formBuilder.addSpacer();
        formBuilder.addBottom(listEditorControl);
        return dialogArea;
    }

    @Override
    protected void onOk() {
        // One session serves every path check and is disposed in the finally block, including on
        // the early return.
        SvnSession svnSession = this.svnContext.openSession();
        try {
            for (Path path : (Iterable<Path>) (Iterable) this.rootPathsList.getItems()) {
                try {
                    // The opened root is not kept; only whether opening throws decides if the path
                    // is accepted.
                    RepositoryRoot.open(path, svnSession);
                } catch (SubversionException subversionException) {
                    Dialogs.showError(
                        null,
                        this.getTitle(),
                        "The directory '" + PathNames.toDisplayString(path) + "' seems to be no valid SVN directory.",
                        "Details: " + subversionException.getMessage(),
                        false,
                        this.getContext()
                    );
                    // Returning before super.onOk keeps the dialog open so the user can fix the
                    // list; later paths are not checked.
                    return;
                }
            }
        } finally {
            svnSession.dispose();
        }

        super.onOk();
    }

    public PathList getRootPaths() {
        // Builds a new PathList from the table's current items, in their displayed order.
        return new PathList((List) this.rootPathsList.getItems());
    }

    /**
     * With allowMultiple false: 2 items set the error, 1 item clears it, and 0 items also clear
     * it.
     */
    private void updateState() {
        int itemCount = this.rootPathsList.getItems().size();
        if (itemCount == 0) {
            this.setErrorMessage(null);
        } else if (!this.allowMultiple && itemCount != 1) {
            this.setErrorMessage("Please select exactly one directory. Multiple working copies are only available in the Professional edition.");
        } else {
            this.setErrorMessage((String)null);
        }
    }
}
