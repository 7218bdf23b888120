/*
 * Builds the dialog that asks where to write a local-changes patch and how to diff it.
 * createContents creates a file chooser, a DiffOptionsPanel and a depth chooser, prefills the path
 * from the LastSourcesStore and binds all three to the dialog settings. The file chooser's editor
 * is registered with this dialog, so checkEditor rejects a missing, relative or directory path.
 * commitState copies the widget values into fields and writes the path and options back to the
 * store. The three getters are meaningful only after that.
 */
package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CreatePatchDialog extends RootTrackingFrame implements CheckingEditor
{
	private final boolean singleFile;
	private final DiffOptionsPanel optionsPanel;
	private final PreferencesProvider patchSource;
	private final DepthChooser depthSelector;
	/**
	 * This field and the next two are written only by commitState, so their getters return null
	 * until the dialog has been committed.
	 */
	private Depth3 selectedDepth;
	private Path outputPath;
	private DiffOptions diffOptions;
	/**
	 * Assigned in createContents; checkEditor and commitState dereference it, so both need the
	 * contents built first.
	 */
	private FileChooserEditor fileChooser;

	public static FileChooserEditor createFileChooser(@NotNull ActionContext2 context, @NotNull Composite parent)
	{
		if (context == null)
		{
			throwNotNull(0);
		}
		if (parent == null)
		{
			throwNotNull(1);
		}
		ExtensionFilter filter = new ExtensionFilter("Patch File", "*.diff");
		ExtensionFilter others = FilterGroups.create(Strings.allFiles());
		return FileChooserEditor.create(PatchLabels.getOutputFileLabel(), FileFilter.forOutput(filter, others, null), context, parent);
	}

	/**
	 * Checks run in order and the first failure wins: no path, then a relative path such as
	 * patch.diff, then a path that FileSystemUtils reports as a directory.
	 */
	public static void validateOutputPath(FileChooserEditor editor) throws ValidationException
	{
		Path output = editor.getPath();
		if (output == null)
		{
			throw new ValidationException("Please enter the file path where the patch should be stored.");
		}
		if (!output.isAbsolute())
		{
			throw new ValidationException("Please provide an absolute file path.");
		}
		if (FileSystemUtils.isDirectory(output, true))
		{
			throw new ValidationException("The provided path is a directory.");
		}
	}

	public CreatePatchDialog(boolean singleFile, @NotNull Host root, @NotNull PreferencesProvider model, EnabledProvider factory, ActionContext2 actionContext)
	{
		super("suPatchLocal", "Create patch file for local changes", "Select where to store the patch file and configure the patch options.", root, actionContext);
		// The number passed to throwNotNull maps to the zero-based parameter position, so a null
		// root reports Argument 1 and a null model reports Argument 2.
		if (root == null)
		{
			throwNotNull(2);
		}
		if (model == null)
		{
			throwNotNull(3);
		}
		this.singleFile = singleFile;
		this.patchSource = model;
		this.depthSelector = new DepthChooser(factory);
		this.optionsPanel = new DiffOptionsPanel(model);
		setTitle(PatchLabels.getCreatePatchName());
		getHeader().setText(PatchLabels.getPatchTitle());
	}

	@Override
	public void checkEditor(@NotNull Editor editor) throws ValidationException
	{
		if (editor == null)
		{
			throwNotNull(4);
		}
		// Only the file chooser's editor is registered with this dialog, so any other editor fails
		// this precondition before validation runs.
		Preconditions.check(editor == this.fileChooser.getEditor());
		validateOutputPath(this.fileChooser);
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite parent)
	{
		if (parent == null)
		{
			throwNotNull(5);
		}
		Composite panel = CompositeUtils.createComposite(parent);
		this.fileChooser = CreatePatchDialog.createFileChooser(this.getActionContext(), panel);
		// Prefills the path saved by an earlier commitState; with none stored the field stays
		// empty.
		Path currentFile = this.getSourcesStore().getOutputFile();
		if (currentFile != null)
		{
			this.fileChooser.setPath(currentFile);
		}
		Control patchFragment = this.optionsPanel.buildControl(panel);
		Control depth = this.depthSelector.createControl(null, panel);
		// Depth can be changed only when the dialog was opened with singleFile true.
		this.depthSelector.setEnabled(this.singleFile);
		// Makes this dialog the CheckingEditor for the file chooser's editor, which is the only
		// editor checkEditor accepts.
		this.getEditorRegistry().registerCheckingEditor(this.fileChooser.getEditor(), this);
		this.fileChooser.bind(this.settings);
		this.depthSelector.setLayoutData(this.settings);
		this.optionsPanel.applySettings(this.settings);
		GridLayoutHelper layout = GridLayoutHelper.create(panel);
		layout.setSpacing(true);
		layout.add(this.fileChooser, layout.currentRow(), 0);
		layout.addGap();
		layout.add(patchFragment, layout.currentRow(), 0, 1, 3);
		layout.add(depth, layout.currentRow(), 0, 1, 3);
		// Backs the @NotNull return contract; index 6 makes throwNotNull raise
		// IllegalStateException instead of IllegalArgumentException.
		if (panel == null)
		{
			throwNotNull(6);
		}
		return panel;
	}

	@Override
	protected void onRootChanged(boolean future)
	{
		this.optionsPanel.loadFromModel();
		this.depthSelector.setDepth(Depth3.INFINITY);
	}

	@Override
	protected void commitState()
	{
		// Widget values are copied into fields so the getters no longer read the widgets; the
		// store is then updated so the next dialog opens with this path and these options.
		this.selectedDepth = this.depthSelector.getDepth();
		this.outputPath = this.fileChooser.getPath();
		this.diffOptions = this.optionsPanel.getDiffOptions();
		this.getSourcesStore().setOutputFile(this.outputPath);
		this.optionsPanel.saveToModel();
		super.commitState();
	}

	public Depth3 getDepth()
	{
		return this.selectedDepth;
	}

	@Nullable
	public Path getOutputPath()
	{
		return this.outputPath;
	}

	public DiffOptions getDiffOptions()
	{
		return this.diffOptions;
	}

	@NotNull
	private LastSourcesStore getSourcesStore()
	{
		// The preferences store must exist; a null first fails Preconditions, and throwNotNull(7)
		// would raise IllegalStateException.
		LastSourcesStore defaults = this.patchSource.getPreferences();
		Preconditions.checkNotNull(defaults);
		assert defaults != null;
		if (defaults == null)
		{
			throwNotNull(7);
		}
		return defaults;
	}

	private static void throwNotNull(int i) {
		String template;
		Object[] formatArgs;
		Object[] args;
		switch (i) {
			default: {
				template = "Argument %s for @NotNull parameter must not be null";
				break;
			}
			case 6: 
			case 7: {
				template = "@NotNull method must not return null";
			}
		}
		switch (i) {
			default: {
				args = new Object[1];
				break;
			}
			case 6: 
			case 7: {
				args = new Object[]{};
			}
		}
		switch (i) {
			default: {
				formatArgs = args;
				args[0] = "0";
				break;
			}
			case 1: 
			case 2: {
				formatArgs = args;
				args[0] = "1";
				break;
			}
			case 3: {
				formatArgs = args;
				args[0] = "2";
				break;
			}
			case 6: 
			case 7: {
				formatArgs = args;
			}
		}
		String message = String.format(template, formatArgs);
		switch (i) {
			default: {
				throw new IllegalArgumentException(message);
			}
			case 6: 
			case 7: 
		}
		throw new IllegalStateException(message);
	}
}
