package talvatra;

/**
 * The services of a host context, handed on unchanged by forwarding contexts.
 */
public interface ContextServices {
    /**
     * The remembered bounds of the host's dialogs and windows.
     */
    Selection3 getSelection();
}
