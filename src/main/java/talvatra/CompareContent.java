/*
 * Holds the actions of one compare window. The constructor binds the viewer, registers export,
 * window, refresh and save actions under their ids, and listens to the viewer. buildControl turns
 * the registered actions into a menu-based control, activate refreshes the state of each action,
 * and applyState lets the action menu factory show them on the window.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

public final class CompareContent extends AbstractBaseTask {
  private final ActionMenuFactory roles;

  public CompareContent(
      Window window,
      CompareFrame frame,
      CompareSide leftSide, CompareSide rightSide,
      DiffHighlighter highlighter,
      @NotNull ActionMenuFactory roleSet,
      @NotNull ShortcutKeymap listeners,
      BooleanStore settings,
      CompareContext contextHolder,
      ActionContext2 errorSink) {
    super(roleSet.getActions(), listeners);
    this.roles = roleSet;

    ViewBinder.bind(frame.getViewer(), highlighter, contextHolder, errorSink, this, settings);
    execute(ActionMenuFactory.EXPORT_HTML_ACTION, new ReloadAction(frame.getViewer(), leftSide.getTitle(), rightSide.getTitle(), errorSink));
    execute(MenuIds.FIRST, window.getMinimizeAction());
    // The zoom action is registered only when MenuIds.ENABLED is set; otherwise the SECOND id
    // stays without an action.
    if (MenuIds.ENABLED) {
      execute(MenuIds.SECOND, window.getZoomAction());
    }
    execute(MenuIds.THIRD, window.getFullScreenAction());
    execute(MenuIds.FOURTH, frame.getBringToFrontAction());

    // Reload is enabled only when at least one side has a writer (a file that may change).
    execute(ActionIds.REFRESH, new ComponentTask(frame, leftSide.getWriter() != null || rightSide.getWriter() != null));
    execute(ActionMenuFactory.SAVE_ACTION, frame.createModel());

    frame.getViewer().addListener(this);
  }

  public Control buildControl(Shell shell) {
    MenuSpecBuilder builder = new MenuSpecBuilder();
    builder.add(ActionMenuFactory.SAVE_ACTION);
    builder.add(ActionIds.REFRESH);
    builder.setCompact(false);
    ViewBinder.addDefaults(builder);
    builder.setCompact(false);
    builder.addGroup(ViewBinder.PRIMARY_GROUP);
    builder.addGroup(ViewBinder.SECONDARY_GROUP);
    return MenuBuilder.build(builder, getActions(), shell);
  }

  /**
   * Brings the enabled state of every action up to date, before the window shows its first diff.
   */
  public void activate() {
    // Every registered action is cast to AbstractProgressTask, so any action added in the
    // constructor has to be of that type.
    for (Object action : getActions().getAll()) {
      ((AbstractProgressTask) action).updateState();
    }
  }

  public void applyState(Window window) {
    roles.show(getActions(), window);
  }
}
