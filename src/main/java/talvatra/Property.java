/*
 * Named property value that holds either text or raw bytes; each constructor fills only one of the
 * two, and isBinary tells which.
 */
package talvatra;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class Property implements Serializable {
    private String name;
    private String stringValue;
    private byte[] bytesValue;

    public static Property fromValue(String name, PropertyValue value) {
        if (value.isBinary()) {
            return new Property(name, value.getBytes());
        } else {
            return new Property(name, value.getText());
        }
    }

    public static Property fromBytes(String name, byte[] value) {
        // Names starting with "svn:" are decoded as UTF-8 text, and all other names keep their raw
        // bytes, so a user property built from bytes is binary even when the bytes are readable
        // text.
        if (SvnProperties.isSvnProperty(name)) {
            return new Property(name, SvnProperties.toUtf8String(value));
        } else {
            return new Property(name, value);
        }
    }


    public Property(@NotNull String name, String value) {
        this.name = name;
        this.stringValue = value;
    }

    public Property(@NotNull String name, byte[] value) {
        this.name = name;
        this.bytesValue = value;
    }

    public boolean isBinary() {
        // The byte constructor given null yields isBinary false, with both values null.
        return bytesValue != null;
    }

    public String getName() {
        return name;
    }

    public String getStringValue() {
        return stringValue;
    }

    public byte[] getBytesValue() {
        return bytesValue;
    }
}
