/*
 * Offers saving one selected revision's file: execute opens a save dialog with a suggested file
 * name and hands it to RevisionFileOpenCallback, which queues the export. The factory returns null
 * when the session's revision provider is unavailable. lastPath and lastUrl are written by the
 * callback and read by buildTempName, so a later save starts in the previous folder.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import com.miratra.util.io.PathNames;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionFileOpenCommand extends BaseTask<RevisionSelection>
{
  final ActionContext2 handle;
  final ResultSink queue;
  /**
   * Package-visible so the callback can update them; null until the first save completes.
   */
  SvnUrl lastUrl;
  Path lastPath;

  @Nullable
  public static RevisionFileOpenCommand create(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(0);
    }
    if (!selection.getContext().getRevisionProvider().isAvailable())
    {
      return null;
    }

    return new RevisionFileOpenCommand(selection, queue, handle);
  }

  private RevisionFileOpenCommand(@NotNull RevisionSelection selection, ResultSink queue, ActionContext2 handle)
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
  protected void execute(@NotNull RevisionSelection selection)
  {
    if (selection == null)
    {
      $$$reportNull$$$0(3);
    }

    selection.getContext();

    List selectedEntries = selection.getFilteredEntries(true, false, false);
    // Execution needs exactly one filtered entry, as isVisible checks; checkArgument rejects any
    // other count.
    Preconditions.checkArgument(selectedEntries.size() == 1);
    RevisionRangeProvider rn = (RevisionRangeProvider)selectedEntries.get(0);

    SvnUrl url = rn.getRevisionRange();
    SvnContext svn = selection.createSvnEnvironment();
    long revNum = RevisionNode.getRevisionNumber(rn);

    // The target path is null when the entry has no working-copy target.
    Path targetPath = resolvePath(rn, selection);
    String suggestedName = buildTempName(url, revNum, targetPath);

    SaveFileAsDialog preview = new SaveFileAsDialog(suggestedName, handle);
    preview.open(new RevisionFileOpenCallback(this, preview, url, targetPath, revNum, svn));
  }

  @Nullable
  private String buildTempName(SvnUrl url, long revNum, Path targetPath)
  {
    // The name is the URL path, a dash and the revision, e.g. trunk/a.txt at 120 gives
    // trunk/a.txt-120.
    String suggestedName = url.getPath() + "-" + revNum;
    Path temp;
    // The previous folder is reused when there is no working-copy target or the URL matches the
    // last one; otherwise the name goes beside the target file, or stands alone when there is no
    // target.
    if (lastPath != null && (targetPath == null || Objects.equals(url, this.lastUrl)))
    {
      temp = PathNames.resolve(lastPath, suggestedName);
    }
    else
    {
      temp = targetPath != null ? targetPath.resolveSibling(suggestedName) : PathNames.toPath(suggestedName);
    }

    String str = temp != null ? PathNames.toPathString(temp) : null;
    return str;
  }

  @Nullable
  private static Path resolvePath(RevisionRangeProvider rn, RevisionSelection selection)
  {
    RepoPath2 path = resolveTarget(rn, selection);
    if (path == null)
    {
      return null;
    }
    return path.toFilePath();
  }

  @Nullable
  private static RepoPath2 resolveTarget(RevisionRangeProvider rn, RevisionSelection selection)
  {
    RevisionTarget info = selection.findTarget(rn);
    if (info == null)
    {
      return null;
    }
    return info.getRepositoryUrl();
  }

  private static void $$$reportNull$$$0(int i)
  {
    String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(str);
  }
}
