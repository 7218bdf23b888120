/*
 * Base graph style that reads six theme colours once at construction from a ColorLookup and
 * answers the GraphStyle colour queries from them, leaving cell filling and attribute colours to
 * subclasses. The final getters choose between a theme colour and a disabled colour by one flag.
 * The foreground colour goes through the overridable pickDotColor and getDotColor.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractGraphStyle implements GraphStyle {
	private final Color headColor;
	private final Color disabledBackground;
	private final Color disabledForeground;
	private final Color dotOuterSelected;
	private final Color textColor;
	private final Color aheadBehindForeground;

	protected abstract void fillCells(Ref ref, List<RefIconLabelPair> refIconLabelPairs, boolean stripednessAvailable, GraphDrawState graphDrawState);

	protected abstract @NotNull Color getAttributeColor(@NotNull Attribute attribute);

	/**
	 * Each colour is fetched once by its theme key and kept in a final field, so later calls reuse
	 * the same Color objects.
	 */
	protected AbstractGraphStyle(@NotNull ColorLookup colors) {
		this.headColor = colors.getColor("graph.headarrow");
		this.disabledBackground = colors.getColor("graph.disabledBackground");
		this.disabledForeground = colors.getColor("graph.disabledForeground");
		this.dotOuterSelected = colors.getColor("graph.dotOuterSelected");
		this.textColor = colors.getColor("graph.text");
		this.aheadBehindForeground = colors.getColor("graph.aheadBehindForeground");
	}

	/**
	 * The subclass fills the cells first. For a disabled item the disabled foreground is set
	 * afterwards, so it is the last colour the draw state receives. The selected flag is passed on
	 * as fillCells' third argument.
	 */
	public final void draw(Ref ref, List<RefIconLabelPair> refIconLabelPairs, boolean selected, boolean enabled,
			GraphDrawState gct) {
		this.fillCells(ref, refIconLabelPairs, selected, gct);
		if (!enabled) {
			gct.setColor(this.disabledForeground);
		}

	}

	public final @NotNull Color getForegroundColor(@NotNull CommitRow row, boolean selected, boolean enabled) {
		// Disabled wins over selection: with enabled false the selected flag is not looked at.
		return !enabled ? this.disabledForeground : this.pickDotColor(row, selected);
	}

	public final @NotNull Color getBackgroundColor(@NotNull CommitRow row, @NotNull Attribute attribute,
			boolean rowSelected) {
		// An unselected row gets the disabled background, and the attribute colour is not asked
		// for.
		return !rowSelected ? this.disabledBackground : this.getAttributeColor(attribute);
	}

	/**
	 * Null means no line colour of its own, so GraphStyle.colorOf falls back to getDefaultColor.
	 */
	public @Nullable Color getLineColor(@NotNull Attribute from, @Nullable Attribute to) {
		return null;
	}

	/**
	 * Null means no row colour, so GraphStyle.colorOf for a row falls back to the line colour.
	 */
	public @Nullable Color getRowColor(@NotNull CommitRow row, boolean selected) {
		return null;
	}

	public final @NotNull Color getTextColor(@NotNull CommitRow row, boolean selected) {
		// Unselected text uses the disabled foreground, not a separate unselected colour.
		return selected ? this.textColor : this.disabledForeground;
	}

	public final @NotNull Color getHeadColor(boolean enabled) {
		return enabled ? this.headColor : this.disabledForeground;
	}

	public final @NotNull Color getDisabledBackground() {
		return this.disabledBackground;
	}

	public @NotNull Color getAheadBehindForeground() {
		return this.aheadBehindForeground;
	}

	protected Color pickDotColor(@NotNull CommitRow row, boolean selected) {
		return selected ? this.dotOuterSelected : this.getDotColor(row);
	}

	/**
	 * Without an override this equals the selected dot colour, so pickDotColor gives the same
	 * colour in both states.
	 */
	protected @NotNull Color getDotColor(@NotNull CommitRow row) {
		return this.dotOuterSelected;
	}

}
