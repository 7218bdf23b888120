/*
 * Provides a clipboard command for a revision selection. The static factory creates an action only
 * while the session's revision provider reports itself available. The action is enabled and
 * visible whenever at least one entry is selected. Running it joins the paths of the selected
 * entries' log entries into one string and copies it to the clipboard, and the Object overloads
 * cast their argument and delegate to the typed methods.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyPathsAction extends BaseTask {

  /**
   * Returns null instead of an action when the revision provider is unavailable, so callers must
   * handle a missing action.
   */
  @Nullable
  public static BaseTask create(@NotNull RevisionSelection selection) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new CopyPathsAction(selection);
  }

  private CopyPathsAction(@NotNull RevisionSelection selection) {
    super(selection);
    updateState();
  }

  /**
   * The emptiness check comes first, so an empty selection never reaches getEntries.
   */
  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    if (selection.isEmpty()) {
      return false;
    }

    List<RevisionRangeProvider> selectedEntries = selection.getEntries(true);
    return selectedEntries.size() >= 1;
  }

  protected boolean isVisible(@NotNull RevisionSelection selection) {
    return isEnabled(selection);
  }

  /**
   * The separator is appended only before the second and later paths. Paths a, b and c give a,
   * SEPARATOR, b, SEPARATOR, c with no trailing separator, and an empty entry list copies an empty
   * string.
   */
  protected void performCopy(@NotNull RevisionSelection selection) {
    StringBuilder result = new StringBuilder();

    int counter = 0;
    for (RevisionRangeProvider entry : (List<RevisionRangeProvider>) selection.getEntries(true)) {
      if (counter != 0) {
        result.append(Preferences.SEPARATOR);
      }
      result.append(entry.getLogEntry().getPath());
      counter++;
    }

    ApplicationContext.copyToClipboard(result.toString());
  }

  @Override
  protected boolean isVisible(@NotNull Object param) {
    return isVisible((RevisionSelection) param);
  }

  @Override
  protected void execute(@NotNull Object param) {
    performCopy((RevisionSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((RevisionSelection) param);
  }
}
