/*
 * Repository browser action that saves the single selected file as a local file. It opens a
 * SaveFileAsDialog prefilled with a suggested path and hands the result to SaveFileAsTask.
 * lastDirectory is shared with that task, which updates it after each dialog, so the next
 * suggestion starts in the last directory used.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SaveFileAsAction extends RepositoryAction {
  final RepositoryBrowserModel context;
  Path lastDirectory;

  @Nullable
  public static SaveFileAsAction create(@NotNull TreeRefresher item, RepositoryBrowserModel context) {
    if (!item.getEnvironment().isAvailable()) return null;

    return new SaveFileAsAction(item, context);
  }

  private SaveFileAsAction(@NotNull TreeRefresher item, RepositoryBrowserModel context) {
    super(item);
    this.context = context;
    updateState();
  }

  protected void executeFor(@NotNull TreeRefresher item) {
    // Enablement guarantees a single file, so this check only fails if the selection changed in
    // between.
    NodeEntry entry = Preconditions.checkNotNull(item.getSingleFile());

    SvnContext environment = context.createSvnEnvironment();
    ActionContext2 context2 = context.getPreferences();

    SaveFileAsDialog dialog = new SaveFileAsDialog(resolvePath(entry.getName()), context2);
    dialog.open(new SaveFileAsTask(this, dialog, entry, environment, context2));
  }

  @Override
  protected boolean isEnabledForItem(@NotNull TreeRefresher item) {
    if (!super.isEnabledForItem(item)) return false;

    return item.getSingleFile() != null;
  }

  @Nullable
  private String resolvePath(final String p) {
    // With no remembered directory the bare file name is used. A null resolution gives a null
    // suggestion, which the dialog receives as its initial path.
    Path resolution = lastDirectory != null ? PathNames.resolve(lastDirectory, p) : PathNames.toPath(p);

    return resolution != null ? PathNames.toDisplayString(resolution) : null;
  }
}
