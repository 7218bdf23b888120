package talvatra;

/**
 * The default keystroke of the exit action.
 */
public final class QuitShortcut {
    public static final KeyBinding DEFAULT = KeyBinding.of(KeyModifiers.PRIMARY, 'q');

    private QuitShortcut() {
    }
}
