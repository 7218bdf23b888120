/*
 * Separator item: its label is a fixed dash string, it is visited through visitSeparator, and it
 * is stored as the boolean "separator" set to true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class SeparatorMenuItem implements MenuItem {

    public SeparatorMenuItem() {
    }

    @Override
    public String getLabel(@NotNull LabelContext ctx) {
        if (ctx == null) {
            failNullArgument(0);
        }
        return "----";
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        if (visitor == null) {
            failNullArgument(1);
        }
        visitor.visitSeparator();
    }

    @Override
    public String toString() {
        return "separator";
    }

    @Override
    public void writeTo(SettingsStore story) {
        // Nothing else is stored, because every separator instance behaves the same.
        story.setBoolean("separator", true);
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
