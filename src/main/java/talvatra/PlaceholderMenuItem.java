/*
 * Menu item with no content, used as MenuItem.PLACEHOLDER. Its label is null, a visitor receives
 * no callback, and it writes nothing to settings, so menu walks and saving pass over it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PlaceholderMenuItem implements MenuItem {

    @Override
    @Nullable
    public String getLabel(@NotNull LabelContext controller) {
        if (controller == null) {
            failNullArgument(0);
        }
        // MenuItemWrapper.getLabel passes this null straight to its caller.
        return null;
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        if (visitor == null) {
            failNullArgument(1);
        }
    }

    @Override
    public void writeTo(SettingsStore story) {
    }

    @Override
    public String toString() {
        return "placeholder";
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
