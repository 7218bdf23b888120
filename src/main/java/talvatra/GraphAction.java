/*
 * Starts loading a revision graph for a URL range by one of three routes. If the view settings ask
 * for root selection, a root dialog runs with the given branch layout and reports back through a
 * task callback. Otherwise, when directoryOnly is false, the callback is called at once; when it
 * is true, a dialog first asks whether to restrict the graph to the directory itself. select and
 * openWithRoot pass a layout; openInCurrentWindow passes none.
 */
package talvatra;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GraphAction implements ResultCallback {
  final LogSession2 repository;
  final SvnUrl startUrl;
  final SvnUrl endUrl;
  final boolean directoryOnly;
  final ActionContext2 context;
  final BiConsumer callback;

  GraphAction(LogSession2 repository, SvnUrl startUrl, SvnUrl endUrl, boolean directoryOnly, ActionContext2 context, BiConsumer callback) {
    this.repository = repository;
    this.startUrl = startUrl;
    this.endUrl = endUrl;
    this.directoryOnly = directoryOnly;
    this.context = context;
    this.callback = callback;
  }

  public void select(@NotNull TagBranchLayout list) {
    if (list == null) {
      reportNull(0);
    }

    loadGraph(list);
  }

  @Override
  public void openInCurrentWindow() {
    loadGraph(null);
  }

  private void loadGraph(@Nullable TagBranchLayout existingBranches) {
    if (repository.getEnvironment().getPathMapping().getViewSettings().isShowRootSelection()) {
      RevisionGraphRootDialog task = new RevisionGraphRootDialog(startUrl, endUrl, directoryOnly, existingBranches, true, context);
      task.start(new RevisionGraphTaskCallback(this, task));
    } else if (!directoryOnly) {
      // Skips every question: the callback receives null and false.
      callback.accept(null, false);
    } else {
      // The two buttons choose between restricting to the directory and including changed
      // children, and the answer goes to a DirectoryChoiceCallback bound to this action.
      ChoiceDialog dialog = new ChoiceDialog(null, RevisionGraphLabels.getRawTitle(), "Do you want to see only modifications of the directory itself?", "You may either restrict the revision graph to modifications of the directory itself or include modifications of files and subdirectories (recursively) as well. In latter case, graphs may become huge.", "Restrict to Directory", "Include Modified Children", true, false, context);
      dialog.open(new DirectoryChoiceCallback(this));
    }
  }

  @Override
  public void openWithRoot(@NotNull Object result) {
    // A null result is rejected by select's argument check.
    this.select((TagBranchLayout)result);
  }

  private static void reportNull(int i) {
    String var1 = "Argument %s for @NotNull parameter must not be null";
    throw new IllegalArgumentException(String.format(var1, "0"));
  }
}
