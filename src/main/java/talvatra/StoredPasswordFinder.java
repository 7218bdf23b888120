/*
 * Gives sshj the stored password for both password and keyboard-interactive authentication, always
 * returning the same text.
 */
package talvatra;

import net.schmizz.sshj.userauth.password.PasswordFinder;
import net.schmizz.sshj.userauth.password.Resource;

class StoredPasswordFinder
  implements PasswordFinder
{
  final String password;
  final SshConnector owner;

  StoredPasswordFinder( SshConnector owner, String password )
  {
    this.owner = owner;
    this.password = password;
  }

  @Override
  public char[] reqPassword( Resource<?> resource )
  {
    return password.toCharArray();
  }

  @Override
  public boolean shouldRetry( Resource<?> resource )
  {
    // No retry, so a wrong stored password fails at once and SshConnector prompts the user again.
    return false;
  }
}
