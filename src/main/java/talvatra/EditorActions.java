package talvatra;

import com.miratra.talvatra.ActionIds;

/**
 * Editing operations of a text editor, and the registration of the editing actions in the keymap.
 */
public interface EditorActions {
    void undo();

    void selectAll();

    void insert(String text);

    void replace(int start, int length, String replacement);

    /**
     * The clipboard and selection actions of the Edit menu; copy and delete are registered on
     * their own.
     */
    static void registerDefaults(final NameRegistry registry) {
        registry.register(ActionIds.CUT, Strings.localize("Cut")).setShortcut(KeyModifiers.PRIMARY, 'x');
        registry.register(ActionIds.PASTE, Strings.localize("Paste")).setShortcut(KeyModifiers.PRIMARY, 'v');
        registry.register(ActionIds.SELECT_ALL, Strings.localize("Select All")).setShortcut(KeyModifiers.PRIMARY, 'a');
        registry.register(ActionIds.CANCEL, Strings.localize("Cancel"));
    }

    /**
     * The find action, with a default keystroke when asked for.
     */
    static void registerSearch(final boolean withShortcut, final NameRegistry registry) {
        final NameEntry entry = registry.register(ActionIds.FIND, Strings.localize("Find"));
        if (withShortcut) {
            entry.setShortcut(KeyModifiers.PRIMARY, 'f');
        }
    }

    static void registerEditing(final String category, final NameRegistry registry) {
        registry.register(ActionIds.UNDO_ACTION, Strings.localize("Undo")).setCategory(category).setShortcut(KeyModifiers.PRIMARY, 'z');
        registry.register(ActionIds.REDO_ACTION, Strings.localize("Redo")).setCategory(category).setShortcut(KeyModifiers.PRIMARY, 'y');
    }
}
