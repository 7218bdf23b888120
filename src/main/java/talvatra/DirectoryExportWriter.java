/*
 * Copies the collected paths into a target directory, rebuilding each path relative to the base
 * directory. collect can delete the target first, then walks the collected entries with progress
 * and checks for cancellation before each one. exportPath creates directories, copies regular
 * files and carries over their modification time. When a file already exists, a modal question
 * decides between overwrite, skip and stop, and an "all" answer is kept in overwriteAll for the
 * rest of the run.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;

final class DirectoryExportWriter extends AbstractFileWalker {
	private final boolean wipeTarget;
	private final Path targetDirectory;
	private final ActionContext2 context;
	/**
	 * Null means ask for each existing file; TRUE overwrites and FALSE skips every later conflict
	 * without asking.
	 */
	private Boolean overwriteAll;

	public DirectoryExportWriter(final Path baseDirectory, final @NotNull Path targetDirectory, final boolean wipeTarget, final boolean includeIgnoredFiles, final boolean includeIgnoredDirectories, final @NotNull ActionContext2 context) {
		super(baseDirectory, includeIgnoredFiles, includeIgnoredDirectories);
		this.targetDirectory = targetDirectory;
		this.context = context;
		this.wipeTarget = wipeTarget;
	}

	@Override
	public void collect(ErrorHandler handler, final CancelToken cancelToken) throws IOException {
		handler.setProgress(0L, 1L);
		if (wipeTarget) {
			// Deleting first means no stale files from an earlier export survive; a failed
			// deletion aborts before anything is copied.
			if (Files.exists(targetDirectory) && !WriterUtils.deleteRecursively(targetDirectory)) {
				throw new IOException(ExportBackupMessages.getWipeFailedMessage(targetDirectory));
			}
			// After a wipe, the copy loop reports through a sub-range of the original handler
			// rather than the whole range.
			handler = SubProgress.create(handler, 1L, 10L, 10L);
			handler.setProgress(0L, 1L);
		}
		for (final Iterator i = new PathWalker(getCollected(), handler); i.hasNext();) {
			final Path collectEntry = (Path)i.next();
			CancellationException.check(cancelToken);

			// A false return means the user cancelled the overwrite question, so the rest of the
			// export is abandoned without an exception.
			if (!exportPath(collectEntry)) {
				return;
			}
		}
	}

	private boolean exportPath(final Path path) throws IOException {
		final String relPath = relativePath(path);
		// Entries with no relative path are skipped and do not stop the loop.
		if (relPath == null) {
			return true;
		}

		final Path targetPath = PathNames.resolve(targetDirectory, relPath);
		if (Files.isDirectory(path)) {
			PathNames.createDirectories(targetPath);
		} else if (Files.isRegularFile(path)) {
			if (Files.exists(targetPath)) {
				if (overwriteAll == null) {
					final int result = DialogRunner.showModal(() -> new OverwriteQuestionDialog(DirectoryExportWriter.this, MessageDialog.QUESTION, null, ExportBackupMessages.getDialogTitle(), ExportBackupMessages.getOverwritePrompt(targetPath), ExportBackupMessages.getFileAlreadyExistsMessage(targetPath), context));
	
					// The values are the button ids set in OverwriteQuestionDialog; any other
					// value, such as the cancel id -1, stops the export.
					switch (result) {
					case 8:
						break;
					case 24:
						overwriteAll = Boolean.TRUE;
						break;
					case 4:
						return true;
					case 20:
						overwriteAll = Boolean.FALSE;
						return true;
					default:
						return false;
					}
				} else if (!overwriteAll.booleanValue()) {
					return true;
				}
			}

			// Creating the parent lets a file be written even if its directory entry was not
			// exported before it.
			PathNames.createDirectories(targetPath.getParent());

			try (OutputStream out = Files.newOutputStream(targetPath)) {
				copyFileTo(path, out);
			}

			// Keeps the copy's timestamp equal to the source's, so exported files do not look
			// newly changed.
			Files.setLastModifiedTime(targetPath, Files.getLastModifiedTime(path));
		}

		return true;
	}
}
