/*
 * Holds a property name with its raw byte value and a binary flag. Factories build instances from
 * typed Property values, status entries or raw bytes, checking raw bytes for binary content.
 * Helpers convert between name-to-bytes maps and lists or maps of instances. Text values travel as
 * UTF-8 through SvnProperties.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SvnProperty {
    private String name;
    private byte[] value;
    private boolean binary;

    /**
     * @param value String to convert into subversion property.
     * @return subversion property
     */
    @Nullable
    public static byte[] encodeValue(@Nullable String value) {
        return SvnProperties.toUtf8Bytes(value);
    }

    /**
     * @param value Subversion property value.
     * @return String with property value.
     */
    @Nullable
    public static String decodeValue(@Nullable byte[] value) {
        return SvnProperties.toUtf8String(value);
    }

    public static boolean isValidProperty(SvnProperty property) {
        return isValidName(property.name);
    }

    public static boolean isValidName(String name) {
        return SvnProperties.isSvnProperty(name);
    }

    public static boolean isEntryProperty(String name) {
        return name != null && name.startsWith("svn:entry:");
    }

    /**
     * Converts the entry's value through Property.fromValue and then create. fromStatusEntry takes
     * the same path.
     */
    public static SvnProperty fromStatus(LazyProperty propertyState) {
        String ifPresent = propertyState.getName();
        Property property = Property.fromValue(ifPresent, propertyState.getValue());
        return create(ifPresent, property);
    }

    public static SvnProperty fromStatusEntry(LazyProperty propertyStatusEntry) {
        String ifPresent = propertyStatusEntry.getName();
        Property property = Property.fromValue(ifPresent, propertyStatusEntry.getValue());
        return create(ifPresent, property);
    }

    public static SvnProperty create(String name, Property value) {
        // A null Property yields a null value, and a textual one is encoded to UTF-8 and never
        // flagged binary. A binary one goes through createFromBytes, which inspects the bytes
        // again and can still mark them as text.
        if (value == null)
            return createFlagged(name, null, false);
        else if (!value.isBinary()) {
            return createFlagged(name, encodeValue(value.getStringValue()), false);
        } else
            return createFromBytes(name, value.getBytesValue());
    }

    public static SvnProperty createFromBytes(String name, byte[] value) {
        if (value == null)
            return createFlagged(name, null, false);
        else {
            try {
                // Bytes judged binary keep the flag. An IOException from the check is ignored, and
                // the value then counts as text.
                if (FileUtils.isBinary(new ByteArrayInputStream(value))) {
                    return createFlagged(name, value, true);
                }
            } catch (IOException ignored) {
            }
            return new SvnProperty(name, value, false);
        }
    }

    public static SvnProperty createFlagged(String name, byte[] value, boolean binary) {
        return new SvnProperty(name, value, binary);
    }

    public static List listOf(Map properties) {
        List result = new ArrayList(properties.size());

        Map.Entry entry;
        // Each entry becomes an instance through createFromBytes, in the map's iteration order.
        // The add sits in the loop's update step, which runs after the body has fetched the entry.
        for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); result.add(createFromBytes((String) entry.getKey(), (byte[]) entry.getValue()))) {
            entry = (Map.Entry) iterator.next();
        }

        return result;
    }

    public static Map copyMap(Map properties) {
        // Keeps the same keys, replaces each byte value with a created instance, and preserves the
        // input iteration order.
        Map result = new LinkedHashMap(properties.size());

        Map.Entry entry;
        for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext(); result.put((String) entry.getKey(), createFromBytes((String) entry.getKey(), (byte[]) entry.getValue()))) {
            entry = (Map.Entry) iterator.next();
        }

        return result;
    }

    public static Map toMap(Collection properties) {
        // Maps each name to the stored byte array itself, not a copy. A later instance with the
        // same name overwrites the earlier value but keeps the first insertion position.
        Map result = new LinkedHashMap(properties.size());
        Iterator iterator = properties.iterator();

        while (iterator.hasNext()) {
            SvnProperty p = (SvnProperty) iterator.next();
            result.put(p.getName(), p.getValueBytes());
        }

        return result;
    }

    /**
     * Leaves the name and value null and the flag false.
     */
    protected SvnProperty() {
    }

    private SvnProperty(String name, byte[] value, boolean binary) {
        this.name = name;
        // Incoming bytes are copied here, whereas setValue and getValueBytes share the array as
        // is.
        if (value != null) {
            this.value = new byte[value.length];
            System.arraycopy(value, 0, this.value, 0, value.length);
        }

        this.binary = binary;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final boolean isBinary() {
        return this.binary;
    }

    @Nullable
    public final String getValueString() {
        // Returns null both for a missing value and for any binary value.
        return this.value == null ? null : (!this.binary ? decodeValue(this.value) : null);
    }

    @Nullable
    public final String getValueText() {
        if (this.value == null) {
            return null;
        } else {
            try {
                // Unlike getValueString, this ignores the binary flag and decodes strictly, so
                // malformed UTF-8 raises CacheException instead of being replaced.
                CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
                decoder.onMalformedInput(CodingErrorAction.REPORT);
                return decoder.decode(ByteBuffer.wrap(this.value)).toString();
            } catch (CharacterCodingException e) {
                throw new CacheException(e);
            }
        }
    }

    public final byte[] getValueBytes() {
        return this.value;
    }

    public final void setValue(@Nullable byte[] value, boolean binary) {
        this.binary = binary;
        this.value = value;
    }
}
