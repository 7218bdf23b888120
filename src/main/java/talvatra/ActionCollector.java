/*
 * Records each action reached by the menu walk under its full path label, filling two maps
 * supplied by the caller, one in each direction. MenuStructureCollector.buildActionMap creates it
 * and returns the label-by-action map.
 */
package talvatra;

import java.util.Map;

class ActionCollector extends MenuStructureCollector {

    final Map labelsByAction;
    final Map actionsByLabel;

    ActionCollector(LabelContext controller, String currentLocale, Map labelsByAction, Map actionsByLabel) {
        super(controller, currentLocale);
        this.labelsByAction = labelsByAction;
        this.actionsByLabel = actionsByLabel;
    }

    @Override
    protected void addEntry(String label, ActionId action) {
        String oldLabel = (String) labelsByAction.put(action, label);
        if (oldLabel != null) {
            LOG.error("Duplicate action " + action.toString() + ": " + oldLabel + " vs. " + label);
        }

        ActionId oldAction = (ActionId) actionsByLabel.put(label, action);
        if (oldAction != null) {
            LOG.error("Duplicate action " + oldAction + ": " + label);
        }
    }
}
