package talvatra;

/**
 * Checks whether selected rows lie in the visible range of a table.
 */
final class SelectionVisibility {

    private SelectionVisibility() {
    }

    /**
     * Returns whether any index lies in {@code from} (inclusive) to {@code to} (exclusive).
     */
    public static boolean anyInRange(int[] indices, int from, int to) {
        for (int index : indices) {
            if (index >= from && index < to) {
                return true;
            }
        }
        return false;
    }
}
