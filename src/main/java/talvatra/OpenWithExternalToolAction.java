/*
 * Opens a repository file at a peg revision in an external tool. execute exports the file into a
 * new temporary file, collecting its properties, then looks up a tool by the URL's path; with no
 * tool found it returns a result that shows a message. Otherwise it takes the encoding from the
 * exported properties or from the fallback factory. It fills the substitution map with the temp
 * file's path, URI and encoding, and launches the tool's command.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenWithExternalToolAction extends StatusTask
{
	private final PegRevision context;
	private final ToolLookup toolRegistry;
	private final EncodedIoFactory fallbackProvider;

	public OpenWithExternalToolAction(@NotNull PegRevision context, @NotNull SvnContext statusSource, @NotNull ActionContext2 actionContext,
									  @NotNull EncodedIoFactory fallbackProvider, @NotNull ToolLookup toolRegistry)
	{
		super(statusSource, actionContext);
		if (context == null)
		{
			throwNotNull(0);
		}
		if (statusSource == null)
		{
			throwNotNull(1);
		}
		if (actionContext == null)
		{
			throwNotNull(2);
		}
		if (fallbackProvider == null)
		{
			throwNotNull(3);
		}
		if (toolRegistry == null)
		{
			throwNotNull(4);
		}

		this.context = context;
		this.fallbackProvider = fallbackProvider;
		this.toolRegistry = toolRegistry;
	}

	@Override
	@Nullable
	protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelContext) {
		// The URL path is both the third argument to createTempFile and the key for findTool; a
		// null path fails here, before any file is created.
		String extension = (String) Preconditions.checkNotNull(context.getUrl().getPath());
		Path tempFile;
		try
		{
			tempFile = TempFiles.createTempFile("openfile", "", extension);
		}
		catch (IOException e)
		{
			// A temp file that cannot be created is reported as CacheException, and nothing is
			// exported.
			throw new CacheException(e);
		}

		List propertyValues = new ArrayList<>();
		ExportFileOperation.exportFile(this.context.getUrl(), this.context.getRevision(), tempFile, true, true, session, propertyValues);

		ExternalTool tool = toolRegistry.findTool(extension, true);
		if (tool == null)
		{
			return actionContext -> Dialogs.showMessage(null, "Open", "No matching external tool found for '" + extension + "'.",
					"You may configure the external tools in the preferences.", false, actionContext);
		}

		String fileEncoding = PropertyValues.getEncoding(propertyValues);
		if (fileEncoding == null)
		{
			fileEncoding = fallbackProvider.create(null).getEncoding();
		}

		Map<String, String> substitutions = new HashMap<String, String>();
		ExternalTool.FILE_PATH_KEY.put(PathNames.toPathString(tempFile), substitutions);
		ExternalTool.FILE_URI_KEY.put(tempFile.toUri().toASCIIString(), substitutions);
		ExternalTool.ENCODING_KEY.put(fileEncoding, substitutions);

		CommandSpec command = tool.getCommand();
		Path workingDirectoryPath = ExternalTool.resolvePath(substitutions);
		command.launch(substitutions, false, "File Type", workingDirectoryPath, null, getActionContext());
		// Returns null because there is no follow-up result once the tool has been launched.
		return null;
	}

	/**
	 * Always throws IllegalArgumentException; indexes 1 to 4 report that same number and any other
	 * index reports 0, matching the constructor's zero-based parameter positions.
	 */
	private static void throwNotNull(int i) {
		Object[] args = new Object[1];
		switch (i) {
			case 1: {
				args[0] = "1";
				break;
			}
			case 2: {
				args[0] = "2";
				break;
			}
			case 3: {
				args[0] = "3";
				break;
			}
			case 4: {
				args[0] = "4";
				break;
			}
			default: {
				args[0] = "0";
			}
		}
		String message = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(message);
	}
}
