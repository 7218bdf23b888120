package talvatra;

/**
 * Something with a lifetime, like a window or a view: work done for it stops once it is disposed.
 */
public interface Owner {

    boolean isDisposed();
}
