/*
 * Visitor that descends into submenus: visitSubMenu hands this visitor to the submenu model. A
 * subclass that overrides it must call super to keep the recursion going, as
 * MenuStructureCollector does.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class RecursiveMenuVisitor extends MenuVisitor {

    protected RecursiveMenuVisitor() {
    }

    @Override
    protected void visitSubMenu(@NotNull MenuModel2 menu) {
        if (menu == null) {
            failNullArgument(0);
        }
        menu.accept(this);
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
