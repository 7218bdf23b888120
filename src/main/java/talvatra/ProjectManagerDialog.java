/*
 * Dialog that shows the project tree and offers open, rename, create-group, delete and reset
 * actions on its selection. The constructor takes the model, the defaults and the menu from
 * ProjectManager, and it builds a tree panel whose renderer is told which projects are open.
 * createBody creates every action on the tree's shared SelectionContext, so all of them follow one
 * selection. It wires the actions into the context menu and a column of buttons. fillButtons reads
 * openAction, which createBody assigns, so it depends on createBody having run first.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ProjectManagerDialog extends ContentDialog {
  private final ProjectsConfig projectRoot;
  private final TreeViewPanel treeController;
  final ProjectOpener projectOpener;
  private final ProjectDefaults settings;
  private final MenuModel client;

  private BaseTask renameAction;
  private BaseTask toolAction;
  private BaseTask deleteAction;
  private BaseTask openAction;

  public ProjectManagerDialog(@NotNull ProjectOpener projectOpener, @NotNull ProjectManager projectManager, @NotNull ActionContext2 context) {
    super(67696, "suProjectManager", context);

    this.projectOpener = projectOpener;
    this.projectRoot = projectManager.getProjectModel();
    this.settings = projectManager.getWorkspace();
    this.client = projectManager.getMenu();

    final ProjectCellRenderer renderer = new ProjectCellRenderer(AntialiasUtil.getScale(getShell()));

    this.treeController = new TreeViewPanel(renderer, true);

    setTitle(ActionLabels.getOpenOrManageLabel());
    restoreBounds("project.manager", 500, 400, projectManager.getActiveSelection());

    // pass the projects which are already open to the renderer
    renderer.setExcluded(filterOpenProjects(projectRoot));
  }

  @Override
  @NotNull
  protected Control createBody(@NotNull Composite parent) {
    final Composite comp = CompositeUtils.createComposite(parent);

    final Control treeControl = treeController.createControl(new Point(200, 150), comp);
    final CopyableTreeView treeView = treeController.getTree();

    treeController.setSelection(this.projectRoot);

    // Every action except clean-up is built on this one context. Clean-up asks getTreeRefresher
    // again.
    final SelectionContext ctx = treeController.getTreeRefresher();

    renameAction = new RenameAction(ctx, treeController, this, getContext());
    toolAction = new CreateGroupAction(ctx, treeController, getContext());
    deleteAction = new DeleteAction(ctx, this, getContext());
    openAction = new OpenProjectAction(this, ctx);

    CleanUpAction2 cleanUpAction = new CleanUpAction2(treeController.getTreeRefresher(), this, settings, client, getContext());
    // Only in the context menu, it takes the state of the tree's selection as the buttons' actions do.
    treeView.registerAction(cleanUpAction);

    // Context menu order: open, rename, create group, a separator, delete, a separator, then
    // reset.
    treeView.setMenuContributor(new MenuContributor() {
      public void fillMenu(MenuSink menu) {
        menu.add(openAction);
        menu.add(renameAction);
        menu.add(toolAction);
        menu.addSeparator();
        menu.add(deleteAction);
        menu.addSeparator();
        menu.add(cleanUpAction);
      }
    });

    // The button column holds only rename, create group and delete. Open becomes the affirmation
    // button in fillButtons instead.
    List actions = new ArrayList();
    collectActions(actions);
    // Open is also the tree's default action.
    addOpenAction(treeView);

    // The tree takes the extra width and height; the column of buttons stands beside it, at the top.
    GridLayoutHelper layoutBuilder = GridLayoutHelper.create(comp);
    // There is a single row: the tree takes a filling column, then comes a gap, then the button
    // column, aligned at the top.
    final int row = layoutBuilder.addFillRow();
    layoutBuilder.add(treeControl, row, layoutBuilder.addFillColumn(), GridAlignment.FILL, GridAlignment.FILL);
    layoutBuilder.addColumnGap();

    final Control buttonBarHolder = createButtonBar(treeView, actions, comp);
    layoutBuilder.add(buttonBarHolder, row, layoutBuilder.addColumn(), GridAlignment.FILL, GridAlignment.BEGIN);

    return comp;
  }

  /**
   * Adds the open and the cancel button.
   */
  @Override
  protected void fillButtons(@NotNull DialogButtonBar bar) {
    // openAction must already be set by createBody at this point.
    Button openButton = bar.createButton(openAction, ButtonRole.AFFIRMATION);

    bar.createButton(new Button2(this, Strings.cancelLabel(), -1), ButtonRole.CANCEL);

    setDefaultButton(openButton);
  }

  public TreeViewPanel getTreeController() {
    return treeController;
  }

  /**
   * Despite the name, this passes the project to projectRoot.notifyProjectRemoved and selects
   * nothing itself. RenameProjectCallback calls it after a rename.
   */
  public void selectProject(Project2 project) {
    projectRoot.notifyProjectRemoved(project);
  }

  /**
   * Both the delete and the clean-up checks rely on this to refuse open projects.
   */
  public boolean isNotOpen(@NotNull Project2 project) {
    return !projectOpener.isOpen(project);
  }

  private void addOpenAction(CopyableTreeView treeView) {
    treeView.setDefaultAction(openAction);
  }

  /**
   * Adds actions to a list.
   *
   * @param commands the total list of commands
   */
  private void collectActions(List commands) {
    commands.add(renameAction);
    commands.add(toolAction);
    // null marks a separator. createButtonBar turns it into a larger gap before the next button.
    commands.add(null);
    commands.add(deleteAction);
  }

  @NotNull
  private Control createButtonBar(@NotNull CopyableTreeView treeView, @NotNull List actions, Composite parent) {
    Composite bar = CompositeUtils.createComposite(parent);

    // create the buttons in the bar
    List buttons = createButtonList(treeView, actions, bar);

    GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(bar);

    // Trace for [rename, create group, null, delete]: rename gets no gap, create group gets
    // addGap, the null sets hadNull, and delete gets addLargeGap. hadNull is never reset, so every
    // button after a null gets the large gap.
    boolean boundarySet = false, hadNull = false;

    for (Iterator it = buttons.iterator(); it.hasNext();) {
      Button button = (Button) it.next();

      if (button == null) {
        hadNull = true;
        continue;
      }

      // put a gap before every button but the first, a larger one once a null entry was seen
      if (boundarySet) {
        if (hadNull) {
          gridLayoutHelper.addLargeGap();
        }
        else {
          gridLayoutHelper.addGap();
        }
      }

      gridLayoutHelper.add(button, gridLayoutHelper.currentRow(), 0);

      boundarySet = true;
    }

    return bar;
  }

  @NotNull
  private List createButtonList(@NotNull CopyableTreeView treeView, @NotNull List theActions, Composite parent) {
    Settings2 helper = Settings2.create();

    List list = new ArrayList(1);
    final Iterator iterator = theActions.iterator();

    while (iterator.hasNext()) {
      BaseTask action = (BaseTask) iterator.next();

      // null entries are kept, so createButtonBar still sees the separator in its place.
      if (action == null) {
        list.add(null);
        continue;
      }

      list.add(createButton(action, treeView, helper, parent));
    }

    // apply runs once, after every button has been added to helper.
    helper.apply();

    return list;
  }

  /**
   * Collects the projects which are open.
   *
   * @param groups the project configuration
   * @return the open projects
   */
  private Collection filterOpenProjects(ProjectsConfig groups) {
    // A HashSet, so an open project listed twice is kept once and no order is kept.
    final Set openFiltered = new HashSet();

    for (Iterator iterator1 = groups.getProjects().iterator(); iterator1.hasNext();) {
      Project2 theProject = (Project2) iterator1.next();
      if (projectOpener.isOpen(theProject)) {
        openFiltered.add(theProject);
      }
    }

    return openFiltered;
  }

  private static Button createButton(BaseTask action, CopyableTreeView treeView, Settings2 helper, Composite parent) {
    // Each button's action is also registered with the tree view, as the clean-up action is.
    treeView.registerAction(action);
    final Button button = ImageBuilder.createButton(action, parent);
    helper.add(button);

    return button;
  }
}
