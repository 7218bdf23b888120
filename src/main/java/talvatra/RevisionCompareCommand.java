/*
 * Compares two path revisions side by side by checking each out into its own temporary file and
 * handing both to the CompareCommand base. start queues a new command on a result sink, while
 * runNow builds one and runs it at once with the given error handler and cancel token. Window
 * titles are built once in the constructor from the pair; the left side loads the pair's first
 * revision and the right side its second. No content saver is offered.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.Executor;

import com.miratra.util.io.OptionsHolder;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionCompareCommand extends CompareCommand
{
  private final RevisionPair pair;

  public static void start(RevisionPair pair, ResultSink sink, SvnContext svnContext, ActionContext2 context,
                           CompareContext compareContext, DepthFilter depthFilter, FrameFactory frameFactory,
                           Application application, Executor backgroundExecutor)
	{
    sink.submit(new RevisionCompareCommand(pair, svnContext, context, compareContext, depthFilter, frameFactory,
                                           application, backgroundExecutor));
	}

  public static void runNow(RevisionPair pair, SvnContext svnContext, ActionContext2 context,
                            CompareContext compareContext, DepthFilter depthFilter, FrameFactory frameFactory,
                            Application application, Executor backgroundExecutor, ErrorHandler errorHandler,
                            CancelToken credentialsProvider)
  {
    RevisionCompareCommand task = new RevisionCompareCommand(pair, svnContext, context, compareContext, depthFilter, frameFactory, application, backgroundExecutor);
    task.run(errorHandler, credentialsProvider);
  }
  private RevisionCompareCommand(RevisionPair pair, SvnContext svnContext, ActionContext2 context,
                                 CompareContext compareContext, DepthFilter depthFilter, FrameFactory frameFactory,
                                 Application application, Executor backgroundExecutor)
  {
    super(buildTitles(depthFilter, pair), compareContext, svnContext, frameFactory, application,
          backgroundExecutor, context);
    this.pair = pair;
  }

  @Override
  @NotNull
  protected CompareSource loadLeft(SvnSession session, ErrorHandler errorHandler)
  {
		return createSide(session, errorHandler, pair.getFirst());
  }

  @Override
  @NotNull
  protected CompareSource loadRight(SvnSession session, ErrorHandler errorHandler)
  {
		return createSide(session, errorHandler, pair.getSecond());
  }

  @Override
  @Nullable
	protected ContentSaver createSideState(OptionsHolder optionsHolder)
  {
		return null;
  }

	@NotNull
	@SneakyThrows
  private CompareSource createSide(SvnSession session, ErrorHandler errorHandler, PathRevision pathRevision)
  {
    Path temp;
    try
    {
      // The temporary name combines a compare prefix, r plus the revision number (e.g. r120) and
      // the repository path, so the revision part tells two revisions of the same path apart.
      temp = TempFiles.createTempFile("compare", "r" + pathRevision.getRevision(), pathRevision.getPath().getPath());
    }
    catch (IOException e)
    {
      // The checked IO failure is wrapped so createSide needs no throws clause.
      throw new CacheException(e);
    }
    // A null checkout result becomes an IllegalStateException through the helper below, keeping
    // the NotNull contract.
    CompareSource source = checkoutSource(pathRevision, temp, true, session, errorHandler);
    if (source == null)
    {
      $$$throwNullReturn$$$(0);
    }
    return source;
  }

  private static CompareTitles buildTitles(DepthFilter depthFilter, RevisionPair pair)
  {
    PathRevision firstRev = pair.getFirst();
    PathRevision secondRev = pair.getSecond();

		// The overall title is taken from the second, right-hand path only.
		String totalTitle = depthFilter.formatLabel(secondRev.getPath());
		
		String leftTitle = firstRev.getPath().getPath();
		String rightTitle = secondRev.getPath().getPath();

		StringBuilder builder = new StringBuilder();
		StringBuilder builder2 = new StringBuilder();
    // Side titles read path plus revision in parentheses, e.g. trunk/a.txt (120); when the two
    // URLs differ, each also gets a dash and the depth filter's label of its own URL.
    builder.append(firstRev.getPath().getPath());
    builder2.append(secondRev.getPath().getPath());
    builder.append(formatRevision(firstRev));
    builder2.append(formatRevision(secondRev));

    SvnUrl url1 = firstRev.getPath();
		SvnUrl url2 = secondRev.getPath();
		// Objects.equals treats two null URLs as equal, and each label is added only for a
		// non-null URL.
		if (!Objects.equals(url1, url2))
		{
			if (url1 != null)
			{
				builder.append(" - ");
				builder.append(depthFilter.formatLabel(url1));
			}
			if (url2 != null)
			{
				builder2.append(" - ");
				builder2.append(depthFilter.formatLabel(url2));
			}
		}

		return new CompareTitles(totalTitle, leftTitle, rightTitle, builder.toString(), builder2.toString());
	}

	private static String formatRevision(PathRevision firstRev)
	{
		StringBuilder b = new StringBuilder();
    b.append(" (").append(firstRev.getRevision()).append(")");
		return b.toString();
  }

  private static void $$$throwNullReturn$$$(int i)
  {
    String str = String.format("@NotNull method must not return null");
    throw new IllegalStateException(str);
  }
}
