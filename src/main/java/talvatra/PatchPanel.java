/*
 * Builds a panel of patch options: an ignore-ancestry checkbox, a DiffOptionsPanel and a depth
 * chooser, laid out in one column. buildControl must run before any getter, applySettings or
 * resetDefaults, since they all use the widgets it creates.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class PatchPanel
{
	private final DiffOptionsPanel optionsPanel;
	private final EnabledProvider fileStore;
	private CheckBoxControl ignoreAncestryBox;
	private DepthChooser depthSelector;

	public PatchPanel(EnabledProvider fileStore, PreferencesProvider patchSource)
	{
		this.fileStore = fileStore;
		this.optionsPanel = new DiffOptionsPanel(patchSource);
	}

	public boolean isIgnoreAncestry()
	{
		return ignoreAncestryBox.isChecked();
	}

	public Depth3 getDepth()
	{
		return depthSelector.getDepth();
	}

	public DiffOptions getDiffOptions()
	{
		return optionsPanel.getDiffOptions();
	}

	public Control buildControl(Composite parent)
	{
		Composite panel = CompositeUtils.createComposite(parent);

		ignoreAncestryBox = new CheckBoxControl(PatchLabels.getIgnoreAncestry(), panel);
		depthSelector = new DepthChooser(fileStore);

		ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
		layout.add(ignoreAncestryBox);
		layout.nextRow();
		layout.add(optionsPanel.buildControl(panel));
		layout.nextRow();
		layout.add(depthSelector.createControl(new LayoutInsets(), panel));

		return panel;
	}

	public void applySettings(Settings2 settings)
	{
		this.ignoreAncestryBox.bind(settings);
		this.optionsPanel.applySettings(settings);
		this.depthSelector.setLayoutData(settings);
	}

	/**
	 * Clears ignore-ancestry, reloads the whitespace and EOL choices from the preferences and sets
	 * the depth to INFINITY.
	 */
	public void resetDefaults()
	{
		this.ignoreAncestryBox.setChecked(false);
		this.optionsPanel.loadFromModel();
		this.depthSelector.setDepth(Depth3.INFINITY);
	}

	/**
	 * Stores only the whitespace and EOL choices; ignore-ancestry and depth are not saved.
	 */
	public void updateOptions()
	{
		this.optionsPanel.saveToModel();
	}
}
