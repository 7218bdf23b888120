package talvatra;

/**
 * The services of a host context, handed on unchanged by forwarding contexts.
 */
public interface ContextServices {
}
