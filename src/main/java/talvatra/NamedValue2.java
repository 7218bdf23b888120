/*
 * Immutable name/value pair of strings that saves itself to and loads itself from a SettingsStore
 * under the keys name and value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NamedValue2 implements Persistable {
	private final String name;
	private final String value;


	@Nullable
	public static NamedValue2 read(SettingsStore store) {
		String name = store.getString("name", null);
		String value = store.getString("value", null);
		// A store missing either key yields null instead of a half-filled pair.
		if ((name == null) || (value == null)) {
			return null;
		}
		return new NamedValue2(name, value);
	}

	public NamedValue2(@NotNull String name, @NotNull String value) {
		if (name == null) {
			throwIllegalArgument(0);
		}
		if (value == null) {
			throwIllegalArgument(1);
		}
		this.name = name;
		this.value = value;
	}

	@Override
	public void store(@NotNull SettingsStore store) {
		if (store == null) {
			throwIllegalArgument(2);
		}
		store.setString("name", name);
		store.setString("value", value);
	}


	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Maps a check index to an argument position for the message. Indexes 0 and 1 are the
	 * constructor's name and value, and index 2 reports 0 because store has a single argument.
	 */
	private static void throwIllegalArgument(int n) {
		Object[] args = new Object[1];
		switch (n) {
		case 1:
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
