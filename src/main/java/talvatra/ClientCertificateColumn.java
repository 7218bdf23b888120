/*
 * Table column headed "Client Certificate" that shows each SslServerTrust row's client certificate
 * path as display text, or null when the row has none.
 */
package talvatra;

import com.miratra.util.io.PathNames;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class ClientCertificateColumn extends TextColumn {
	public ClientCertificateColumn() {
		super("Client Certificate");
	}

	@Override
	protected String toText(@NotNull final Object _element) {
		// The cast expects every row element to be an SslServerTrust; any other type throws
		// ClassCastException.
		return clientCertificateText((SslServerTrust) _element);
	}

	protected String clientCertificateText(@NotNull final SslServerTrust rowElement) {
		Path clientCertificate = rowElement.getClientCertificate();
		return clientCertificate != null ? PathNames.toDisplayString(clientCertificate) : null;
	}
}
