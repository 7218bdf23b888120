package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value column of a property table; binary values show as hexadecimal bytes.
 */
public final class PropertyValueColumn extends LabelProvider {
    public PropertyValueColumn(@NotNull String header) {
        super(header);
    }

    /**
     * The bytes of a binary value as hexadecimal pairs, e.g. "0a ff 3c".
     */
    @NotNull
    public static String format(@Nullable byte[] value) {
        if (value == null) {
            return "";
        }
        final StringBuilder text = new StringBuilder(value.length * 3);
        for (byte b : value) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }

    @NotNull
    @Override
    public String getText(@Nullable Object row) {
        if (!(row instanceof PropertyDraft)) {
            return "";
        }
        final PropertyDraft draft = (PropertyDraft) row;
        if (draft.isBinary()) {
            return format(draft.getBinaryValue());
        }
        final String value = draft.getStringValue();
        // One line per row: line breaks of multi-line values show as spaces.
        return value != null ? value.replace('\n', ' ') : "";
    }
}
