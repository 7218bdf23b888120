/*
 * Name column for EditableProperty rows. Each cell is styled with its state's color, shows the
 * name as text and gets isValidName's result as its tooltip. Rows sort by PropertyRowComparator's
 * name ordering.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyStatusSorter extends ChangeNodeRenderer<EditableProperty> {
	public static final String title = EditPropertiesTexts.getNameLabel();


	public PropertyStatusSorter() {
		super(title);
	}

	@Override
	protected void fillCell(@NotNull EditableProperty row, @NotNull Menu2 cell) {
		if (row == null) {
			throwIllegalArgument(0);
		}
		if (cell == null) {
			throwIllegalArgument(1);
		}
		PropertyStatus status = PropertyStatus.of(row);
		Preconditions.checkNotNull(status);
		// UNCHANGED has a null color, so unchanged rows get a null style.
		cell.setStyle(status.getColor());

		String name = row.getName();
		cell.setToolTip(SvnProperty.isValidName(name));
		cell.setText(name);
	}

	@Override
	public int compare(@NotNull EditableProperty p1, @NotNull EditableProperty p2, boolean sortToBottom) {
		if (p1 == null) {
			throwIllegalArgument(2);
		}
		if (p2 == null) {
			throwIllegalArgument(3);
		}
		return PropertyRowComparator.compareProperties(p1, p2, sortToBottom);

	}

	/**
	 * Indexes 0 and 2 report argument 0, and indexes 1 and 3 report argument 1, matching fillCell
	 * and compare.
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
