/*
 * Fixed set of four property states, each with a display name, an optional color and an ordinal.
 * of derives the state of an EditableProperty by comparing its current and original byte values.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.ThemeColors;

public final class PropertyStatus extends NamedConstant {
	private static final PropertyStatus UNCHANGED;
	public static final PropertyStatus REMOVED;
	public static final PropertyStatus MODIFIED;
	public static final PropertyStatus ADDED;
	private static int nextOrdinal;
	private final TextStyle2 color;
	private final int ordinal;

	@Nullable
	public static PropertyStatus of(EditableProperty property) {
		if (property == null) {
			return null;
		}
		byte[] value = property.getValueBytes();
		// The value comes from getValueBytes and the original from getValue. A null value with a
		// non-null original is REMOVED, a null original is ADDED, differing bytes are MODIFIED,
		// and anything else is UNCHANGED.
		byte[] originalValue = property.getValue();
		if (value == null) {
			Preconditions.checkNotNull(originalValue);
			return REMOVED;
		}
		if (originalValue == null) {
			return ADDED;
		}
		if (!ComparatorUtils.areEqual(originalValue, value)) {
			return MODIFIED;
		}
		return UNCHANGED;
	}

	private PropertyStatus(String name, @Nullable TextStyle2 color) {
		super(name);
		this.color = color;
		this.ordinal = nextOrdinal;
		nextOrdinal = this.ordinal + 1;
	}


	@Nullable
	public TextStyle2 getColor() {
		return color;
	}

	public int getOrdinal() {
		return ordinal;
	}


	static {
		// Ordinals follow this order: UNCHANGED 0, REMOVED 1, MODIFIED 2, ADDED 3. Reordering
		// these lines changes the state column's sort order.
		UNCHANGED = new PropertyStatus("Unchanged", null);
		REMOVED = new PropertyStatus("Removed", ThemeColors.propertiesRemovedType);
		MODIFIED = new PropertyStatus("Modified", ThemeColors.propertiesModifiedType);
		ADDED = new PropertyStatus("Added", ThemeColors.propertiesAddedType);
	}
}
