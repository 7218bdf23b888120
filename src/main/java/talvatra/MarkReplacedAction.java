/*
 * Action that asks for confirmation before marking a selection as replaced. A single selected node
 * gets a prompt with its name, and a list of items gets a prompt with their count. Each
 * CheckboxDialog is opened with its own callback, MarkReplacedPropertyCallback or
 * MarkReplacedItemCallback. markReplaced turns files into nodes and runs MarkReplacedOperation as
 * a "Mark Replaced" job through the root provider.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MarkReplacedAction extends AbstractRootedAction {
  public MarkReplacedAction(@NotNull final SelectionModel selectionContext, @NotNull final Host rootProvider) {
    super(selectionContext, rootProvider);
    // Runs only after the base class has been set up with the selection and host.
    updateState();
  }

  @Override
  protected boolean acceptsSelection(final ItemList workingCopyItems, final SelectionSet nodes) {
    // Accepts items that hold every kind in REPLACE_SKIP_KINDS, or nodes that pass isSubsetOf
    // against REPLACE_SKIP_FLAGS.
    return workingCopyItems.containsAllKeys(MarkReplacedOperation.REPLACE_SKIP_KINDS) ||
           nodes.isSubsetOf(MarkReplacedOperation.REPLACE_SKIP_FLAGS, true);
  }

  @Override
  protected void performOnProperty(final SelectionModel selectionContext, final SelectionSet nodes) {
    // single() supplies the one node whose repository name goes into the prompt.
    final DirectoryNode item = nodes.single();

    final CheckboxDialog dialog = new CheckboxDialog(null,
       MarkReplacedStrings.getActionName(),
       MarkReplacedStrings.getConfirmMessage(item.getRepoPath().getName()),
       MarkReplacedStrings.getDescription(),
       MarkReplacedStrings.getButtonLabel(),
       false, rootProvider.getActionContext());

    dialog.open(new MarkReplacedPropertyCallback(this, item));
  }

  @Override
  protected void performOnItem(final SelectionModel selectionContext, final ItemList items) {
    final CheckboxDialog dialog = new CheckboxDialog(null,
       MarkReplacedStrings.getActionName(),
       MarkReplacedStrings.getConfirmMessageForCount(items.size()),
       MarkReplacedStrings.getDescription(),
       MarkReplacedStrings.getButtonLabel(),
       false, rootProvider.getActionContext());

    dialog.open(new MarkReplacedItemCallback(this, items));
  }

  void markReplaced(final List files) {
    // NodeFactory.createNodes turns the files into nodes before the operation receives them.
    final CommandExecutor operation = new MarkReplacedOperation(
      NodeFactory.createNodes(files, false, true)
    );

    final CommandJob job = CommandJob.create("Mark Replaced");

    CommandPerformer.execute(rootProvider, operation, job);
  }
}
