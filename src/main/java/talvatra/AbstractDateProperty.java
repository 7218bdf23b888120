package talvatra;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * Date column backed by a long millisecond value stored under propertyKey. It refuses all generic
 * property handling, so writes only go through addValues.
 */
abstract class AbstractDateProperty extends AbstractDateColumn implements PropertyProvider {
	private final String propertyKey;

	protected AbstractDateProperty(@org.jetbrains.annotations.NotNull String propertyKey, @org.jetbrains.annotations.NotNull String name, @org.jetbrains.annotations.NotNull AuthProvider columnType) {
		super(name, columnType);
		this.propertyKey = propertyKey;
	}

	@Override
	public final boolean addValuesForNode(@org.jetbrains.annotations.NotNull PropertyBag target, @org.jetbrains.annotations.NotNull SvnProperty property) {
		return false;
	}

	@Nullable
	protected abstract Date parseDate(DirStatus status);

	/**
	 * The file property the column shows, for columns that show one of them; null for the others.
	 */
	@Nullable
	public ColumnProperty getProperty() {
		return null;
	}

	/**
	 * Whether the table may group rows by the column's date.
	 */
	protected boolean isGroupable() {
		return true;
	}

	@Nullable
	protected final Date readDate(@org.jetbrains.annotations.NotNull FileNode2 status) {
		// A missing property yields null rather than the epoch date.
		Long value = status.getProperties().getLong(propertyKey);

		return value != null ? new Date(value.longValue()) : null;
	}


	@Override
	public final boolean addValues(@org.jetbrains.annotations.NotNull PropertyBag target, @org.jetbrains.annotations.NotNull DirStatus status) {
		Date date = parseDate(status);
		// A null date stores a null value under the key instead of skipping it, so a stale value
		// is overwritten.
		target.put(propertyKey, date != null ? Long.valueOf(date.getTime()) : null);
		return true;
	}

	@Override
	@Nullable
	protected Date getDateValue(@org.jetbrains.annotations.NotNull Object node) {
		return readDate((FileNode2) node);
	}
}
