/*
 * Renders the name column of a property table and orders its rows. compareProperties is also used
 * by PropertyStatusSorter's name column.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyRowComparator extends ChangeNodeRenderer<SvnProperty> {
	private static final String label = EditPropertiesTexts.getNameLabel();


	/**
	 * Names only matter when the general comparison ties. Rows whose names pass isValidProperty
	 * sort before those that do not (result -1 or 1), and two rows of the same validity compare by
	 * name. Every result passes through applyDirection with sortToBottom.
	 */
	public static int compareProperties(SvnProperty p1, SvnProperty p2, boolean sortToBottom) {
		int result = ComparatorUtils.compare(p1, p2);
		if (result != 0) {
			return ComparatorUtils.applyDirection(result, sortToBottom);
		}

		boolean validName1 = SvnProperty.isValidProperty(p1);
		boolean validName2 = SvnProperty.isValidProperty(p2);
		if (validName1 == validName2) {
			result = ComparatorUtils.compare(p1.getName(), p2.getName());
		} else {
			result = validName1 ? -1 : 1;
		}


		return ComparatorUtils.applyDirection(result, sortToBottom);
	}

	@Override
	protected void fillCell(@NotNull SvnProperty row, @NotNull Menu2 cell) {
		if (row == null) {
			throwIllegalArgument(0);
		}
		if (cell == null) {
			throwIllegalArgument(1);
		}
		String name = row.getName();
		cell.setToolTip(SvnProperty.isValidName(name));
		cell.setText(name);
	}


	@Override
	public int compare(@NotNull SvnProperty p1, @NotNull SvnProperty p2, boolean sortToBottom) {
		if (p1 == null) {
			throwIllegalArgument(2);
		}
		if (p2 == null) {
			throwIllegalArgument(3);
		}
		return compareProperties(p1, p2, sortToBottom);
	}

	/**
	 * Indexes 0 and 2 report argument 0, and indexes 1 and 3 report argument 1, matching the
	 * parameter positions in fillCell and compare.
	 */
	private static void throwIllegalArgument(int n) {
		Object[] args = new Object[1];
		switch (n) {
		case 1:
		case 3:
			args[0] = "1";
			break;
		default:
			args[0] = "0";
			break;
		}
		String msg = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(msg);
	}
}
