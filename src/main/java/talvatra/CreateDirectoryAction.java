/*
 * Creates a directory under the single selected node. The action is enabled only for one selected
 * item in a non-empty tree that is not read-only. Performing it builds the target URL from the
 * selected entry plus the node's path. It stops unless the browser shows HEAD, and it decides
 * whether the dialog offers to create a standard structure. The dialog's CreateOnConfirm task then
 * submits a ListStandardDirsJob, wrapped by the model with the new directory's path, to the
 * command runner.
 */
package talvatra;

import com.miratra.talvatra.Icons;
import org.jetbrains.annotations.NotNull;

public final class CreateDirectoryAction
extends HeadOnlyAction {
    /**
     * Read by CreateOnConfirm for the command runner, operation wrapping and SVN environment.
     */
    final RepositoryBrowserModel browserModel;

    /**
     * Factory that takes the tree from the model's session and labels the action with a name, a
     * hint and an icon.
     */
    public static AbstractProgressTask create(@NotNull RepositoryBrowserModel repositoryBrowserModel) {
        if (repositoryBrowserModel == null) {
            CreateDirectoryAction.$$$reportNull$$$0(0);
        }
        AbstractProgressTask createDirectoryAction = new CreateDirectoryAction(repositoryBrowserModel.getSession().getTreeRefresher(), repositoryBrowserModel);
        createDirectoryAction.setName(BrowserStrings.getCreateDirectoryLabel());
        createDirectoryAction.setDescription(BrowserStrings.getCreateDirHint());
        createDirectoryAction.setImage(Icons.getSmallCreateDirectoryIcon());
        return createDirectoryAction;
    }

    public CreateDirectoryAction(@NotNull TreeRefresher treeRefresher, @NotNull RepositoryBrowserModel repositoryBrowserModel) {
        if (treeRefresher == null) {
            CreateDirectoryAction.$$$reportNull$$$0(1);
        }
        if (repositoryBrowserModel == null) {
            CreateDirectoryAction.$$$reportNull$$$0(2);
        }
        super(treeRefresher);
        this.browserModel = repositoryBrowserModel;
        this.updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CreateDirectoryAction.$$$reportNull$$$0(3);
        }
        if (!super.isEnabledForItem(treeRefresher)) {
            return false;
        }
        return treeRefresher.getSingleItem() != null;
    }

    protected void performForItem(@NotNull TreeRefresher treeRefresher) {
        if (treeRefresher == null) {
            CreateDirectoryAction.$$$reportNull$$$0(4);
        }
        SvnNode svnNode = Preconditions.checkNotNull(treeRefresher.getSingleItem());
        FileKey fileKey = svnNode.getPath();
        ActionContext2 actionContext2 = this.browserModel.getPreferences();
        SvnUrl baseUrl = Preconditions.checkNotNull(this.browserModel.getSelectedEntry());
        SvnUrl svnUrl = baseUrl.appendPath(fileKey);
        // Runs after the URL is built but before any dialog opens. When an older revision is
        // shown, the user gets a message and the action stops.
        if (!CreateDirectoryAction.checkHeadRevision("Creating a directory", this.browserModel, actionContext2)) {
            return;
        }
        // Structure creation is offered unless a tag/branch layout found for the URL has a matcher
        // that maps it; when there is no layout or no matcher, the offer stays on.
        boolean createStructure = true;
        NodeIndex repositoryRoot = this.browserModel.getContext().getRepositoryRoot();
        TagBranchLayout tagBranchLayout = repositoryRoot.findLayout(svnUrl, false);
        if (tagBranchLayout != null) {
            LocationMapping locationMapping = tagBranchLayout.getMatcher();
            if (locationMapping != null && locationMapping.isMapped(svnUrl)) {
                createStructure = false;
            }
        }
        CreateDirectoryDialog createDirectoryDialog = new CreateDirectoryDialog(fileKey, createStructure, this.browserModel.getContext().getStatusModel(), actionContext2);
        // CreateOnConfirm keeps the dialog, the URL and the base path so that the job can use the
        // dialog's final values.
        createDirectoryDialog.open(new CreateOnConfirm(this, createDirectoryDialog, svnUrl, actionContext2, fileKey));
    }

    @Override
    protected void execute(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        this.performForItem(treeRefresher);
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        TreeRefresher treeRefresher = (TreeRefresher)object;
        return this.isEnabledForItem(treeRefresher);
    }

    /**
     * Code 2 (repositoryBrowserModel in the constructor) reports argument 1; every other code
     * reports argument 0.
     */
    private static void $$$reportNull$$$0(int n) {
        Object[] objectArray = new Object[]{n != 2 ? "0" : "1"};
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", objectArray));
    }

    /**
     * Reads the dialog's target path, structure flag and commit message, then submits the
     * directory job through the owning action's model.
     */
    private static final class CreateOnConfirm extends BaseTask2 {
        final CreateDirectoryDialog dialog;
        final SvnUrl location;
        final ActionContext2 owner;
        final FileKey basePath;
        final CreateDirectoryAction context;

        CreateOnConfirm(CreateDirectoryAction context, CreateDirectoryDialog dialog, SvnUrl location, ActionContext2 owner, FileKey basePath) {
            this.context = context;
            this.dialog = dialog;
            this.location = location;
            this.owner = owner;
            this.basePath = basePath;
        }

        @Override
        protected void run() {
            FileKey targetPath = dialog.getTargetPath();
            boolean creatingStructure = dialog.isCreatingStructure();
            String commitMessage = dialog.getCommitMessage();
            // wrapOperation is given the selected node's path with the entered target path
            // appended, so the wrapped operation refers to the new directory.
            this.context.browserModel.getCommandRunner().submit(
                    context.browserModel.wrapOperation(
                            new ListStandardDirsJob(
                                    location,
                                    targetPath,
                                    creatingStructure,
                                    commitMessage,
                                    context.browserModel.createSvnEnvironment(),
                                    owner
                            ), basePath.append(targetPath)));
        }
    }
}
