/*
 * Writes one patch file that covers several working-copy targets. perform opens the output once
 * and, for each target in turn, appends its BASE-to-WORKING diff at infinite depth to that same
 * stream. It then returns a result that reports how many targets were written.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;

final class ListPatchPerformer implements CommandBody
{
	private final RepoPath2 anchor;
	private final Path outputFile;
	private final DiffOptions options;
	private final List targets;

	public ListPatchPerformer(List targets, Path outputFile, DiffOptions options, RepoPath2 anchor)
	{
		this.targets = targets;
		this.anchor = anchor;
		this.outputFile = outputFile;
		this.options = options;
	}

	@Override
	public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelContext) {
		try
		{
			ProgressNotifier statusHandler = new ProgressNotifier(errorHandler, cancelContext);
			// Files.newOutputStream with no options creates or truncates the file, so an earlier
			// file at that path is replaced.
			try (OutputStream out = Files.newOutputStream(this.outputFile))
			{
				// Diff paths are made relative to the anchor's file path when an anchor was given;
				// otherwise null is passed.
				Path localAnchor = this.anchor != null ? this.anchor.toFilePath() : null;
				ProgressIterator iter = new ProgressIterator(this.targets, errorHandler, "Creating patch for {0}");
				while (iter.hasNext())
				{
					RepoPath2 repoPath = iter.nextEntry();
					assert repoPath != null;
					LOGGER.debug("Local patch for " + repoPath + " to " + this.outputFile);
					session.createSession(statusHandler).diff(repoPath, Revision.BASE, Revision.WORKING, localAnchor, out, Depth3.INFINITY, null,
							true, false, false, false, false, false, this.options);
				}
			}
		}
		catch (IOException e)
		{
			// I/O failures on the output file surface as CacheException.
			throw new CacheException(e);
		}
		return actionContext -> Dialogs.showMessage(null, PatchLabels.getCreatePatchName(), "Patch generated.",
				"The patch for " + this.targets.size() + " files has been generated at " + PathNames.toPathString(this.outputFile) + ".",
				false, actionContext);
	}
}
