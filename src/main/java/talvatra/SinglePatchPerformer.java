/*
 * Writes a patch for one working-copy target. The BASE-to-WORKING diff at the depth chosen in the
 * dialog goes into the output file. The returned result reports the target's display path and the
 * file.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;

final class SinglePatchPerformer implements CommandBody
{
	private final RepoPath2 target;
	private final Depth3 depth;
	private final Path outputFile;
	private final DiffOptions options;

	public SinglePatchPerformer(RepoPath2 target, Depth3 depth, Path outputFile, DiffOptions options)
	{
		this.target = target;
		this.depth = depth;
		this.outputFile = outputFile;
		this.options = options;
	}

	@Override
	public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelContext) {
		// The guard skips building the log string when debug output is off.
		if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Local patch for " + this.target + " to " + this.outputFile + " (depth=" + this.depth + ")");
		}
		ProgressNotifier statusHandler = new ProgressNotifier(errorHandler, cancelContext);
		try (OutputStream out = Files.newOutputStream(this.outputFile))
		{
			// The target's own file path is passed as the path to make diff paths relative to, so
			// the patch's paths are relative to the target itself.
			Path localPath = this.target.toFilePath();
			session.createSession(statusHandler).diff(this.target, Revision.BASE, Revision.WORKING, localPath, out, this.depth,
					null, true, false, false, false, false, false, this.options);
		}
		catch (IOException e)
		{
			// I/O failures on the output file surface as CacheException.
			throw new CacheException(e);
		}
		return actionContext -> Dialogs.showMessage(null, PatchLabels.getCreatePatchName(), "Patch generated.",
				"The patch for " + this.target.getDisplayPath() + " has been generated at " + PathNames.toPathString(this.outputFile)
						+ ".", false, actionContext);
	}
}
