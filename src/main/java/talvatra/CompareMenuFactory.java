package talvatra;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.ActionIds;

/**
 * The drop-down menu of a compare button: the button's own comparison as the default item, then
 * the other comparisons of the project window.
 */
public final class CompareMenuFactory {
    private static final Map<CompareModes, ActionId> ACTIONS = new EnumMap<CompareModes, ActionId>(CompareModes.class);

    static {
        ACTIONS.put(CompareModes.BASE, ActionIds.COMPARE_WITH_BASE);
        ACTIONS.put(CompareModes.HEAD, ActionIds.COMPARE_WITH_HEAD);
        ACTIONS.put(CompareModes.PREVIOUS, ActionIds.COMPARE_WITH_PREVIOUS);
        ACTIONS.put(CompareModes.REVISION, ActionIds.COMPARE_WITH_REVISION);
        ACTIONS.put(CompareModes.BRANCH, ActionIds.COMPARE_WITH_BRANCH);
        ACTIONS.put(CompareModes.FILE, ActionIds.COMPARE_WITH_FILE);
    }

    private CompareMenuFactory() {
    }

    @NotNull
    public static MenuContributor create(@NotNull final CompareModes mode, @NotNull final PanelContext menuContext) {
        return menu -> {
            final AbstractProgressTask defaultAction = menuContext.getAction(ACTIONS.get(mode));
            if (defaultAction != null) {
                menu.addDefaultItem(defaultAction);
            }
            for (final Map.Entry<CompareModes, ActionId> entry : ACTIONS.entrySet()) {
                final AbstractProgressTask action = entry.getKey() != mode ? menuContext.getAction(entry.getValue()) : null;
                if (action != null) {
                    menu.add(action);
                }
            }
        };
    }
}
