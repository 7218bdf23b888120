/*
 * Copies the revision numbers of the selected entries to the clipboard, joined by the shared
 * separator. The static factory returns null while the session's revision provider is unavailable.
 * Otherwise the action is enabled and visible for any non-empty selection that yields at least one
 * entry from getEntries(true). The Object overloads cast their parameter to RevisionSelection and
 * forward to the typed methods.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyRevisionsAction extends BaseTask {

  @Nullable
  public static BaseTask create(@NotNull RevisionSelection selection) {
    LogSession2 context = selection.getContext();
    Edition logContext = context.getRevisionProvider();
    if (!logContext.isAvailable()) {
      return null;
    }

    return new CopyRevisionsAction(selection);
  }

  private CopyRevisionsAction(@NotNull RevisionSelection selection) {
    super(selection);
    updateState();
  }

  protected boolean isEnabled(@NotNull RevisionSelection selection) {
    if (selection.isEmpty()) {
      return false;
    }

    List<RevisionRangeProvider> selectedEntries = selection.getEntries(true);
    return selectedEntries.size() >= 1;
  }

  /**
   * Visibility follows enablement exactly, so a disabled action is also hidden.
   */
  protected boolean isVisible(@NotNull RevisionSelection selection) {
    return isEnabled(selection);
  }

  protected void performCopy(@NotNull RevisionSelection selection) {
    StringBuilder result = new StringBuilder();

    int i = 0;
    // The counter advances in the loop header after each append, so the test in the body sees 0
    // only on the first pass. Revisions 5 and 9 give 5, SEPARATOR, 9.
    for (Iterator<RevisionRangeProvider> it = selection.getEntries(true).iterator(); it.hasNext(); i++) {
      if (i != 0) {
        result.append(Preferences.SEPARATOR);
      }

      // The element is read after the separator check; it.next() is called exactly once per pass,
      // matching hasNext in the header.
      RevisionRangeProvider entry = it.next();
      result.append(entry.getLogEntry().getRevision());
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
