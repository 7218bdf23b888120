/*
 * Base visitor for menu items. accept stores the item, lets it call back the matching visit
 * method, and clears it in a finally block even if the visit throws. getItem works only during
 * that callback. The visit methods here only check their arguments, so subclasses override the
 * ones they need.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class MenuVisitor {

    private MenuItem item;

    protected MenuVisitor() {
    }

    @NotNull
    MenuItem getItem() {
        // Outside an accept call the field is null, so checkNotNull fails here.
        MenuItem menuItem = (MenuItem) Preconditions.checkNotNull(this.item);
        if (menuItem == null) {
            failNullArgument(0);
        }
        return menuItem;
    }

    protected void visitSeparator() {
    }

    protected void visitAction(@NotNull ActionId action) {
        if (action == null) {
            failNullArgument(1);
        }
    }

    protected void visitSubMenu(@NotNull MenuModel2 menu) {
        if (menu == null) {
            failNullArgument(2);
        }
    }

    protected void visitLabel(@NotNull String text) {
        if (text == null) {
            failNullArgument(3);
        }
    }

    /**
     * Visits an entry of a menu model by handing this visitor to the entry.
     */
    void visitEntry(@NotNull MenuEntry entry) {
        // Unlike accept, this does not set the current item, so getItem is unavailable while an
        // entry is being visited.
        entry.accept(this);
    }

    void accept(@NotNull MenuItem item) {
        if (item == null) {
            failNullArgument(4);
        }
        this.item = item;
        try {
            this.item.accept(this);
        } finally {
            this.item = null;
        }
    }

    /**
     * Index 0 is getItem's return check and throws IllegalStateException; indexes 1 to 4 are
     * argument checks and throw IllegalArgumentException.
     */
    private static void failNullArgument(int index) {
        String message;
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
                message = "Argument %s for @NotNull parameter must not be null";
                break;
            default:
                message = "@NotNull method must not return null";
                break;
        }
        RuntimeException exception;
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
                exception = new IllegalArgumentException(String.format(message, "0"));
                break;
            default:
                exception = new IllegalStateException(String.format(message));
                break;
        }
        throw exception;
    }
}
