/*
 * Shows the contents of a selected commit change in a navigable view. A ChangeModel, set through
 * setModel, supplies the list and selection, and SvnChangeLoader turns a change into a comparison
 * on the background queue. Only file items of type CommitItem3 pass accepts; any other item clears
 * the view. The Object overrides cast to Change and forward to the typed overloads.
 */
package talvatra;

import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitChangesView extends NavigableChangesView {
  private final CommitEnvironment context;
  private final CommitOperation settings;
  private final ActionContext2 resources;
  private ChangeModel model;

  public CommitChangesView(final @NotNull CommitOperation settings, final CommitEnvironment context,
      final SvnEnvironmentFactory environmentFactory, Executor executor, final ActionContext2 resources) {
    super(context.getViewContext(), context.getFont(), context.getViewSettings(), settings, executor);

    this.settings = settings;
    this.context = context;
    this.resources = resources;

    // The loader gets the view's items and settings, so loads and settings updates act on this
    // view.
    setLoader(new SvnChangeLoader(getItems(), getSettings(), context, environmentFactory));
  }

  @Override
  @Nullable
  protected Change findAdjacentChange(final int direction) {
    // Needs setModel to have run first, because model is dereferenced without a null check.
    final List changes = model.getChanges();

    final int index = changes.indexOf(model.getSelected());
    // A selection that is not in the list, including a null one, gives -1, so navigation stops
    // here.
    if (index < 0) return null;

    // Steps from the selected change in the given direction to the next selectable one.
    for (int i = index + direction; RangeUtil.isInRange(0L, i, changes.size() - 1); i += direction) {
      Change change = (Change) changes.get(i);
      if (model.isSelectable(change)) {
        model.select(change);

        return change;
      }
    }

    return null;
  }

  @NotNull
  protected FileKey resolveItem(final @NotNull Change item) {
    return item.getItem();
  }

  protected ResultPair loadChanges(final Change change, ChangesContentsController loader) {
    return ((SvnChangeLoader) loader).loadChangePair(change, model);
  }

  protected boolean applyChange(final Change change, final TextSettings parent, ChangesContentsController loader,
      final CancelToken r, final boolean cleanUp) throws CancellationException {
    return ((SvnChangeLoader) loader).loadChange(change, parent, model, r, cleanUp);
  }

  protected boolean canSelect(final Change item) {
    // Besides being a CommitItem3, the item's status must report a file; folders and other items
    // are not shown.
    if (!(item instanceof CommitItem3)) return false;

    return ((CommitItem3) item).getItem2().getStatus().isFile();
  }

  public void selectFirstChange(final boolean force) {
    // Without force, without a model yet, or with no selection, the view is cleared instead of
    // showing a change.
    if (!force || model == null || model.getSelected() == null) {
      clearContents();
    } else {
      showChange(model.getSelected(), GotoMode.TO_FIRST_CHANGE);
    }
  }

  public void refreshView() {
    clearContents();
  }

  public void setModel(final Change change, final ChangeModel model) {
    // The item is compared by reference, so passing the same change and model again does nothing,
    // while an equal but different object causes a reload.
    boolean changed = getCurrentItem() != change || this.model != model;
    if (!changed) return;

    this.model = model;

    // The model is stored even when the view is hidden, so a later selectFirstChange or navigation
    // step can still use it.
    if (!settings.isChangesViewVisible()) return;
    if (change == null) {
      clearContents();
    } else {
      showChange(change, GotoMode.TO_FIRST_CHANGE);
    }
  }

  public Composite createControl(Composite parent) {
    // The commit window has no menu bar, so no menu item names its actions.
    return createControl(false, action -> null, parent, resources);
  }

  public Runnable getRefreshAction() {
    // Each call returns a new action that reloads whatever item is current when it runs.
    return () -> this.reloadContents();
  }

  @Override
  protected boolean accepts(final Object item) {
    // A non-Change item causes a ClassCastException here, and so do the overrides below.
    return canSelect((Change) item);
  }

  @Override
  protected boolean applyChange(final Object item, final TextSettings parent, ChangesContentsController loader,
      final CancelToken r, final boolean cleanUp) throws CancellationException {
    return applyChange((Change) item, parent, loader, r, cleanUp);
  }

  @Override
  protected ResultPair loadChanges(final Object item, ChangesContentsController loader) {
    return loadChanges((Change) item, loader);
  }

  @NotNull
  @Override
  protected FileKey resolveItem(@NotNull Object item) {
    return resolveItem((Change) item);
  }
}
