package talvatra;

import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.Nullable;

/**
 * value2 holds the edited bytes, separate from the value inherited from SvnProperty.
 */
public final class EditableProperty extends SvnProperty {
	private byte[] value2;
	@Nullable
	private byte[] originalValue;

	public byte[] getValue() {
		return value2;
	}

	public void setValue(@Nullable byte[] value) {
		value2 = value;
	}


	/**
	 * Null for unset or binary values. Text is decoded as UTF-8, with the platform charset as
	 * fallback.
	 */
	@Nullable
	public String asText() {
		if (value2 == null) {
			return null;
		}
		if (!isBinary()) {
			try {
				return new String(value2, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(value2);
			}
		}
		return null;
	}

	/**
	 * The value the property had before, e.g. on the left side of a comparison; null for none.
	 */
	@Nullable
	public byte[] getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(@Nullable byte[] originalValue) {
		this.originalValue = originalValue;
	}

	/**
	 * The value the property had before, as text.
	 */
	@Nullable
	public String getBaseValue() {
		return SvnProperty.decodeValue(originalValue);
	}

	/**
	 * The property's current value, as text.
	 */
	@Nullable
	public String getCurrentValue() {
		return getValueString();
	}
}
