/*
 * Renders the single column of the update-more table. Each item shows its URL string as the label
 * and a directory or unknown-status icon chosen by its directory flag. There is no cell
 * decoration, and every pair of items compares as equal.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class UpdateMoreTreeModel extends PathNodeRenderer<ItemKey> {
	/**
	 * Both icons are built once and shared by every row.
	 */
	private static final Glyph directoryIcon = StatusPresentation.normal.getLabelIcon(false);
	private static final Glyph fileIcon = new ImageGlyph(StatusIcons.unknownIcons.getNormalImage());

	public UpdateMoreTreeModel() {
		super(UpdateTexts2.getPathLabel());
	}

	@Override
	public String getLabel(@NotNull ItemKey itemKey) {
		return itemKey.getItem().getUrlString();
	}

	@Override
	public Glyph getIcon(@NotNull ItemKey itemKey) {
		return itemKey.getItem().isDirectory() ? directoryIcon : fileIcon;
	}

	@Override
	public @Nullable CellDecoration getDecoration() {
		return null;
	}

	@Override
	public int compareItems(@NotNull ItemKey o1, @NotNull ItemKey o2, boolean ascending) {
		return 0;
	}
}
