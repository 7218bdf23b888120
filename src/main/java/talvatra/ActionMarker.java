/*
 * Marker for a single action: accepting a MarkerVisitor calls its visitAction with the wrapped id,
 * and toString shows that id.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ActionMarker implements Marker {

    private final ActionId action;

    /**
     * The check throws IllegalArgumentException before the field is set, so action is never null
     * once constructed.
     */
    public ActionMarker(@NotNull ActionId action) {
        if (action == null) {
            failNullArgument(0);
        }
        this.action = action;
    }

    @Override
    public void accept(MarkerVisitor visitor) {
        visitor.visitAction(action);
    }

    @Override
    public String toString() {
        return this.action.toString();
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
