package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Background task that loads one item's two sides and either shows the contents or reports
 * problems with them.
 */
class ChangesViewLoadTask implements BackgroundTask {
  final Object item;
  final TextSettings parent;
  final boolean cleanUp;
  final GotoMode mode;
  final ChangesViewBase view;

  ChangesViewLoadTask(ChangesViewBase view, Object item, TextSettings parent, boolean cleanUp, GotoMode mode) {
    this.view = view;
    this.item = item;
    this.parent = parent;
    this.cleanUp = cleanUp;
    this.mode = mode;
  }

  @Override
  public String getName() {
    return "ChangesView";
  }

  @Override
  public void execute(@NotNull CancelToken r) throws CancellationException {
    ResultPair c = this.view.loadChanges(item, this.view.loader);

    // Both sides are cast to StreamSource2, so loadChanges must return such values or this throws a
    // ClassCastException.
    ContentProblem p1 = ContentProblem.detect((com.miratra.util.io.StreamSource2) c.first);
    ContentProblem p2 = ContentProblem.detect((com.miratra.util.io.StreamSource2) c.second);

    // Without problems on either side the contents are shown, otherwise the problems are reported.
    if (p1 == null && p2 == null) {
      // A false result ends the task without navigating.
      if (!this.view.applyChange(item, parent, this.view.loader, r, cleanUp)) {
        return;
      }

      // Navigation touches the UI, so it is posted back through asyncExec.
      this.view.asyncExec(() -> this.view.navigate(mode));
      return;
    }

    FileKey path = this.view.resolveItem(item);
    // The problems and path are captured before posting, so the UI callback does no further
    // loading.
    this.view.asyncExec(() -> this.view.showProblem(new ContentProblemInfo(p1, p2, path)));
  }
}
