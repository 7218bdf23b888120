/*
 * State column for EditableProperty rows. It formats each row as the toString of the state
 * PropertyStatus.of derives, and sorts rows by that state's ordinal.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyStatusComparator extends PathNodeRenderer<EditableProperty> {
	public PropertyStatusComparator() {
		super(EditPropertiesTexts.getStateLabel());
	}


	@Override
	public String format(@NotNull EditableProperty item) {
		if (item == null) {
			throwIllegalArgument(0);
		}
		PropertyStatus status = PropertyStatus.of(item);
		Preconditions.checkNotNull(status);
		return status.toString();
	}

	@Override
	public int compare(@NotNull EditableProperty p1, @NotNull EditableProperty p2, boolean sortToBottom) {
		if (p1 == null) {
			throwIllegalArgument(1);
		}
		if (p2 == null) {
			throwIllegalArgument(2);
		}
		PropertyStatus status1 = PropertyStatus.of(p1);
		PropertyStatus status2 = PropertyStatus.of(p2);
		Preconditions.checkNotNull(status1);
		Preconditions.checkNotNull(status2);
		// Rows sort in the declaration order of the states; for example, an ADDED row (ordinal 3)
		// comes after a MODIFIED row (2) before the direction is applied.
		int result = ComparatorUtils.compare(status1.getOrdinal(), status2.getOrdinal());


		return ComparatorUtils.applyDirection(result, sortToBottom);
	}

	/**
	 * Index 0 is format's item and index 1 is compare's p1, both reported as argument 0. Index 2
	 * is p2, reported as argument 1.
	 */
	private static void throwIllegalArgument(int n) {
		Object[] args = new Object[1];
		switch (n) {
		case 2:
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
