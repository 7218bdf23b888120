/*
 * Offers a diff between exactly two selected revisions: execute orders them by revision number,
 * builds an infinite-depth patch request from older to newer, and queues it as a DiffTask wrapped
 * in a SimpleCommandRunner. Visibility and enablement share one test, and the factory returns null
 * when the session's revision provider is unavailable. Unlike the single-entry commands, the
 * second filter flag is true here.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TwoRevisionDiffCommand extends BaseTask<RevisionSelection>
{
  private final ActionContext2 handle;
  private final ResultSink queue;
  private final SettingsProvider settings;
  private final CompareContext compareContext;

  @Nullable
  public static BaseTask create(@NotNull RevisionSelection selection,
                                @NotNull SettingsProvider settings,
                                @NotNull CompareContext compareContext,
                                ResultSink queue,
                                ActionContext2 handle)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(0);
    }
    if (settings == null)
    {
      $$$reportNull$$$0(1);
    }
    if (compareContext == null)
    {
      $$$reportNull$$$0(2);
    }
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }

    return new TwoRevisionDiffCommand(selection, settings, compareContext, queue, handle);
  }

  private TwoRevisionDiffCommand(@NotNull RevisionSelection selection, @NotNull SettingsProvider settingsProvider,
                                 CompareContext compareContext, @NotNull ResultSink queue, ActionContext2 handle)
  {
    super(selection);
    if (selection == null)
    {
      $$$reportNull$$$0(3);
    }
    if (settingsProvider == null)
    {
      $$$reportNull$$$0(4);
    }
    if (queue == null)
    {
      $$$reportNull$$$0(5);
    }

    this.settings = settingsProvider;
    this.compareContext = compareContext;
    this.queue = queue;
    this.handle = handle;

    updateState();
  }

  @Override
  protected boolean isVisible(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(6);
    }

    if (selection.isEmpty())
    {
      return false;
    }

    // Any selected entry at revision zero or below hides the action, even before the count is
    // checked.
    List selectedEntries = selection.getFilteredEntries(true, true, false);
    for (Iterator iterator = selectedEntries.iterator(); iterator.hasNext();)
    {
      RevisionRangeProvider entry = (RevisionRangeProvider)iterator.next();
      if (entry.getLogEntry().getRevision() <= 0)
      {
        return false;
      }
    }

    // Exactly two entries are required; one or three entries hide the action.
    return selectedEntries.size() == 2;
  }

  @Override
  protected boolean isEnabled(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(7);
    }

    return isVisible(selection);
  }

  @Override
  protected void execute(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(8);
    }

    List selectedEntries = selection.getFilteredEntries(true, true, false);
    // Selection order does not matter: with entries at 150 and 120, 120 becomes the older side and
    // 150 the newer. With equal revisions the strict test makes toEntry the older and fromEntry
    // the newer.
    RevisionRangeProvider fromEntry = (RevisionRangeProvider)selectedEntries.get(0);
    RevisionRangeProvider toEntry = (RevisionRangeProvider)selectedEntries.get(1);

    RevisionRangeProvider olderEntry = fromEntry.getLogEntry().getRevision() < toEntry.getLogEntry().getRevision() ? fromEntry : toEntry;
    RevisionRangeProvider newerEntry = fromEntry.getLogEntry().getRevision() < toEntry.getLogEntry().getRevision() ? toEntry : fromEntry;

    PatchRequest patchRequest = new PatchRequest(olderEntry.getRevisionRange(), olderEntry.getLogEntry().getRevision(),
                                                 newerEntry.getRevisionRange(), newerEntry.getLogEntry().getRevision(),
                                                 Depth3.INFINITY, false);

    SvnContext environment = selection.createSvnEnvironment();
    DiffTask taskBase = new DiffTask(patchRequest, this.settings, this.compareContext, environment, handle);
    // The runner wraps the diff task with the same environment and context before it goes on the
    // queue.
    SimpleCommandRunner command = SimpleCommandRunner.create(taskBase, environment, handle);
    queue.submit(command);
  }

  private static void $$$reportNull$$$0(int i)
  {
    Object[] arrayOfObject = new Object[1];
    // Maps the check index to a parameter position for the message, e.g. index 4 (settingsProvider
    // in the constructor) reports 1 and index 5 (queue) reports 3; indices 0, 3 and 6 to 8 report
    // 0.
    switch (i)
    {
    default:
      arrayOfObject[0] = "0";
      break;
    case 1:
    case 4:
      arrayOfObject[0] = "1";
      break;
    case 2:
      arrayOfObject[0] = "2";
      break;
    case 5:
      arrayOfObject[0] = "3";
    }
    String str = String.format("Argument %s for @NotNull parameter must not be null", arrayOfObject);
    throw new IllegalArgumentException(str);
  }
}
