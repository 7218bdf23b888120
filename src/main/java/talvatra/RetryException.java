/*
 * An IOException carrying the fixed message "retry", created only within this package.
 */
package talvatra;

import java.io.IOException;

class RetryException extends IOException {
    protected RetryException() {
        super("retry");
    }
}
