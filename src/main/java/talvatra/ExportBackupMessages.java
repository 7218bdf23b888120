/*
 * Supplies the user-visible texts for the export backup dialog, its progress messages and the
 * overwrite questions as static methods. Most return fixed English strings; a few go through
 * Strings.localize or Strings.withEllipsis. Texts naming a path or a count are built with
 * MessageFormat or plain concatenation, using the file's name in questions and its display string
 * in statements.
 */
package talvatra;

import java.nio.file.Path;
import java.text.MessageFormat;

import com.miratra.util.io.PathNames;

public final class ExportBackupMessages {
	public static String getPageTitle() {
		return Strings.localize("Export Backup");
	}

	public static String getExportBackupName() {
		return "Export Backup";
	}

	public static String getDirectoryLabel() {
		return "     ";
	}

	public static String getDirectoryHint() {
		return "Select the directory to which the files should be exported.";
	}

	public static String getZipFileLabel() {
		return "     ";
	}

	public static String getExportLabel() {
		return "Export";
	}

	public static String getRelativeToLabel() {
		return "Relative To";
	}

	public static String getAllFilesLabel() {
		return "All files and directories";
	}

	/**
	 * MessageFormat formats the count as a number, so 3 gives "3 files and necessary directories",
	 * and large counts get the locale's grouping separators.
	 */
	public static String getFileCountLabel(final int count) {
		return MessageFormat.format("{0} files and necessary directories", Integer.valueOf(count));
	}

	public static String getInvalidFileNameMessage() {
		return "Enter or choose a valid file name.";
	}

	public static String getAbsolutePathMessage() {
		return "Please enter an absolute path.";
	}

	public static String getDirectoryPathMessage() {
		return "The specified path indicates a directory.";
	}

	public static String getFileExistsMessage() {
		return "The specified file already exists!";
	}

	public static String getInvalidDirectoryMessage() {
		return "Enter or choose a valid directory.";
	}

	/**
	 * In MessageFormat a doubled single quote yields one literal quote, so a file report.zip gives
	 * "Do you want to overwrite 'report.zip'?".
	 */
	public static String getOverwritePrompt(final Path file) {
		return MessageFormat.format("Do you want to overwrite ''{0}''?", PathNames.getName(file));
	}

	public static String getFileAlreadyExistsMessage(final Path file) {
		// Uses the full display string of the path, not only its name as in the prompt above.
		return MessageFormat.format("The file ''{0}'' already exists.", PathNames.toDisplayString(file));
	}

	public static String getOverwriteButtonText() {
		return "Overwrite";
	}

	public static String getOverwriteAllLabel() {
		return "Overwrite All";
	}

	public static String getSkipLabel() {
		return "Skip";
	}

	public static String getSkipAllLabel() {
		return "Skip All";
	}

	/**
	 * The dialog title is the same text as the export backup name.
	 */
	public static String getDialogTitle() {
		return getExportBackupName();
	}

	public static String getIntoZipLabel() {
		return Strings.localize("Into zip-file");
	}

	public static String getIntoDirectoryLabel() {
		return Strings.localize("Into directory");
	}

	/**
	 * Same wording as getOverwritePrompt but built by concatenation, so single quotes are written
	 * directly without MessageFormat escaping.
	 */
	public static String getOverwriteQuestion(final Path path) {
		return "Do you want to overwrite '" + PathNames.getName(path) + "'?";
	}

	public static String getAlreadyExistsPrompt(final Path path) {
		// Embeds the shared cancel button label so the text names the button that leads back to
		// choosing another file.
		return "The file '" + PathNames.toDisplayString(path) + "' already exists. Click " + Strings.cancelLabel() + " to export to a different file.";
	}

	public static String getOverwriteOptionText() {
		return "Overwrite";
	}

	public static String getWipeDirectoryLabel() {
		return "Wipe directory before copying";
	}

	public static String getWipeFailedMessage(final Path directory) {
		// Used as the IOException message when DirectoryExportWriter cannot delete the target
		// before copying.
		return "Directory " + PathNames.toDisplayString(directory) + " could not be wiped.";
	}

	public static String getSearchingMessage() {
		return Strings.withEllipsis("Searching files to export");
	}

	public static String getExportingMessage() {
		return Strings.withEllipsis("Exporting");
	}

	public static String getIncludeIgnoredFilesLabel() {
		return "Include ignored files";
	}

	public static String getIncludeIgnoredDirectoriesLabel() {
		return "Include ignored directories";
	}

	public static String getExportPageDescription() {
		return "Export into other directory or zip-file";
	}

	public static String getExportPageHint() {
		return "Either provide the path of the zip file or directory to which you want to export.";
	}

	public static String getExportActionName() {
		return "Export";
	}
}
