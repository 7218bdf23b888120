/*
 * Column for the svn:mime-type property. applyProperty stores an interned MimeType in the row's
 * properties, and both the shown text and the sort order use that type's description. The column
 * is hidden unless the user shows it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MimeTypeProperty extends BaseProperty {
    public MimeTypeProperty() {
        super(PropertyNames.getMimeTypeName());
    }

    @Override
    public boolean applyProperty(PropertyWriter writer, SvnProperty item) {
        if (!"svn:mime-type".equals(item.getName())) {
            return false;
        }

        // The raw text goes through MimeType.of, so rows with the same type share one instance.
        writer.set("svn:mime-type", MimeType.of(item.getValueString()));
        return true;
    }

    public String getMimeTypeValue(@NotNull PropertyHolder holder) {
        MimeType mimeType = this.getMimeType(holder);
        return mimeType != null ? mimeType.getDescription() : null;
    }

    public int compareMimeTypes(@NotNull PropertyHolder left, @NotNull PropertyHolder right, boolean descending) {
        MimeType leftMimeType = this.getMimeType(left);
        MimeType rightMimeType = this.getMimeType(right);
        // A null type sorts first when ascending and last when descending. Otherwise the
        // descriptions are compared, not the raw type strings.
        if (leftMimeType == null && rightMimeType == null) {
            return 0;
        } else if (leftMimeType == null) {
            return descending ? 1 : -1;
        } else if (rightMimeType == null) {
            return descending ? -1 : 1;
        } else {
            return ComparatorUtils.applyDirection(
                    ComparatorUtils.compare(leftMimeType.getDescription(),
                            rightMimeType.getDescription()),
                    !descending
            );
        }
    }

    @Override
    protected boolean isVisibleByDefault() {
        return false;
    }

private @Nullable MimeType getMimeType(@NotNull PropertyHolder holder) {
        // A row without the property gets NULL_TYPE instead of null. It is then described and
        // sorted like an explicitly null type.
        MimeType mimeType = (MimeType) holder.getPropertyMap().get("svn:mime-type");
        return mimeType != null ? mimeType : MimeType.NULL_TYPE;
    }

    @Override
    public String getDisplayValue(@NotNull Object value) {
        return getMimeTypeValue((PropertyHolder) value);
    }

    @Override
    public int compare(@NotNull Object left, @NotNull Object right, boolean descending) {
        return compareMimeTypes((PropertyHolder) left, (PropertyHolder) right, descending);
    }
}
