/*
 * Marks JavaHL log message callbacks under this package's own type name, adding no members.
 */
package talvatra;

import org.apache.subversion.javahl.callback.LogMessageCallback;

public interface MessageListener extends LogMessageCallback
{
}
