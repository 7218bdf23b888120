/*
 * Base for yes/no columns. Subclasses say whether a row's property map has the flag, and this
 * class turns that answer into "Yes"/"No" text and a sort order.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class BooleanProperty extends BaseProperty {

    protected BooleanProperty(String displayName) {
            super(displayName);
        }

        /**
         * Ascending order puts flagged rows first: left true and right false gives -1, and
         * descending turns that into 1. Rows with equal flags give 0.
         */
        public final int compareValues(@NotNull PropertyHolder left, @NotNull PropertyHolder right, boolean descending) {
            boolean leftTrue = this.isEnabled(left.getPropertyMap());
            boolean rightTrue = this.isEnabled(right.getPropertyMap());
            if (leftTrue) {
                if (rightTrue) {
                    return 0;
                } else {
                    return descending ? 1 : -1;
                }
            } else if (rightTrue) {
                return descending ? -1 : 1;
            } else {
                return 0;
            }
        }

        public final String describeValue(@NotNull PropertyHolder holder) {
            return this.isEnabled(holder.getPropertyMap()) ? "Yes" : "No";
        }

        @Override
        public String getDisplayValue(@NotNull Object value) {
            // Rows must be PropertyHolders, and any other object fails this cast.
            return describeValue((PropertyHolder) value);
        }

        @Override
        public int compare(@NotNull Object left, @NotNull Object right, boolean descending) {
            return compareValues((PropertyHolder) left, (PropertyHolder) right, descending);
        }

        protected abstract boolean isEnabled(PropertyMap propertyMap);
}
