/*
 * Decides whether sshj may trust a server's host key by checking the OpenSSH known-hosts file,
 * asking the user when the key is new or has changed. Each call re-reads the file and looks for
 * the first entry that matches the key type and host pattern. If no entry matches the key and a
 * dialog displayer exists, the user is asked on the UI thread. If they accept, the entry is added
 * or replaced and the file is written back. SshConnector supplies the dialog displayer and the
 * read-failure reporting.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.util.Collections;
import java.util.List;

import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts.HostEntry;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts.KnownHostEntry;

import com.miratra.util.io.PathNames;

class KnownHostsVerifier
  implements HostKeyVerifier
{
  final Path hostsPath;
  final TunnelLogger log;
  final SshConnector owner;

  KnownHostsVerifier( SshConnector owner, Path hostsPath, TunnelLogger log )
  {
    this.owner = owner;
    this.hostsPath = hostsPath;
    this.log = log;
  }

  @Override
  public boolean verify( String hostname, int port, PublicKey key )
  {
    KeyType keyType = KeyType.fromKey( key );
    if( keyType == null )
      return false;

    // Follows the known-hosts convention that non-default ports are written in brackets, so host h
    // on port 2222 is looked up as "[h]:2222" and on port 22 as plain "h".
    String hostPattern = hostname;
    if( port != 22 )
      hostPattern = "[" + hostname + "]:" + port;

    boolean knownHostsFileHasEntry = false;

    OpenSSHKnownHosts knownHosts;
    try
    {
      knownHosts = new OpenSSHKnownHosts( hostsPath.toFile() );
    }
    catch( IOException e )
    {
      owner.reportReadFailure( hostsPath, e, log );
      return false;
    }
    KnownHostEntry oldEntry = null;
    // Only the first entry for this host and key type counts; a mismatch there ends the search
    // even if a later line would match.
    for( KnownHostEntry entry : knownHosts.entries() )
    {
      try
      {
        if( entry.appliesTo( keyType, hostPattern ) )
        {
          // Only the first matching entry is considered
          oldEntry = entry;
          if( entry.verify( key ) )
            return true; // accept and stop now

          knownHostsFileHasEntry = true;
          break;
        }
      }
      catch( IOException e )
      {
        log.error( "failed to verify host key for " + hostname, null );
        break;
      }
    }

    // Without a displayer nobody can be asked, so unknown or changed keys are rejected.
    if( owner.dialogDisplayer == null )
      return false;

    String algorithm = key.getAlgorithm();
    String fingerprint = SecurityUtils.getFingerprint( key );
    // newHost is false when an entry exists but holds a different key, so the dialog can show a
    // changed key rather than a first contact.
    boolean newHost = !knownHostsFileHasEntry;

    if( !ApplicationContext.callInUi( () -> HostKeyDialog.confirm( hostname, port, algorithm, fingerprint, newHost, owner.dialogDisplayer ) ) )
      return false;
    
    try
    {
      //noinspection ConstantConditions
      Files.createDirectories( hostsPath.getParent() );
      
      HostEntry newEntry = new HostEntry( null, hostPattern, keyType, key );
      List<KnownHostEntry> entries = knownHosts.entries();
      // A changed key overwrites the old entry in place, keeping one line per host and type; a new
      // host is appended.
      if( oldEntry != null )
      {
        int index = entries.indexOf( oldEntry );
        Preconditions.check( index >= 0 );
        entries.set( index, newEntry );
      }
      else
        entries.add( newEntry );
      
      knownHosts.write();
    }
    catch( IOException e )
    {
      // A failed write does not reject the key: the user has accepted it, so this connection goes
      // ahead and the error is only shown.
      log.error( "Failed to add new host key entry for " + hostname + " to " + hostsPath, e );
      
      Dialogs.showError( null, "SSH", "Failed to write " + PathNames.toDisplayString( hostsPath ) + ".", "Details: " + e.getLocalizedMessage(), false, owner.dialogDisplayer );
    }
    
    return true;
  }

  @Override
  public List<String> findExistingAlgorithms( String hostname, int port )
  {
    // Returns no algorithm preferences, so sshj negotiates host key algorithms on its own.
    return Collections.emptyList();
  }
}
