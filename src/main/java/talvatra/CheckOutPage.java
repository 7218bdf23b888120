/*
 * Wizard page that picks the local directory for a checkout and how the repository path maps into
 * it: directly into the chosen directory, into a named subdirectory, or into a subpath that
 * mirrors the repository path. Every input change recomputes the final directory shown in the
 * preview label. setSelectedRepoPath derives a default folder name from the chosen repository
 * path, and restoreFromModel and saveToModel carry the directory history and mode through
 * CheckoutSettings. finish validates the result, hands path and depth to the listener and runs the
 * checkout action, asking first when the directory already has content.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

public final class CheckOutPage extends WizardPage implements EditorChangeListener
{
	private final CheckoutSettingsHolder model;
	private final CheckoutListener listener;
	/**
	 * Fixed target directory. When it is set, restoreFromModel forces direct mode and
	 * setSelectedRepoPath leaves the chosen directory alone.
	 */
	private final Path targetPath;
	private final DepthChooser revisionSelector;
	private final ActionContext2 parent;

	private DirectoryChooserEditor directoryChooser;
	private ComboWidget urlRadio;
	private ComboWidget subpathRadio;
	private ComboWidget rootRadio;
	private RevisionTextModel folderNameField;
	private LabelEditor urlLabel;
	/**
	 * Last repository path passed to setSelectedRepoPath. It stays null until then, which makes
	 * repository-relative mode fall back to the base directory.
	 */
	private FileKey selectedRepoPath;

	public CheckOutPage(
			@Nullable final Path targetPath,
			@NotNull final CheckoutSettingsHolder model,
			@NotNull final CheckoutListener listener,
			@NotNull final WizardModel wizardModel,
			@NotNull final ActionContext2 ctx
	)
	{
		super(CheckOutMessages.getLocalDirectoryTitle(), wizardModel);

		this.targetPath = targetPath;
		this.model = model;
		this.listener = listener;
		parent = ctx;
        revisionSelector = new DepthChooser(
				CheckOutMessages.getDepthLabel(),
				CheckOutMessages.getDepthHint(),
				Depth3.INFINITY,
				Depth3.EMPTY,
                model
        );
    }

	@Override
	public void editorChanged(@NotNull final Editor editor)
	{
		// Any change of directory, mode or folder name refreshes the preview of the final path.
		this.updateUrlLabel();
	}

	@Override
	public String getTitle()
	{
		return CheckOutMessages.getLocalDirectoryDescription();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull final Composite parent)
	{
		final Composite result = CompositeUtils.createComposite(parent);
		this.directoryChooser = DirectoryChooserEditor.create(
				CheckOutMessages.getLocalDirectoryLabel(),
				true,
				"Select the directory where the SVN working copy should be checked out.",
				this.parent,
				result
		);

		final ButtonGroup buttonGroup = new ButtonGroup();
		// The three options share one ButtonGroup.
		this.urlRadio = new ComboWidget(CheckOutTarget.DIRECT.getLabel(), buttonGroup, result);
		this.subpathRadio = new ComboWidget(CheckOutTarget.SUBDIRECTORY.getLabel(), buttonGroup, result);
		this.rootRadio = new ComboWidget(CheckOutTarget.REPOSITORY_RELATIVE.getLabel(), buttonGroup, result);

		this.folderNameField = RevisionTextModel.create((String) null, result);
		// Starts disabled and is linked to the subdirectory option further down.
		this.folderNameField.setEnabled(false);

		final LayoutInsets urlLabelCell = new LayoutInsets();
		final Composite urlLabelPanel = CompositeUtils.createComposite(result);
		this.urlLabel = LabelEditor.create(CheckOutMessages.getCheckoutDirectoryLabel(), urlLabelPanel);
		LayoutBuilder.create(urlLabelPanel).add(urlLabelCell, this.urlLabel.getControl());

		this.directoryChooser.addListener(this);
		this.urlRadio.addListener(this);
		this.subpathRadio.addListener(this);
		this.rootRadio.addListener(this);
		this.folderNameField.addListener(this);

		final Label buttonGroupLabel = MessageTranslator.createLabel("Check Out", result);

		final Control l = this.revisionSelector.createControl(urlLabelCell, result);

		// Links the folder-name field to the subdirectory option.
		ListEditors.attach(
				this.subpathRadio,
				new ListEditorPart[]{
						ListEditors.wrap(this.folderNameField)
				}
		);

		// layout
		final Settings2 directoryChooserSettings = Settings2.create();
		this.directoryChooser.bindTo(directoryChooserSettings);
		directoryChooserSettings.add(buttonGroupLabel);
		this.revisionSelector.setLayoutData(directoryChooserSettings);
		directoryChooserSettings.apply();

		final int textWidth = 400 * AntialiasUtil.getScale(result);
		final GridLayoutHelper layoutHelper = GridLayoutHelper.create(result);
		layoutHelper.setMargins(false);
		layoutHelper.setSpacing(false);
		layoutHelper.setDefaultColumns();

		layoutHelper.add(this.directoryChooser, layoutHelper.addRow(), 0);
		layoutHelper.addLargeGap();
		layoutHelper.add(buttonGroupLabel, layoutHelper.addRow(), 0);
		layoutHelper.add(this.urlRadio, layoutHelper.addFillRow(), 2);

		layoutHelper.addSmallGap();
		layoutHelper.add(RowBuilder.row(result)
				.add(this.subpathRadio.getControl(), GridAlignment.CENTER)
				.addStretch()
				.add(this.folderNameField.getControl(), GridAlignment.CENTER).fill()
				.getControl(), layoutHelper.addRow(), 2);

		layoutHelper.addSmallGap();
		layoutHelper.add(this.rootRadio, layoutHelper.addRow(), 2);

		layoutHelper.addLargeGap();
		layoutHelper.add(LabelFactory.create(CheckOutMessages.getFinalDirectoryDescription(), ApplicationContext.getInstance().getHeaderFont(), textWidth, result),
				layoutHelper.addRow(),
				0,
				1,
				3);
		layoutHelper.addSmallGap();
		layoutHelper.add(urlLabelPanel, layoutHelper.addRow(), 0, 1, 3);
		layoutHelper.addLargeGap();
		layoutHelper.add(l, layoutHelper.addRow(), 0, 1, 3);

		return result;
	}

	@Override
	protected void finish(@NotNull final Runnable action)
	{
		final Path fsPath;
		try
		{
			// Checks run in order, and the first failure is shown in an error dialog and ends
			// finish. The page needs an existing ancestor directory, a folder name in subdirectory
			// mode, and a computed path that is not an existing regular file.
			this.validateTargetPath();
			if (subpathRadio.isSelected()) {
				if (this.folderNameField.getText() == null) {
					throw new ValidationException2(this.folderNameField, null, CheckOutMessages.getInvalidSubdirectoryMessage());
				}
			}
			fsPath = computeTargetPath();
			if (fsPath == null || FileSystemUtils.isRegularFile(fsPath, true))
				throw new ValidationException2(this.directoryChooser.getEditor(), null, CheckOutMessages.getInvalidDirectoryMessage());
		} catch (final ValidationException2 e)
		{
			ErrorDialogs.show(e, this.parent);
			return;
		}
        // The listener receives path and depth before any confirmation, so it is also called when
        // the working-copy check later aborts or the user is still asked.
        this.listener.setPathAndRevision(fsPath, this.revisionSelector.getDepth());

		// True when the directory does not exist yet or is empty; only then does the action run
		// without asking.
		final boolean warnNonEmptyTargetDir = !Files.exists(fsPath) || WriterUtils.isEmptyDirectory(fsPath);
		if (!warnNonEmptyTargetDir) {
			// If the non-empty directory lies in an existing working copy, the checkout stops
			// outright instead of offering the confirmation.
			final boolean intoSvnFolder = WorkingCopy.isInWorkingCopy(fsPath, SvnSession.createDefault());
			if (intoSvnFolder) {
				Dialogs.showWarning(
						null,
						getDialogTitle(),
						"You can't check out into an existing working copy.",
						"Please select a non-existing target directory.",
						false,
						this.parent
				);
				return;
			}
			// The dialog is given a RunActionTask wrapping the same action that the
			// empty-directory branch runs directly.
			new CheckboxDialog(
					null, getDialogTitle(),
					"Do you want to check out into a non-empty directory?",
					"The directory '" + PathNames.toPathString(fsPath) + "' already exists and contains files or directories. It is recommended to check out into empty directories.",
					"Check Out",
					true,
					this.parent
			).open(
					new RunActionTask(this, action)
			);
		} else {
			action.run();
		}
	}

	public void setSelectedRepoPath(@NotNull final FileKey repoPath, final boolean allowRoot)
	{
		selectedRepoPath = repoPath;
		// Repository-relative mode may be disabled here; if it was selected, direct mode is
		// selected instead.
		this.rootRadio.setEnabled(allowRoot);

		if (!this.rootRadio.isEnabled() && this.rootRadio.isSelected()) {
			this.urlRadio.select();
		}

		final FileKey baseName;
		// The default folder name is the project directory rather than the layout folder, so
		// proj/trunk and proj/branches/b1 both give "proj". checkNotNull throws when the expected
		// parent is missing.
		if (LocationInfo.isTrunk(repoPath)) {
			baseName = (FileKey) Preconditions.checkNotNull(repoPath.getParent());
		} else if (LocationInfo.isBranch(repoPath) || LocationInfo.isTag(repoPath)) {
			baseName = (FileKey) Preconditions.checkNotNull(((FileKey) Preconditions.checkNotNull(repoPath.getParent())).getParent());
		} else {
			baseName = repoPath;
		}

		String defaultFolderName = baseName.getName();

		// The repository root has an empty name and gets "root"; a name the file system rejects as
		// a path gets "project".
		if (defaultFolderName.length() > 0) {
			// Make sure this is a valid name, i.e. everything a file system accepts
			try {
				Paths.get(defaultFolderName);
			} catch (InvalidPathException e) {
				defaultFolderName = "project";
			}
		} else {
			defaultFolderName = "root";
		}

		this.folderNameField.setText(defaultFolderName);

		// The chosen directory follows the repository path only in direct mode and only without a
		// fixed target. The last segment of the current directory is replaced by the default name,
		// so base/old becomes base/proj. With no directory yet, the user home is used, except on
		// Windows.
		if (this.urlRadio.isSelected() && this.targetPath == null) {
			Path currentDir = this.directoryChooser.getPath();
			if (currentDir != null) {
				this.directoryChooser.setPath(PathNames.resolveSibling(currentDir, defaultFolderName));
			} else {
				if (!Platform.isWindows())
					this.directoryChooser.setPath(PathNames.resolve(Preferences.USER_HOME, defaultFolderName));
			}
		}

		this.updateUrlLabel();
	}

	public void restoreFromModel()
	{
		CheckoutSettings settings = this.model.getCheckoutSettings();
		final List<String> dirs = settings.getDirectories();
		final String pathString;
		if (this.targetPath != null)
		{
			pathString = PathNames.toPathString(this.targetPath);
			this.urlRadio.select();
		} else {
			// Without a fixed target, the first remembered directory is preselected, or an empty
			// string when none is remembered.
			pathString = dirs.size() > 0 ? dirs.get(0) : "";
			// A saved mode other than the three known ones throws.
			final CheckOutTarget type = settings.getCheckoutDirectoryType();
			if (type == CheckOutTarget.DIRECT)
				this.urlRadio.select();
			else if (type == CheckOutTarget.SUBDIRECTORY)
				this.subpathRadio.select();
			else if (type == CheckOutTarget.REPOSITORY_RELATIVE)
				this.rootRadio.select();
			else
				throw new CacheException2("unsupported path type " + type);
		}

		((RepoUrlField) this.directoryChooser.getEditor()).setItems(dirs, pathString);
		// Depth is reset on every restore rather than remembered.
		this.revisionSelector.setDepth(Depth3.INFINITY);
	}

	public void saveToModel()
	{
		final CheckoutSettings settings = this.model.getCheckoutSettings();
		final Path s = this.directoryChooser.getPath();
		// Only a non-null directory is added to the history; the mode is saved either way.
		if (s != null)
		{
			settings.addDirectory(PathNames.toPathString(s));
		}

		// Repository-relative mode is assumed when neither of the other options is selected.
		final CheckOutTarget type = this.urlRadio.isSelected() ? CheckOutTarget.DIRECT : subpathRadio.isSelected() ? CheckOutTarget.SUBDIRECTORY : CheckOutTarget.REPOSITORY_RELATIVE;
		settings.setCheckoutDirectoryType(type);
	}

	private void validateTargetPath() throws ValidationException2
	{
		// Passes as soon as the chosen path or any of its ancestors is an existing directory, so a
		// not-yet-created target below an existing directory is accepted. A null path fails.
		Path page = this.directoryChooser.getPath();
		while (page != null)
		{
			if (FileSystemUtils.isDirectory(page, true)) {
				return;
			}

			page = page.getParent();
		}

		throw new ValidationException2(this.directoryChooser.getEditor(), null, CheckOutMessages.getInvalidDirectoryMessage());
	}

	private void updateUrlLabel()
	{
		Path target = computeTargetPath();
		this.urlLabel.setText(target != null ? PathNames.toPathString(target) : null);
	}

	@Nullable
	private Path computeTargetPath() {
		Path base = this.directoryChooser.getPath();
		// With no directory chosen the result is null; finish rejects that, and the preview label
		// is given null.
		if (base == null) return null;

		Path target;
		if (subpathRadio.isSelected()) {
			target = PathNames.resolve(base, this.folderNameField.getTextOrEmpty());
		} else if (rootRadio.isSelected()) {
			// The root itself or no selection leaves nothing to mirror; otherwise
			// resolveIfPossible places the repository path's hierarchy under the base.
			if (selectedRepoPath != null && !selectedRepoPath.equals(FileKey.ROOT)) {
				// Use the file hierarchy of the repo path to create our subpath
				target = FileKey.resolveIfPossible(base, selectedRepoPath);
			} else {
				target = base;
			}
		} else {
			target = base;
		}

		return target;
	}
}
