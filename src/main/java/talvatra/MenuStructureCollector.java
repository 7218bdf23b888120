/*
 * Walks a menu and builds, for each action, a label made of the names of its enclosing submenus,
 * each followed by " | ", and then the action's own label; subclasses receive each result through
 * addEntry. menuPath works as a stack: visitSubMenu pushes the name, recurses through
 * RecursiveMenuVisitor and pops it again, so the path always matches the current depth. When a
 * non-null mnemonic argument is given, it goes through ComposeFrame.toMnemonic, and names and
 * labels are passed to Translator.translate with it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MenuStructureCollector extends RecursiveMenuVisitor {

    final static Logger2 LOG = LoggerFactory.getLogger("q.menuStructure");

    protected abstract void addEntry(String path, ActionId actionId);

    /**
     * Returns the label-by-action map. The reverse map is filled only so that ActionCollector can
     * log duplicate labels. For example, action Save inside submenu File yields "File | Save".
     * With a null locale the labels stay untranslated.
     */
    public static Map buildActionMap(MenuTree menu, LabelContext controller, @Nullable String currentLocale) {
        Map labelByAction = new HashMap();
        Map actionByLabel = new HashMap();
        menu.accept(new ActionCollector(controller, currentLocale, labelByAction, actionByLabel));
        return labelByAction;
    }

    private final List menuPath = new ArrayList();
    private final LabelContext labelProvider;
    @Nullable
    private final String mnemonic;

    protected MenuStructureCollector(@NotNull LabelContext labelProvider, @Nullable String mnemonic) {
        super();
        if (labelProvider == null) {
            failNullArgument(0);
        }
        this.labelProvider = labelProvider;
        this.mnemonic = mnemonic != null ? ComposeFrame.toMnemonic(mnemonic) : null;
    }

    @Override
    public void visitAction(@NotNull ActionId action) {
        if (action == null) {
            failNullArgument(1);
        }
        StringBuilder builder = new StringBuilder();
        for (String pathPart : (List<String>) menuPath) {
            builder.append(pathPart);
        }
        String label = labelProvider.labelOf(action);
        // A label ending in Strings.TRAILING_MARK loses that suffix before translation, so it
        // never appears in the path.
        if (label.endsWith(Strings.TRAILING_MARK)) {
            label = label.substring(0, label.length() - Strings.TRAILING_MARK.length());
        }
        if (mnemonic != null) {
            label = Translator.translate(action.getId(), label, false, UiTextKind.menuItem, mnemonic, null, false);
        }
        builder.append(label);

        addEntry(builder.toString(), action);
    }

    @Override
    public void visitSubMenu(@NotNull MenuModel2 menu) {
        if (menu == null) {
            failNullArgument(2);
        }
        String name = menu.getName();

        // A null name is not translated and is concatenated as the text null into the path.
        if (name != null && mnemonic != null) {
            HitResult splitted = splitSuffix(name);
            name = Translator.translate(null, (String) splitted.first, false, UiTextKind.menu, mnemonic, null, true) + (String) splitted.second;
        }

        menuPath.add(name + " | ");
        super.visitSubMenu(menu);
        // Removing the last entry restores the enclosing menu's path for the siblings visited
        // next.
        menuPath.remove(menuPath.size() - 1);
    }

    // Separates a trailing menu symbol from the menu name so that only the name is translated.
    private static HitResult splitSuffix(@NotNull String name) {
        if (name == null) {
            failNullArgument(3);
        }
        if (name.endsWith(" \u2630")) {
            return new HitResult(name.substring(0, name.length() - " \u2630".length()), " \u2630");
        } else if (name.endsWith(" \u25A4")) {
            return new HitResult(name.substring(0, name.length() - " \u25A4".length()), " \u25A4");
        } else {
            return new HitResult(name, "");
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
