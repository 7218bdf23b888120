package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the changes of the one selected revision of a log: the diff of its location from the
 * revision before to the revision itself.
 */
public final class ShowChangesCommand extends BaseTask<RevisionSelection>
{
  private final SettingsProvider settings;
  private final CompareContext compareContext;
  private final ResultSink queue;
  private final ActionContext2 handle;

  /**
   * Returns null when the revision provider is off, so callers must expect no command.
   */
  @Nullable
  public static ShowChangesCommand create(@NotNull LogSelection selection, DepthFilter location, @NotNull SettingsProvider settings,
                                          @NotNull CompareContext compareContext, ResultSink queue, ActionContext2 handle)
  {
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }
    return new ShowChangesCommand(selection, settings, compareContext, queue, handle);
  }

  /**
   * The Show Changes command of the project window: compares the selected files with their
   * pristine copies, or shows the property changes of one selected directory.
   */
  @NotNull
  public static AbstractProgressTask create(@NotNull Object extensionHost, @NotNull ProjectTreeView treeView, @NotNull SelectionModel selection, @NotNull LogEnvironment environment, @NotNull Host host)
  {
    return new CompareSelectionAction(selection, treeView, environment, host);
  }

  private ShowChangesCommand(@NotNull RevisionSelection selection, @NotNull SettingsProvider settings, @NotNull CompareContext compareContext,
                             ResultSink queue, ActionContext2 handle)
  {
    super(selection);
    this.settings = settings;
    this.compareContext = compareContext;
    this.queue = queue;
    this.handle = handle;
    updateState();
  }

  @Override
  protected boolean isVisible(@NotNull RevisionSelection selection)
  {
    if (selection.isEmpty())
    {
      return false;
    }
    // Exactly one visible revision after revision 0, which has nothing before it.
    final List selectedEntries = selection.getFilteredEntries(true, false, false);
    return selectedEntries.size() == 1 && ((RevisionRangeProvider) selectedEntries.get(0)).getLogEntry().getRevision() > 0;
  }

  @Override
  protected boolean isEnabled(@NotNull RevisionSelection selection)
  {
    return isVisible(selection);
  }

  @Override
  protected void execute(@NotNull RevisionSelection selection)
  {
    final List selectedEntries = selection.getFilteredEntries(true, false, false);
    Preconditions.checkArgument(selectedEntries.size() == 1);
    final RevisionRangeProvider entry = (RevisionRangeProvider) selectedEntries.get(0);
    final long revision = entry.getLogEntry().getRevision();
    final SvnUrl url = entry.getRevisionRange();

    final PatchRequest patchRequest = new PatchRequest(url, revision - 1, url, revision, Depth3.INFINITY, false);
    final SvnContext environment = selection.createSvnEnvironment();
    queue.submit(SimpleCommandRunner.create(new DiffTask(patchRequest, settings, compareContext, environment, handle), environment, handle));
  }
}
