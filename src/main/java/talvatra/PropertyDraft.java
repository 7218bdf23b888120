package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A property as the user edits it: the name and value it had when read, under its key, and the
 * name and value it has now.
 */
public final class PropertyDraft {
    @Nullable
    private String key;
    @Nullable
    private String name;
    @Nullable
    private SvnProperty value;
    @Nullable
    private SvnProperty oldValue;

    /**
     * The name the property was read under; null for a property the user adds.
     */
    @Nullable
    public String getKey() {
        return key;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * Sets the name and the value as read; both the old and the current value are this value.
     */
    public void setNameAndValue(@Nullable String name, @Nullable byte[] value) {
        this.name = name;
        this.value = SvnProperty.createFromBytes(name, value);
        this.oldValue = this.value;
    }

    /**
     * Sets the current value, telling whether it is binary rather than text.
     */
    public void setValue(@Nullable byte[] value, boolean binary) {
        this.value = SvnProperty.createFlagged(name, value, binary);
    }

    /**
     * Sets the value as read (the base value), telling whether it is binary rather than text; null
     * for a property the item did not have.
     */
    public void setOldValue(@Nullable byte[] value, boolean binary) {
        this.oldValue = value != null ? SvnProperty.createFlagged(name, value, binary) : null;
    }

    public boolean isBinary() {
        return value != null && value.isBinary();
    }

    @Nullable
    public byte[] getBinaryValue() {
        return value != null ? value.getValueBytes() : null;
    }

    /**
     * The current value as text; null for a binary value or none.
     */
    @Nullable
    public String getStringValue() {
        return value != null ? value.getValueString() : null;
    }

    /**
     * The value as read, as text; null for a binary value or none.
     */
    @Nullable
    public String getOldValue() {
        return oldValue != null ? oldValue.getValueString() : null;
    }

    /**
     * Whether the value as read is binary rather than text.
     */
    public boolean isOldBinary() {
        return oldValue != null && oldValue.isBinary();
    }

    /**
     * The bytes of the value as read; null for none.
     */
    @Nullable
    public byte[] getOldBinaryValue() {
        return oldValue != null ? oldValue.getValueBytes() : null;
    }
}
