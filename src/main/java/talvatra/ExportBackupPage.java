/*
 * Dialog page where the user chooses to export either into a zip file or into a directory, plus
 * the wipe and ignored-file options. createDialogArea builds the widgets from the stored
 * ExportBackupSettings, and editorChanged keeps the two target choosers enabled according to the
 * selected radio button. okPressed copies the widget values into fields and writes them back to
 * the settings, asking before an existing zip file is overwritten. createExportAction then reads
 * those captured fields to build a zip or directory export task, so it is only meaningful after
 * the dialog has been confirmed.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ExportBackupPage extends BaseDialog implements EditorChangeListener, CheckingEditor {
	/**
	 * Base directory the exported paths are made relative to; it is shown in the summary as
	 * "Relative To".
	 */
	private final Path exportPath;
	/**
	 * Only its size is read here: a non-empty collection means a chosen list of files is exported
	 * rather than everything.
	 */
	private final Collection/*<Path>*/ sourceFiles;
	private ComboWidget zipRadio;
	private ComboWidget directoryRadio;
	private FileChooserEditor zipFileChooser;
	private DirectoryChooserEditor directoryChooser;
	private CheckBoxControl wipeDirectoryBox;
	private CheckBoxControl includeIgnoredFilesBox;
	private CheckBoxControl includeIgnoredDirectoriesBox;
	private final ExportBackupSettings settings;
	/**
	 * This field and the following booleans are filled only in okPressed and consumed by
	 * createExportAction.
	 */
	private Path zipFilePath;
	private Path directoryPath;
	private boolean zipMode;
	private boolean wipeDirectory;
	private boolean includeIgnoredFiles;
	private boolean includeIgnoredDirectories;

	public ExportBackupPage(final @NotNull Path exportPath, final @NotNull Collection/*<Path>*/ sourceFiles, final @NotNull ExportBackupSettings settings, final @NotNull ActionContext2 errorSink) {
		super(268437616, "suExportBackup", ExportBackupMessages.getExportPageDescription(), ExportBackupMessages.getExportPageHint(), errorSink);
		this.exportPath = exportPath;
		this.sourceFiles = sourceFiles;
		this.settings = settings;

		setTitle(ExportBackupMessages.getExportBackupName());
		getOkButton().setName(ExportBackupMessages.getExportActionName());
	}

	@Override
	public void checkEditor(final @NotNull Editor x) throws ValidationException {
		if (x == zipFileChooser.getEditor()) {
			final Path path = zipFileChooser.getPath();
			if (path == null) {
				throw new ValidationException(ExportBackupMessages.getInvalidFileNameMessage());
			}
			if (!path.isAbsolute()) {
				throw new ValidationException(ExportBackupMessages.getAbsolutePathMessage());
			}
			if (Files.exists(path)) {
				if (Files.isDirectory(path)) {
					throw new ValidationException(ExportBackupMessages.getDirectoryPathMessage());
				}
				setErrorMessage(ExportBackupMessages.getFileExistsMessage());
			} else {
				setErrorMessage((String)null);
			}
		} else if (x == directoryChooser.getEditor()) {
			// The message is cleared first so a warning left over from the zip chooser does not
			// remain while the directory is edited.
			setErrorMessage((String)null);
			final Path path = directoryChooser.getPath();
			if (path == null) {
				throw new ValidationException(ExportBackupMessages.getInvalidDirectoryMessage());
			}
			if (!path.isAbsolute()) {
				throw new ValidationException(ExportBackupMessages.getAbsolutePathMessage());
			}
		}
	}

	@Override
	protected @NotNull Control createDialogArea(final @NotNull Composite parent) {
		// Create panel.
		final Composite panel = CompositeUtils.createComposite(parent);

		final ButtonGroup buttonGroup = new ButtonGroup();
		zipRadio = new ComboWidget(ExportBackupMessages.getIntoZipLabel(), buttonGroup, panel);

		directoryRadio = new ComboWidget(ExportBackupMessages.getIntoDirectoryLabel(), buttonGroup, panel);

		wipeDirectoryBox = new CheckBoxControl(ExportBackupMessages.getWipeDirectoryLabel(), panel);
		wipeDirectoryBox.setChecked(settings.isWipeDirectory());

		zipFileChooser = FileChooserEditor.create(ExportBackupMessages.getZipFileLabel(), createZipFilter(), getContext(), panel);
		zipFileChooser.setPath(settings.getZipFileName());

		directoryChooser = DirectoryChooserEditor.create(ExportBackupMessages.getDirectoryLabel(), true, ExportBackupMessages.getDirectoryHint(), getContext(), panel);
		directoryChooser.setValue(settings.getDirectoryName());

		includeIgnoredFilesBox = new CheckBoxControl(ExportBackupMessages.getIncludeIgnoredFilesLabel(), panel);
		includeIgnoredFilesBox.setChecked(settings.isIncludeIgnoredFiles());
		includeIgnoredDirectoriesBox = new CheckBoxControl(ExportBackupMessages.getIncludeIgnoredDirectoriesLabel(), panel);
		includeIgnoredDirectoriesBox.setChecked(settings.isIncludeIgnoredDirectories());

		// The radio selection is restored from the settings, defaulting to zip when nothing is
		// stored.
		if (settings.isToZipFile()) {
			zipRadio.select();
		} else {
			directoryRadio.select();
		}

		// Called directly because this page is only added as a listener further down, so the
		// enablement and focus for the restored selection are applied here by hand.
		editorChanged(zipRadio);

		// With an explicit file list the ignored-directories option is forced off and disabled;
		// okPressed then leaves the stored value of that option unchanged.
		if (sourceFiles.size() > 0) {
			includeIgnoredDirectoriesBox.setChecked(false);
			includeIgnoredDirectoriesBox.setEnabled(false);
		}

		zipRadio.addListener(this);
		directoryRadio.addListener(this);

		// Validation registration comes after the widgets exist, since it reads the choosers'
		// inner editors.
		registerEditors(getEditorRegistry());

		zipRadio.addListener(changeListener);
		zipFileChooser.addListener(changeListener);
		directoryRadio.addListener(changeListener);
		directoryChooser.addListener(changeListener);
		wipeDirectoryBox.addListener(changeListener);
		includeIgnoredFilesBox.addListener(changeListener);
		includeIgnoredDirectoriesBox.addListener(changeListener);

		// Create layout.
		final GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.setMargins(true);
		layout.setSpacing(true);

		// Most rows span three columns starting at column 0; the wipe checkbox sits in column 2 so
		// it lines up under the directory chooser.
		layout.add(createSummaryArea(panel), layout.currentRow(), 0, 1, 3);
		layout.addGap();
		layout.add(zipRadio, layout.currentRow(), 0, 1, 3);
		layout.addGap();
		layout.add(zipFileChooser, layout.currentRow(), 0);
		layout.addGap();
		layout.add(directoryRadio, layout.currentRow(), 0, 1, 3);
		layout.addGap();
		layout.add(directoryChooser, layout.currentRow(), 0);
		layout.addGap();
		layout.add(wipeDirectoryBox, layout.currentRow(), 2);
		layout.addGap();
		layout.add(includeIgnoredFilesBox, layout.currentRow(), 0, 1, 3);
		layout.addGap();
		layout.add(includeIgnoredDirectoriesBox, layout.currentRow(), 0, 1, 3);

		return panel;
	}

	/**
	 * Builds the two-label summary above the options: what is exported (a file count or all files)
	 * and the base path it is relative to.
	 */
	private Control createSummaryArea(final Composite parent) {
		final Composite panel = CompositeUtils.createComposite(parent);

		final LabelEditor exportLabel = LabelEditor.create(ExportBackupMessages.getExportLabel(), panel);
		exportLabel.setText(sourceFiles.size() > 0 ? ExportBackupMessages.getFileCountLabel(sourceFiles.size()) : ExportBackupMessages.getAllFilesLabel());

		final LabelEditor sourceLabel = LabelEditor.create(ExportBackupMessages.getRelativeToLabel(), panel);
		sourceLabel.setText(PathNames.toDisplayString(exportPath));

		final GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.setMargins(true);
		layout.setSpacing(true);

		layout.currentRow();
		layout.addGap();
		layout.currentRow();
		layout.add(exportLabel, 0, 0);
		layout.add(sourceLabel, 2, 0);

		return panel;
	}

	@Override
	public void editorChanged(final @NotNull Editor x) {
		if (x == zipRadio || x == directoryRadio) {
			final boolean zipSelected = zipRadio.isSelected();
			zipFileChooser.setEnabled(zipSelected);
			directoryChooser.setEnabled(!zipSelected);
			wipeDirectoryBox.setEnabled(!zipSelected);

			if (zipSelected) {
				zipFileChooser.focus();
			} else {
				directoryChooser.focus();
			}
		}
	}

	@Override
	protected void onOk() {
		if (zipFileChooser.isEnabled()) {
			zipFileChooser.focus();
		} else {
			Preconditions.check(directoryChooser.isEnabled());
			directoryChooser.focus();
		}
		super.onOk();
	}

	@Override
	protected void okPressed() {
		zipMode = zipRadio.isSelected();
		// In directory mode the zip path is recorded, and stored, as null, while the directory
		// path is taken in either mode.
		zipFilePath = zipFileChooser.isEnabled() ? zipFileChooser.getPath() : null;
		directoryPath = directoryChooser.getPath();
		wipeDirectory = wipeDirectoryBox.isChecked();
		includeIgnoredFiles = includeIgnoredFilesBox.isChecked();
		includeIgnoredDirectories = includeIgnoredDirectoriesBox.isChecked();

		settings.setToZipFile(zipMode);
		settings.setZipFileName(zipFilePath);
		settings.setDirectoryName(directoryPath);
		settings.setWipeDirectory(wipeDirectory);
		settings.setIncludeIgnoredFiles(includeIgnoredFiles);
		if (includeIgnoredDirectoriesBox.isEnabled()) {
			settings.setIncludeIgnoredDirectories(includeIgnoredDirectories);
		}

		// Directory mode and a zip path that does not exist yet close the dialog immediately.
		if (!zipFileChooser.isEnabled()) {
			super.okPressed();
			return;
		}
		final Path path = Preconditions.checkNotNull(zipFileChooser.getPath());
		if (!Files.exists(path)) {
			super.okPressed();
			return;
		}

		// The page is closed only from the task handed to the confirmation dialog, so closing
		// waits until that task runs.
		new CheckboxDialog(null, ExportBackupMessages.getExportBackupName(), ExportBackupMessages.getOverwriteQuestion(path), ExportBackupMessages.getAlreadyExistsPrompt(path), ExportBackupMessages.getOverwriteOptionText(), true, getContext()).open(new BaseTask2() {
			@Override
			protected void run() {
				ExportBackupPage.super.okPressed();
			}
		});
	}

	/**
	 * Chooses the writer from the captured mode: a ZipExportTask for zip, or a
	 * DirectoryExportWriter that may show overwrite questions for a directory. Both are wrapped
	 * with the file provider in an ExportTask.
	 */
	public Task createExportAction(final FileListProvider/*<Path>*/ files) {
		final AbstractFileWalker collector;
		if (zipMode) {
			collector = new ZipExportTask(exportPath, zipFilePath, includeIgnoredFiles, includeIgnoredDirectories);
		} else {
			collector = new DirectoryExportWriter(exportPath, directoryPath, wipeDirectory, includeIgnoredFiles, includeIgnoredDirectories, getContext());
		}
		return new ExportTask(collector, files);
	}

	/**
	 * Links each radio button and chooser editor to checkEditor for validation.
	 */
	private void registerEditors(final EditorRegistry registry) {
		registry.registerCheckingEditor(zipRadio, this);
		registry.registerCheckingEditor(directoryRadio, this);
		registry.registerCheckingEditor(zipFileChooser.getEditor(), this);
		registry.registerCheckingEditor(directoryChooser.getEditor(), this);
	}

	/**
	 * Output filter offering only *.zip files in the zip file chooser.
	 */
	private static FileFilter createZipFilter() {
		return FileFilter.forOutput(new ExtensionFilter("Zip-files (*.zip)", "*.zip"), null, null);
	}
}
