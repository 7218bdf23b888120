/*
 * Starts the import of a local directory into the repository. The action keeps an optional parent
 * URL, the repository context, the host and the tree view. performImport builds a DeleteModule
 * wizard from the tree view's table model and from the host's executor and context. It runs that
 * wizard with an ImportTask, which hands the tree view to it. withParent returns a copy of the
 * action that imports under a given URL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImportAction extends AbstractSelectionAction2 {

  private final SvnUrl parent;
  private final RepositoryContext context;
  private final Host selection;
  final ProjectTreeView listener;

  public static ImportAction create(@NotNull SelectionModel sel, RepositoryContext context, Host handler, ProjectTreeView listener) {
    if (sel == null) {
      throwNullArgument(0);
    }
    return new ImportAction(sel, context, handler, listener);
  }

  /**
   * Same as create, but with a parent URL that may be null.
   */
  public static ImportAction createWithParent(@Nullable SvnUrl parent, @NotNull SelectionModel sel, RepositoryContext context, Host handler, ProjectTreeView lisetner) {
    if (sel == null) {
      throwNullArgument(1);
    }
    return new ImportAction(parent, sel, context, handler, lisetner);
  }

  private ImportAction(@NotNull SelectionModel sel, RepositoryContext context, Host selection, ProjectTreeView listener) {
    this(null, sel, context, selection, listener);
    if (sel == null) {
      throwNullArgument(2);
    }
  }

  private ImportAction(@Nullable SvnUrl parent, @NotNull SelectionModel sel, RepositoryContext context, Host selection, ProjectTreeView listener) {
    super(sel);
    if (sel == null) {
      throwNullArgument(3);
    }
    this.parent = parent;
    this.context = context;
    this.selection = selection;
    this.listener = listener;
    updateState();
  }

  protected void performImport(@NotNull SelectionModel sel) {
    if (sel == null) {
      throwNullArgument(4);
    }
    ActionContext2 actionContext = selection.getActionContext();
    WorkingCopyOpener access = listener.getTableModel();
    // The wizard gets whether the table model can open working copies, its roots, and the parent
    // URL, which is null for actions built by create.
    DeleteModule op = new DeleteModule(access.isOpenable(), access.getRoots(), parent, context, selection.getExecutor(), actionContext);
    op.execute(new ImportTask(this, op));
  }

  public ImportAction withParent(@NotNull SvnUrl parent) {
    if (parent == null) {
      throwNullArgument(5);
    }
    // Reuses the selection model from getContext, so the copy acts on the same selection with the
    // new parent.
    return new ImportAction(parent, (SelectionModel)getContext(), context, selection, listener);
  }

  @Override
  protected void execute(@NotNull Object permission) {
    // The base class passes the selection model as an Object; it is cast back before the import.
    performImport((SelectionModel)permission);
  }

  private static void throwNullArgument(int argumentIndex) {
    switch (argumentIndex) {
      default: {
        throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", argumentIndex == 1 || argumentIndex == 3 ? "1" : "0"));
      }
    }
  }
}
