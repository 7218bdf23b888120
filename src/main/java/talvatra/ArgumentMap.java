/*
 * Collects name/value pairs in insertion order through chained with() calls and renders them as
 * text such as {a = 1, b = [x, y]}. Duplicate names are kept as separate entries, and null values
 * print as null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ArgumentMap {

	/**
	 * NamedValue items in the order with() added them; nothing here removes one.
	 */
	private final List entries = new ArrayList();

	public ArgumentMap() {
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		Iterator iterator = entries.iterator();
		NamedValue entry;

		while (iterator.hasNext()) {
			entry = (NamedValue) iterator.next();
			if (builder.length() > 0) {
				builder.append(", ");
			}
			builder.append(entry.name).append(" = ");
			if (entry.value == null) {
				builder.append("null");
			} else if (isArray2(entry.value)) {
				// object arrays are listed element by element
				builder.append(entry.value instanceof Object[] ? Arrays.asList((Object[]) entry.value) : Arrays.asList(entry.value));
			} else {
				builder.append(entry.value);
			}
		}

		// The braces go on after the loop so the length check above counts only entries; an empty
		// map gives {}.
		builder.insert(0, "{").append("}");
		return builder.toString();
	}

	private boolean isArray2(Object value) {
		return value.getClass().isArray();
	}

	public ArgumentMap with(String name, Object value) {
		entries.add(new NamedValue(name, value));
		return this;
	}
}
