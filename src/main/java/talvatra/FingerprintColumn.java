/*
 * Table column headed "Fingerprint" that shows each SslServerTrust row's stored fingerprint text,
 * which may be null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class FingerprintColumn extends TextColumn {
	public FingerprintColumn() {
		super("Fingerprint");
	}

	@Override
	protected String toText(@NotNull final Object _element) {
		return fingerprintText((SslServerTrust) _element);
	}

	protected String fingerprintText(@NotNull final SslServerTrust rowElement) {
		return rowElement.getFingerprint();
	}
}
