/*
 * Holds one context-menu entry: its label, two menu models and an option set, which
 * ContextMenusPage.load fills and hands on to the menu editor.
 */
package talvatra;

import java.util.Set;

final class ContextMenuItem implements Labeled {
    final String name;
    final MenuModel2 fileAction;
    final MenuModel2 directoryAction;
    final Set options;

    ContextMenuItem(String s, MenuModel2 menuModel, MenuModel2 menuModel1, Set set) {
        name = s;
        fileAction = menuModel;
        directoryAction = menuModel1;
        options = set;
    }

    @Override
    public String getLabel() {
        return name;
    }
}
