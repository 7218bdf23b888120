package talvatra;

/**
 * Pairs a display label with the action it triggers.
 */
final class MenuEntry {
    private final String label;
    final ActionId action;

    protected MenuEntry(String label, ActionId action) {
        this.label = label;
        this.action = action;
    }

    /**
     * The label is the text form, so anywhere the entry is rendered as a string it shows the
     * label.
     */
    @Override
    public String toString() {
        return label;
    }

    protected String getLabel() {
        return label;
    }

    protected ActionId getAction() {
        return action;
    }
}
