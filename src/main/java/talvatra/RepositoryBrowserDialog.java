/*
 * Lets the user pick a repository file or directory. The presenter builds the browser area and
 * loads the requested location. Each selection change re-runs validation and shows the resulting
 * error message. OK copies the chosen location, path and revision into fields that the getters
 * return afterwards. Busy changes from the presenter's tracker arrive through onStateChanged and
 * toggle the OK button.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryBrowserDialog extends BaseDialog implements BooleanCallback
{
	private final LocationRevision request;
	private final boolean allowFiles;
	private final boolean allowDirectories;
	private final RepositoryBrowserPresenter presenter;
	private SvnUrl selectedLocation;
	private FileKey operation;
	private Long revision;

	public RepositoryBrowserDialog(@NotNull LocationRevision request, boolean files, boolean directories, @NotNull Executor executor, @NotNull RepositoryContext context, @NotNull ActionContext2 actionContext)
	{
		super(268437616,
		      "suRepositoryBrowser",
		      BrowserStrings.getSelectPrompt(files, directories),
		      BrowserStrings.getCreateDirHint(),
		      actionContext);

		this.request = request;
		allowFiles = files;
		allowDirectories = directories;

		// The directories flag goes to the presenter's first parameter, which it keeps as
		// allowDirectories. This dialog serves as both the BooleanCallback and the ViewHost.
		presenter = new RepositoryBrowserPresenter(directories, this, executor, context, this, actionContext);

		setTitle(BrowserStrings.getTitle());
		restoreBounds("repositoryBrowserDialog", 700, SWT.DEFAULT, context.getPreferences());

		getOkButton().setName(BrowserStrings.getSelectLabel());
		cancelAction.setName(Strings.cancelLabel());
	}

	@Override
	public void onStateChanged(boolean enabled)
	{
		// The OK button's enabled state is the inverse of the argument.
		getOkButton().setEnabled(!enabled);
	}

	@Override
	@NotNull
	protected Control createDialogArea(@NotNull final Composite parent)
	{
		Control ret = presenter.createControl(parent);
		// The load starts before the selection listener is registered, so the listener only sees
		// changes after load returns.
		presenter.load(request);
		presenter.setSelectionListener(this::onSelectionChanged);
		return ret;
	}

	@Override
	protected void refreshState()
	{
		super.refreshState();
		// The second argument is whether the current selection passes validation.
		setMessage(null, getValidationMessage() == null);
	}

	@Override
	protected void onOk()
	{
		PathSelection s = presenter.getSelection();

		// an unsuitable selection keeps the dialog open
		if (s == null || (!allowDirectories && !s.isDirectory()) ||
		    (!allowFiles && s.isDirectory()))
		{
			throw new CacheException2();
		}
		// These fields are assigned only here, so the getters return null until OK succeeds.
		selectedLocation = presenter.getTargetEntry();
		operation = s.getPath();
		revision = presenter.getRevision();
		super.onOk();
	}

	@NotNull
	public FileKey getOperation()
	{
		return operation;
	}

	@NotNull
	public SvnUrl getSelectedLocation()
	{
		return selectedLocation;
	}

	@Nullable
	public Long getRevision()
	{
		return revision;
	}

	/**
	 * Clears the error when the selection becomes acceptable, because getValidationMessage then
	 * returns null.
	 */
	private void onSelectionChanged()
	{
		setErrorMessage(getValidationMessage());
	}

	@Nullable
	private String getValidationMessage()
	{
		PathSelection selection = presenter.getSelection();
		// Uses the same acceptance test as onOk. For example, a null selection with both files and
		// directories allowed yields "Please select a file or directory."
		if (selection == null || (!allowDirectories && !selection.isDirectory()) ||
		    (!allowFiles && selection.isDirectory()))
		{
			if (!allowDirectories)
				return BrowserStrings.getSelectDirectoryMessage();
			return !allowFiles ? BrowserStrings.getSelectFileMessage() : BrowserStrings.getSelectFileOrDirectoryMessage();
		}
		return null;
	}
}
