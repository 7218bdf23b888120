/*
 * Offers a log-view action that, for exactly one selected revision entry with a working-copy
 * target, opens a comparison of that entry's revision against the target's repository location.
 * The static factory returns null when the session's revision provider is unavailable, so callers
 * must skip the action then; otherwise the constructor calls updateState so visibility is worked
 * out at once. isVisible and execute apply the same filtered single-entry and target checks, and
 * execute sends IO failures to the inline error reporter instead of throwing them.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogCommand2 extends BaseTask<RevisionSelection>
{
  private static final Logger2 logger = LoggerFactory.getLogger("talvatra.command.log");
  private final ActionContext2 handle;
  private final ResultSink queue;

  @Nullable
  public static LogCommand2 create(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(0);
    }
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }
    return new LogCommand2(selection, queue, handle);
  }
  
  private LogCommand2(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
  {
    super(selection);
    if (selection == null)
    {
      $$$reportNull$$$0(1);
    }

    this.queue = queue;
    this.handle = handle;

    updateState();
  }

	@Override
	protected boolean isVisible(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(2);
    }

    if (selection.isEmpty())
    {
      return false;
    }

		// The filter flags (true, false, false) match those in execute, so the entry judged
		// visible is the one that gets run.
		List selectedEntries = selection.getFilteredEntries(true, false, false);
		// Also requires a working-copy target.
		if (selectedEntries.size() != 1)
    {
      return false;
		}

    RevisionRangeProvider entry = (RevisionRangeProvider)selectedEntries.get(0);
    RevisionTarget target = selection.findTarget(entry);
    return target != null;
	}

	@Override
	protected void execute(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(3);
    }

    // Checked again because the selection can change between the visibility update and the run;
    // with anything but one entry nothing happens.
    List selectedEntries = selection.getFilteredEntries(true, false, false);
    if (selectedEntries.size() != 1)
    {
      return;
    }

    try
    {
      RevisionRangeProvider entry = (RevisionRangeProvider)selectedEntries.get(0);
      long revision = entry.getLogEntry().getRevision();
      SvnUrl url = entry.getRevisionRange();
      RevisionTarget target = selection.findTarget(entry);
      if (target == null)
      {
        return;
      }
      RepoPath2 selectedUrl = target.getRepositoryUrl();

      // The entry's own URL at its log revision goes in first, followed by the target's repository
      // location, the queue, the handle, the session and a fresh SVN environment.
      CompareRevisionsAction.openCompare(new PathRevision(url, revision), selectedUrl, queue, handle,
                                         selection.getContext(), selection.createSvnEnvironment());
    }
    catch (IOException e)
    {
      ErrorReporter.reportIoErrorInline(e, handle, logger);
    }
	}

  private static void $$$reportNull$$$0(int i)
  {
    String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(str);
  }
}
