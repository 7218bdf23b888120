/*
 * One operation run against a borrowed ISVNRemote session; it may return null and may throw
 * ClientException.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.jetbrains.annotations.Nullable;

interface RemoteCallback {

  @Nullable
  Object run(ISVNRemote remote) throws ClientException;
}
