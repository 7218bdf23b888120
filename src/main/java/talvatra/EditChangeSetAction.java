/*
 * Opens the properties dialog for the selected change set and passes the outcome to
 * EditChangeSetTask. The action is enabled only when the current node is a ChangeSetNode. execute
 * snapshots the set's files, message and two flags under the registry lock. It then finds the
 * common parent of those files to get a repository URL, and opens the dialog with a task that
 * applies the edits.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EditChangeSetAction extends AbstractSelectionAction2
{

  public static @Nullable EditChangeSetAction create(SelectionModel context, CommitContextProvider changeSetList, Project commitOptions, RepositoryContext changeSetOptions, Host projectProvider)
  {
    // Returns null when the repository is unavailable, so no action object exists in that case.
    if (!projectProvider.getRepository().isAvailable()) {
      return null;
    }
    return new EditChangeSetAction(context, changeSetList, commitOptions, changeSetOptions, projectProvider);
  }

  private EditChangeSetAction(@NotNull SelectionModel context, CommitContextProvider changeSetList, @NotNull Project commitOptions, RepositoryContext changeSetOptions, @NotNull Host projectProvider) {
    super(context);

    if (context == null) {
      throwNullArgument(0);
    }
    if (commitOptions == null) {
      throwNullArgument(1);
    }
    if (projectProvider == null) {
      throwNullArgument(2);
    }

    this.listener = changeSetList;
    this.options = changeSetOptions;
    this.commitOptions = commitOptions;
    this.context = projectProvider;

    // Computed last, once every field the enablement check may use is assigned.
    updateState();
  }

  protected void execute(@NotNull SelectionModel context) {
    if (context == null) {
      throwNullArgument(3);
    }
    RepositoryRoot project = this.context.getRoot();

    // Without a root or a registry the action does nothing and opens no dialog.
    if (project == null) {
      return;
    }

    ChangeSetRegistry changeSetRegistry = project.getChangeSetRegistry();

    if (changeSetRegistry == null) {
      return;
    }

    ActionContext2 actionContext = this.context.getActionContext();
    ChangeSetNode node = (ChangeSetNode)context.getCurrentNode(true);

    Set files;
    String comment;
    boolean keepUnversionedFiles;
    boolean keepOtherFiles;
    // The files are copied and the fields read under the registry lock, so the dialog works on one
    // consistent snapshot.
    synchronized (changeSetRegistry.getLock()) {
      OperationResult changeSet = node.getChangeSet();
      files = new HashSet(changeSet.getConflicts());
      comment = changeSet.getMessage();

      keepUnversionedFiles = changeSet.isChanged();
      keepOtherFiles = changeSet.isFlagged();
    }

    // Only files that match nodes under the root node take part in finding the common parent.
    Collection nodes = (Collection) RootNode.filterNodes(project.getRootNode(), files);

    DirectoryNode rootNode = NodeFactory.commonParent((Collection) nodes);
    // When commonParent yields null, the dialog gets a null repository URL.
    SvnUrl repositoryRoot = rootNode != null ? rootNode.getModel().getRepositoryState() : null;

    // The flags round-trip consistently: isChanged enters as the dialog's keepOtherFiles and
    // EditChangeSetTask writes that back with setChanged. isFlagged travels the same way through
    // keepUnversionedFiles and setFlagged.
    ChangeSetPropertiesDialog dialog = new ChangeSetPropertiesDialog(files, comment, keepUnversionedFiles, keepOtherFiles, repositoryRoot, this.listener, this.options, this.commitOptions, actionContext);

    dialog.open(new EditChangeSetTask(this, changeSetRegistry, node, dialog, project));
  }

  protected boolean isEnabled(@NotNull SelectionModel context) {
    if (context == null) {
      throwNullArgument(4);
    }
    if (!super.isEnabled(context)) {
      return false;
    }

    Selectable2 selectable = context.getCurrentNode(true);
    return selectable instanceof ChangeSetNode;
  }

  @Override
  protected void execute(@NotNull Object context) {
    execute((SelectionModel)context);
  }

  @Override
  protected boolean canRun(@NotNull Object context) {
    return isEnabledFor((SelectionModel)context);
  }

  /**
   * Maps the check index to the parameter position in the message: 1 gives "2", 2 gives "4", and
   * any other index gives "0".
   */
  private static void throwNullArgument(int i) {
    Object[] args = new Object[1];
    switch (i) {
      case 1:
        args[0] = "2";
        break;
      case 2:
        args[0] = "4";
        break;
      default:
        args[0] = "0";
        break;
    }
    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }

  private final CommitContextProvider listener;
  private final RepositoryContext options;
  private final Project commitOptions;
  /**
   * Package-visible so that EditChangeSetTask can pass this host to CommandPerformer.
   */
  final Host context;
}
