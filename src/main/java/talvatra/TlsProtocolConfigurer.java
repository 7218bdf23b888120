/*
 * Restricts an SSL socket's enabled protocols to TLSv1.2 and TLSv1.3, keeping only those the
 * socket reports as supported.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

class TlsProtocolConfigurer extends SocketConfigurer {
    final SslSupport owner;

    TlsProtocolConfigurer( SslSupport owner) {
        this.owner = owner;
    }
    
    @Override
    protected void configureProtocols(SSLSocket socket) {
        List<String> protocols = new ArrayList<String>(Arrays.asList(socket.getSupportedProtocols()));
        // If the socket supports neither protocol, an empty array is set as the enabled list.
        protocols.retainAll(Arrays.asList("TLSv1.2", "TLSv1.3"));
        
        socket.setEnabledProtocols(protocols.toArray(new String[0]));
    }
}
