/*
 * Column showing a row's effective line-ending separator. applyProperty parses svn:eol-style into
 * the row's properties, and both display and sorting derive the separator from that style, falling
 * back to the mime type. The column is hidden unless the user shows it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EolStyleProperty extends BaseProperty {
    public EolStyleProperty() {
        super(PropertyNames.getEolName());
    }

    @Override
    public boolean applyProperty(PropertyWriter writer, SvnProperty item) {
        if (!"svn:eol-style".equals(item.getName())) {
            return false;
        }

        // Stores the parsed EolStyle rather than the raw text, because readEolStyle casts the
        // stored value back to EolStyle.
        writer.set("svn:eol-style", EolStyle.fromValue(item.getValueString()));
        return true;
    }

    public int compareEol(@NotNull PropertyHolder left, @NotNull PropertyHolder right, boolean descending) {
        PropertyMap leftMap = left.getPropertyMap();
        PropertyMap rightMap = right.getPropertyMap();
        // The same map, including both null, compares equal. A null map sorts before any other
        // when ascending and after it when descending.
        if (leftMap == rightMap) {
            return 0;
        } else if (leftMap == null) {
            return applyOrder(-1, descending);
        } else if (rightMap == null) {
            return applyOrder(1, descending);
        } else {
            return ComparatorUtils.applyDirection(ComparatorUtils.compare(readEolStyle(leftMap), readEolStyle(rightMap)), !descending);
        }
    }

    public String getEolValue(@NotNull PropertyHolder holder) {
        return readEolStyle(holder.getPropertyMap());
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

    private static int applyOrder(int order, boolean descending) {
        return descending ? -order : order;
    }

    private static String readEolStyle(PropertyMap propertyMap) {
        EolStyle eolStyle = (EolStyle)propertyMap.get("svn:eol-style");
        // An explicit non-native style gives its own separator. A missing or native style gives
        // the native separator only when the mime type is text, and an empty string otherwise. For
        // example, a binary file with no eol-style reads as empty.
        if (eolStyle != null && eolStyle != EolStyle.NATIVE) {
            return eolStyle.getSeparator();
        } else {
            MimeType mimeType = (MimeType)propertyMap.get("svn:mime-type");
            return mimeType != null && mimeType.isText() ? EolStyle.NATIVE.getSeparator() : "";
        }
    }

    @Override
    public String getDisplayValue(@NotNull Object value) {
        return getEolValue((PropertyHolder) value);
    }

    @Override
    public int compare(@NotNull Object left, @NotNull Object right, boolean descending) {
        return compareEol((PropertyHolder) left, (PropertyHolder) right, descending);
    }
}
