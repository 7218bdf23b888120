/*
 * Offers annotating the file of exactly one selected revision entry: execute opens an annotate
 * dialog for that entry, and SingleRevisionCallback queues the annotate task when it closes. The
 * factory returns null when the session's revision provider is unavailable, and the constructor
 * calls updateState so visibility and enablement are set at once. Enablement uses the same test as
 * visibility.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleRevisionCommand extends BaseTask<RevisionSelection>
{
  final ActionContext2 handle;
  final ResultSink queue;

  @Nullable
  public static SingleRevisionCommand create(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(0);
    }
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }

    return new SingleRevisionCommand(selection, queue, handle);
  }
  
  private SingleRevisionCommand(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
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

		List selectedEntries = selection.getFilteredEntries(true, false, false);
		return selectedEntries.size() == 1;
	}

  @Override
  protected boolean isEnabled(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(3);
    }
		return isVisible(selection);
  }

	@Override
	protected void execute(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(4);
    }

    LogSession2 context = selection.getContext();
    
		List selectedEntries = selection.getFilteredEntries(true, false, false);
    // Keeps the single-entry rule from isVisible in case the selection changed since; any other
    // count is rejected.
    Preconditions.checkArgument(selectedEntries.size() == 1);
    RevisionRangeProvider rn = (RevisionRangeProvider)selectedEntries.get(0);

    // The dialog gets the entry's URL, the environment's start settings and whether revision data
    // is available, which create already required.
    AnnotateDialog preview = new AnnotateDialog(rn.getRevisionRange(), context.getEnvironment().getStartSettingsHolder(),
                                                handle, context.getRevisionProvider().isAvailable());
    preview.open(new SingleRevisionCallback(this, rn, preview, selection, context));
	}

  private static void $$$reportNull$$$0(int i)
  {
    String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(str);
  }
}
