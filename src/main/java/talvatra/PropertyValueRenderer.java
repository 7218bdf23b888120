/*
 * Text for a property value cell. Binary values are shown as their first bytes in hex, and text
 * values are cut to at most 30 characters.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PropertyValueRenderer extends LabelProvider<SvnProperty> {
	private static final int LIMIT = 30;


	@Nullable
	public static String truncate(String str) {
		if (str == null) {
			return null;
		}
		if (str.length() <= LIMIT) {
			return str;
		}

		// For a 31-character string this keeps 27 characters and adds three dots, 30 characters in
		// all.
		return str.substring(0, (LIMIT - 3)) + "...";
	}

	@Nullable
	public static String describeBinary(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		builder.append("Binary");

		builder.append(" (");
		boolean first = true;
		int byteCount = 10;
		// At most 10 bytes are shown, separated by spaces. Each is masked with 0xff so it reaches
		// toHex as 0 to 255, and an empty array gives "Binary ()".
		for (int i = 0; i < Math.min(byteCount, data.length); i++) {
			if (!first) {
				builder.append(" ");
			}
			builder.append(StringUtil.toHex(data[i] & 0xff, 2));
			first = false;
		}
		if (data.length > byteCount) {
			builder.append("...");
		}
		builder.append(")");

		return builder.toString();
	}


	public PropertyValueRenderer(String header) {
		super(header);
	}


	@Override
	public String getText(@NotNull Object value) {
		final SvnProperty property = (SvnProperty) value;
		if (property == null) {
			throwIllegalArgument(0);
		}
		return property.isBinary() ? describeBinary(property.getValueBytes()) : truncate(property.getValueString());
	}

	private static void throwIllegalArgument(int n) {
		String msg = String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" });

		throw new IllegalArgumentException(msg);
	}
}
