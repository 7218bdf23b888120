/*
 * Tree node wrapping one MenuItem, with type tests the tree code can run before calling the
 * type-specific getAction. The placeholder is recognised by reference to MenuItem.PLACEHOLDER, the
 * other kinds by class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MenuItemWrapper extends TreeNode3 {

    private final MenuItem item;

    public MenuItemWrapper(@NotNull MenuItem item) {
        if (item == null) {
            failNullArgument(0);
        }
        this.item = item;
    }

    public boolean isPlaceholder() {
        return item == MenuItem.PLACEHOLDER;
    }

    public boolean isSeparator() {
        return item instanceof SeparatorMenuItem;
    }

    public boolean isAction() {
        return item instanceof ActionItem;
    }

    public boolean isSubMenu() {
        return item instanceof SubMenuItem;
    }

    @Nullable
    public String getLabel(@NotNull LabelContext controller) {
        if (controller == null) {
            failNullArgument(1);
        }
        return item.getLabel(controller);
    }

    /**
     * Valid only when isAction is true; any other item fails the cast with ClassCastException. A
     * null action from the item throws IllegalStateException.
     */
    @NotNull
    public ActionId getAction() {
        ActionId action = ((ActionItem) item).getAction();
        if (action == null) {
            failNullArgument(2);
        }
        return action;
    }

    @NotNull
    public MenuItem getItem() {
        MenuItem menuItem = this.item;
        if (menuItem == null) {
            failNullArgument(3);
        }
        return menuItem;
    }

    /**
     * Indexes 2 and 3 are return-value checks and throw IllegalStateException; every other index
     * is an argument check and throws IllegalArgumentException.
     */
    private static void failNullArgument(int index) {
        String message;
        switch (index) {
            case 2:
            case 3:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
                break;
        }
        RuntimeException exception;
        switch (index) {
            case 2:
            case 3:
                exception = new IllegalStateException(String.format(message));
                break;
            default:
                exception = new IllegalArgumentException(String.format(message, "0"));
                break;
        }
        throw exception;
    }
}
