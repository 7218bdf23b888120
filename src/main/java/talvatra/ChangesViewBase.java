/*
 * Runs change loading for a contents view on a background queue: enqueueChange queues a load task
 * for each item it accepts, and enqueueRefresh queues an update task. Both kinds of task read the
 * shared loader field, so setLoader must run before either is queued. The tasks call back into
 * loadChanges and applyChange, which subclasses implement, and then return to the UI through
 * asyncExec.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public abstract class ChangesViewBase extends ContentsViewBase {
  private final ExecutorTaskQueue worker;
  ChangesContentsController loader;

  protected abstract ResultPair loadChanges(final Object item, ChangesContentsController loader);

  protected abstract boolean applyChange(final Object item, final TextSettings parent, ChangesContentsController loader,
      final CancelToken r, final boolean cleanUp) throws CancellationException;

  protected ChangesViewBase(ViewContext repo, FontSpec fontSpec, ChangesViewSettings settings, Object parent, Executor executor) {
    super(repo, fontSpec, settings, parent);
    worker = new ExecutorTaskQueue(executor, 5);
  }

  @Override
  protected void setLoader(ChangesContentsController loader) {
    // The field is kept as well as passed up so that the tasks can reach the loader through its
    // change-specific type.
    this.loader = loader;
    super.setLoader(loader);
  }

  @Override
  protected void reload() {
    // Clears the loader's cached contents first, so updateContents rebuilds from scratch rather
    // than reusing the old data.
    loader.clear();
    updateContents();
  }

  @Override
  protected final void enqueueChange(@NotNull final Object item, @NotNull final GotoMode mode, @NotNull final TextSettings parent, final boolean cleanUp) {
    // Items that are not accepted are never queued; the view is emptied, so stale contents do not
    // remain visible.
    if (!accepts(item)) {
      clearContents();
      return;
    }

    worker.submit(new ChangesViewLoadTask(this, item, parent, cleanUp, mode));
  }

  @Override
  protected final void enqueueRefresh(final @NotNull TextSettings parent) {
    worker.submit(new ChangesViewUpdateTask(this, parent));
  }

  protected boolean accepts(final Object item) {
    return true;
  }
}
