/*
 * Holds the whitespace and end-of-line choices of a diff: buildControl creates an EOL checkbox and
 * a three-option whitespace selector. The other methods translate that selection into JavaHL
 * DiffOptions, or copy it to and from a LastSourcesStore. buildControl must run first, because
 * every other method dereferences the widgets it creates.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class DiffOptionsPanel
{
	/**
	 * The three options are compared by identity, so a selection must be one of these exact
	 * instances.
	 */
	private static final Labeled noSpecialHandling = new SelectionOptionImpl(PatchLabels.getNoSpecialHandling());

	private static final Labeled ignoreAmountChanges = new SelectionOptionImpl(PatchLabels.getIgnoreAmountChanges());

	private static final Labeled ignoreAllWhitespace = new SelectionOptionImpl(PatchLabels.getIgnoreAllWhitespace());

	private final PreferencesProvider owner;
	private CheckBoxWidget whitespaceSelector;
	private CheckBoxControl eolCheckbox;

	public DiffOptionsPanel(PreferencesProvider owner)
	{
		this.owner = owner;
	}

	public void applySettings(Settings2 settings)
	{
		this.whitespaceSelector.bind(settings);
		this.eolCheckbox.bind(settings);
	}

	public Control buildControl(Composite parent)
	{
		Composite panel = CompositeUtils.createComposite(parent);
		this.eolCheckbox = new CheckBoxControl(PatchLabels.getIgnoreEolChanges(), panel);
		this.whitespaceSelector = new CheckBoxWidget(PatchLabels.getWhitespaceGroup(), panel);
		this.whitespaceSelector.addItem(noSpecialHandling);
		this.whitespaceSelector.addItem(ignoreAmountChanges);
		this.whitespaceSelector.addItem(ignoreAllWhitespace);
		ColumnLayoutHelper registry = ColumnLayoutHelper.create(panel);
		registry.add(this.eolCheckbox);
		registry.addSeparator();
		registry.add(this.whitespaceSelector);
		return panel;
	}

	public DiffOptions getDiffOptions()
	{
		// Identity comparison makes at most one whitespace flag true; noSpecialHandling sets
		// neither of them.
		return createDiffOptions(this.whitespaceSelector.getSelection() == ignoreAllWhitespace,
				this.whitespaceSelector.getSelection() == ignoreAmountChanges, this.eolCheckbox.isChecked());
	}

	public void loadFromModel()
	{
		LastSourcesStore defaults = this.owner.getPreferences();
		Preconditions.checkNotNull(defaults);
		assert defaults != null;
		// If the store has both whitespace flags set, ignore-all wins; with neither set, no
		// special handling is selected.
		this.whitespaceSelector.select(defaults.isIgnoreAllWhitespace() ? (Object) ignoreAllWhitespace
				: defaults.isIgnoreAmountOfWhitespace() ? (Object) ignoreAmountChanges : (Object) noSpecialHandling);
		this.eolCheckbox.setChecked(defaults.isIgnoreEolStyle());
	}

	public void saveToModel()
	{
		LastSourcesStore defaults = this.owner.getPreferences();
		Preconditions.checkNotNull(defaults);
		assert defaults != null;
		defaults.setIgnoreAllWhitespace(this.whitespaceSelector.getSelection() == ignoreAllWhitespace);
		defaults.setIgnoreAmountOfWhitespace(this.whitespaceSelector.getSelection() == ignoreAmountChanges);
		defaults.setIgnoreEolStyle(this.eolCheckbox.isChecked());
	}

	/**
	 * Each true argument adds one flag in a fixed order; for example ignoreWhitespace and
	 * ignoreEolStyle give [IgnoreWhitespace, IgnoreEOLStyle], and all false gives an empty flag
	 * array.
	 */
	private static DiffOptions createDiffOptions(boolean ignoreWhitespace, boolean ignoreWhitespaceAmount, boolean ignoreEolStyle)
	{
		List<DiffOptions.Flag> flags = new ArrayList<DiffOptions.Flag>();
		if (ignoreWhitespace)
		{
			flags.add(DiffOptions.Flag.IgnoreWhitespace);
		}
		if (ignoreWhitespaceAmount)
		{
			flags.add(DiffOptions.Flag.IgnoreSpaceChange);
		}
		if (ignoreEolStyle)
		{
			flags.add(DiffOptions.Flag.IgnoreEOLStyle);
		}
		return new DiffOptions(flags.toArray(new DiffOptions.Flag[0]));
	}
}
