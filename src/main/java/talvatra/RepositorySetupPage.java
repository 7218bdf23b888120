/*
 * Dialog that asks for a directory and whether to import files, then creates an empty FSFS
 * Subversion repository there. createDialogArea builds the location field and the checkbox, and
 * registers this page as the checker for the location editor. onOk rejects an existing path that
 * is not an empty directory, records the path, URL and import flag, and creates the repository on
 * a background task. The base OK handling runs only after creation succeeds, so the getters are
 * meant to be read after that. locationField is assigned in createDialogArea, so checkEditor and
 * onOk depend on it having run first.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SVNRepos;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog to set up a new local repository.
 */
public final class RepositorySetupPage extends BaseDialog implements CheckingEditor {

	/**
	 * Static, so it is shared by every instance; only markInitialized changes it, and nothing here
	 * resets it.
	 */
	private static boolean initialized;

	private final RepositoryConfiguration config;
	private final Executor executor;
	private DirectoryChooserEditor locationField;
	private CheckBoxControl importCheckBox;
	private Path repositoryPath;
	private SvnUrl repository;
	private boolean importFiles;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void markInitialized() {
		initialized = true;
	}

	public RepositorySetupPage(RepositoryConfiguration config, Executor executor, ActionContext2 settings) {
		super(268437616, "suRepositorySetup", "Set up local repository", RepositorySetupTexts.getDescription(), settings);
		this.config = config;
		this.executor = executor;
		setTitle(RepositorySetupTexts.getTitleText());
	}

	/**
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException {
		// Only the location editor is checked; any other editor passes. A missing path throws,
		// which marks the input invalid.
		if (editor == locationField.getEditor()) {
			if (locationField.getPath() == null) {
				throw new ValidationException();
			}
		}
	}


	/** {@inheritDoc} */
	@Override
	@NotNull
	protected Control createDialogArea(@NotNull Composite parent) {
		final Composite root = CompositeUtils.createComposite(parent);

		locationField = DirectoryChooserEditor.create(
				"New Repository Location", true,
				"Select the directory where the SVN repository should be located.",
				getContext(),
				root);
		importCheckBox = new CheckBoxControl(RepositorySetupTexts.getImportPrompt(), root);
		// The import option starts checked, so importFiles is true unless the user clears it.
		importCheckBox.setChecked(true);

		// Registering here is what makes the registry call checkEditor for the location field.
		getEditorRegistry().registerCheckingEditor(locationField.getEditor(), this);

		locationField.addListener(changeListener);
		importCheckBox.addListener(changeListener);

		final GridLayoutHelper helper = GridLayoutHelper.create(root);
		helper.setDefaultColumns();
		helper.setSpacing(true);

		helper.addGap();
		helper.add(locationField, helper.currentRow(), 0);
		helper.addGap();

		helper.add(importCheckBox, helper.currentRow(), 0, 1, 3);

		return root;
	}

	/** {@inheritDoc} */
	@Override
	protected void onOk() {
		// The validation in checkEditor should already guarantee a path, so a null here fails fast
		// instead of continuing.
		repositoryPath = (Path) Preconditions.checkNotNull(locationField.getPath());

		// A path that does not exist yet is accepted; createRepository creates the directories
		// later.
		if (Files.exists(repositoryPath)) {
			final boolean isDirectory = Files.isDirectory(repositoryPath);

			// An existing path that is not an empty directory keeps the dialog open with a
			// warning. The detail text tells a non-empty directory apart from a path that is not a
			// directory.
			if (!WriterUtils.isEmptyDirectory(repositoryPath)) {
				String detailsMessage = isDirectory ? ("The specified directory '" + PathNames.toDisplayString(repositoryPath) + "' is not empty.") : ("The specified path '" + PathNames.toDisplayString(repositoryPath) + "' is no directory.");
				Dialogs.showWarning(null, getTitle(), "Please select an empty directory.", detailsMessage, false, getContext());
				return;
			}
		}

		// The URL is derived before the repository exists. It is null when SvnUrl.fromPath throws
		// CacheException.
		repository = openRepository(repositoryPath);
		importFiles = importCheckBox.isChecked();

		// Creation runs on the given executor. On IOException an error dialog is shown and null is
		// returned, so the base OK handling never runs and the dialog stays open.
		BackgroundRunner.run(
				(monitor, task) -> {
					try {
						createRepository(repositoryPath);
					} catch (IOException e) {
						Dialogs.showError(null, RepositorySetupTexts.getProgressMessage(), e.getMessage(), null, false, getContext());
						return null;
					}
					// The returned callback performs the deferred base OK handling once the
					// background work has finished.
					return result -> RepositorySetupPage.super.onOk();
				},
				executor,
				"Creating Repository",
				false,
				false,
				new CancelHandler(this),
				getContext()
		);
	}

	public Path getRepositoryPath() {
		return repositoryPath;
	}

	public SvnUrl getRepository() {
		return repository;
	}

	public boolean isImportFiles() {
		return importFiles;
	}

	private static SvnUrl openRepository(Path repositoryPath) {
		try {
			return SvnUrl.fromPath(repositoryPath);
		} catch (CacheException ignore) {
		}

		return null;
	}

	/**
	 * Missing parent directories are created first. A failed creation becomes an IOException that
	 * carries the path.
	 */
	private static void createRepository(Path repositoryPath) throws IOException {
		if (!Files.exists(repositoryPath)) {
			if (!PathNames.createDirectories(repositoryPath)) {
				throw new IOException("Could not create directory: " + PathNames.toDisplayString(repositoryPath));
			}
		}

		SVNRepos svnRepos = null;

		try {
			svnRepos = new SVNRepos();
			// The backend type is given explicitly as "fsfs".
			svnRepos.create(repositoryPath.toFile(), false, true, null, "fsfs");
		} catch (ClientException e) {
			// The Subversion error is turned into an IOException so that the background task
			// reports it through the same error dialog.
			throw new IOException(new SvnErrorMessage(e).getMessageText());
		} finally {
			// The native repository handle is released whether or not creation succeeded.
			if (svnRepos != null) {
				svnRepos.dispose();
			}
		}
	}

}
