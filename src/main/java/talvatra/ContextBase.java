package talvatra;

/**
 * The project context as the file-opening jobs receive it; the jobs read it through the
 * interfaces that extend this one.
 */
public interface ContextBase {
}
