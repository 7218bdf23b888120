/*
 * A checked exception for VCS failures. The wrapping constructor copies the cause's message, so a
 * null cause throws NullPointerException.
 */
package talvatra;

public class VcsException extends Exception
{
    protected VcsException() {
    }

    public VcsException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
