/*
 * Base dialog for choosing a target directory in a tree of the working copy, with an error message
 * that follows the selection. createDialogArea builds the tree and a label showing the selected
 * path, then lets the subclass add its controls. onShow fills the tree and selects the node the
 * subclass names, and onOk stores the selected path for getTarget. Subclasses also supply the
 * message for a chosen target and the operation. The updating flag, shared by onShow and
 * computeMessage, keeps messages quiet while the tree is filled.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class TargetSelectionDialog extends BaseDialog {
  private final TreeViewPanel2 browser;
  private final WorkingCopyModel workingCopy;
  private final Host context;
  private final List sourceList;
  private RepoPath2 selectedTarget;
  private LabelEditor infoLabel;
  /**
   * True only while onShow fills the tree; during that time computeMessage returns null, so
   * selecting the initial node shows no error.
   */
  private boolean updating;

  protected abstract void fillControls(Composite composite, GridLayoutHelper layout);

  protected abstract DirectoryNode getSelectedNode();

  /**
   * Returns the text for a chosen target, or null when there is nothing to report; computeMessage
   * passes it on as the error message.
   */
  protected abstract String buildMessage(DirectoryNode targetItem, List sourceList);

  protected abstract CommandExecutor createOperation();

  protected TargetSelectionDialog(@NotNull final WorkingCopyModel workingCopy,
                                  @NotNull final List sourceList,
                                  @NotNull final Host context,
                                  @NotNull final String stateId,
                                  final String title,
                                  final String label,
                                  final String firstLine,
                                  final String secondLine,
                                  final Image icon,
                                  @NotNull final ActionContext2 errorHandler) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, stateId, firstLine, secondLine, icon, errorHandler);

    this.workingCopy = workingCopy;
    this.sourceList = sourceList;
    this.context = context;

    setTitle(title);

    // The text is stored but the label is hidden, so it does not show.
    getDescriptionLabel().setText(label);
    getDescriptionLabel().setVisible(false);

    // Built in the constructor, so the panel exists before createDialogArea makes its control.
    browser = new TreeViewPanel2(context.getLayoutStore());
  }

  @Override
  @NotNull
  protected Control createDialogArea(@NotNull final Composite parent) {
    Composite composite = CompositeUtils.createComposite(parent);

    Control treeControl = browser.createControl(composite, new Point(300, 200));

    // On each selection change the label shows the selected node's name, or an empty string when
    // nothing is selected, and the error message is recomputed.
    browser.getTreeTable().addSelectionListener(() -> {
      final DirectoryNode item = browser.getSelectedItem();
      final String path = item != null ? item.getRepoPath().getName() : "";

      infoLabel.setText(path);

      refreshMessage();
    });

    infoLabel = LabelEditor.create(CopyMoveTexts.targetDirectoryTitle(), composite);

    GridLayoutHelper helper = GridLayoutHelper.create(composite);

    // Captions, a gap and the fields (columns 0 to 2, which the tree spans); the tree's row grows.
    helper.setDefaultColumns();
    helper.addFillRow();

    helper.setMargins(false);
    helper.setSpacing(false);

    helper.add(treeControl, 0, 0, 1, 3, GridAlignment.FILL, GridAlignment.FILL);
    helper.add(infoLabel, 2, 0);

    fillControls(composite, helper);

    return composite;
  }

  @Override
  protected void onShow() {
    super.onShow();

    updating = true;
    try {
      // The subclass must name a node, and that node must belong to the working copy model passed
      // to the constructor.
      final DirectoryNode item = Preconditions.checkNotNull(getSelectedNode());

      Preconditions.check(item.getModel() == workingCopy);

      browser.setItem(workingCopy.getRootModel(), new CopyMoveTargetProvider(context.getRoot()));

      // The node is looked up in the freshly loaded tree before it is selected.
      final Node node = Ignores.findNode(browser.getTreeTable(), item);

      browser.getTreeTable().select(node);
    } finally {
      // Reset even when loading fails, so later selections are checked again.
      updating = false;
    }

    // The second argument tells whether the initial selection yields no message.
    setMessage(null, computeMessage() == null);
  }

  @Override
  protected void onOk() {
    // Requires a selected node: when none is selected, checkNotNull fails rather than storing a
    // null target.
    selectedTarget = Preconditions.checkNotNull(browser.getSelectedItem()).getRepoPath();

    super.onOk();
  }

  protected void refreshMessage() {
    setErrorMessage(computeMessage());
  }

  /**
   * Null until OK is pressed.
   */
  protected RepoPath2 getTarget() {
    return selectedTarget;
  }

  /**
   * Returns null while updating, a prompt when nothing is selected, and otherwise the subclass's
   * buildMessage result for the node and the source list.
   */
  @Nullable
  private String computeMessage() {
    if (updating) {
      return null;
    }

    final DirectoryNode item = browser.getSelectedItem();
    if (item == null) {
      return "Please select a target directory.";
    }

    return buildMessage(item, sourceList);
  }
}
