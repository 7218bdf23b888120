/*
 * Wraps a channel's stdin so that closing it also tells the server no more input will come, by
 * writing an SSH CHANNEL_EOF packet for the owning session's remote channel.
 */
package talvatra;

import java.io.FilterOutputStream;
import java.io.OutputStream;

import net.schmizz.sshj.common.Message;
import net.schmizz.sshj.common.SSHPacket;

import lombok.SneakyThrows;

/**
 * Stream that sends CHANNEL_EOF after closing.
 */
class ChannelEofOutputStream extends FilterOutputStream
{
  final SshCommandSession owner;

  ChannelEofOutputStream( SshCommandSession owner, OutputStream out )
  {
    super( out );
    this.owner = owner;
  }

  @Override
  @SneakyThrows
  public void close()
  {
    try
    {
      super.close();
    }
    finally
    {
      // This runs in finally, so EOF is sent even if closing the inner stream throws; the
      // recipient number identifies the server-side end of the channel.
      owner.client.getTransport().write( new SSHPacket( Message.CHANNEL_EOF ).putUInt32( owner.session.getRecipient() ) );
    }
  }
}
