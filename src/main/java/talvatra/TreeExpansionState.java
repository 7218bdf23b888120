/*
 * Holds two expansion sets read from the "collapsed" and "expanded" children of a settings node at
 * construction. The getters return those same instances each time.
 */
package talvatra;

public final class TreeExpansionState {

    private final StoredExpansionSet collapsed;
    private final ExpansionSet expanded;

    public TreeExpansionState(SettingsStore story) {
        this.collapsed = StoredExpansionSet.read(story.getChild("collapsed"));
        this.expanded = StoredExpansionSet.read(story.getChild("expanded"));
    }

    public ExpansionSet getCollapsed() {
        return this.collapsed;
    }

    public ExpansionSet getExpanded() {
        return this.expanded;
    }
}
