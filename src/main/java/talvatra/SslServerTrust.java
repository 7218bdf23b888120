/*
 * Settings entry for one SSL realm. It keeps the fixed realm, a fingerprint, a client certificate
 * path, a password object created on demand, and an accepted flag. Each setter writes its value
 * straight through to the settings store. load returns null when no realm is stored, while create
 * stores the realm and marks the entry accepted.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SslServerTrust extends AbstractSettingsEntry {
	private final PassphraseStore store;

	private final String realm;
	@Nullable
	private String fingerprint;
	@Nullable
	private Path clientCertificate;
	@Nullable
	private Passphrase clientCertificatePassword;
	private boolean accepted;

	@Nullable
	public static SslServerTrust load(@NotNull final SettingsStore settings, @NotNull final PassphraseStore store) {
		// The realm key marks a stored entry; without it load returns null instead of an entry.
		final String realm = settings.getString("realm", null);
		if (realm == null) {
			return null;
		}

		final SslServerTrust trust = new SslServerTrust(realm, settings, store);

		trust.fingerprint = settings.getString("fingerprint", null);
		trust.clientCertificate = SettingsAccess.readPath("clientCertificate", settings);
		// May be null here; getClientCertificatePassword creates a delegating one on first use.
		trust.clientCertificatePassword = store.findPassphrase(settings, "clientCertificatePassword");
		// "accepted" wins when present; otherwise "accepted2" is used, and false when neither is
		// set.
		trust.accepted = settings.getBoolean("accepted", settings.getBoolean("accepted2", false));

		return trust;
	}

	@NotNull
	public static SslServerTrust create(@NotNull final String realm, @NotNull final SettingsStore settings, @NotNull final PassphraseStore store) {
		settings.setString("realm", realm);

		final SslServerTrust trust = new SslServerTrust(realm, settings, store);
		// Goes through setAccepted, so "accepted" is written to the store and the password check
		// runs just as for a later change.
		trust.setAccepted(true);

		return trust;
	}

	private SslServerTrust(@NotNull final String realm, final SettingsStore settings, final PassphraseStore store) {
		super(settings);
		this.realm = realm;
		this.store = store;
	}

	public String getRealm() {
		return realm;
	}

	@Nullable
	public synchronized String getFingerprint() {
		return fingerprint;
	}

	public synchronized void setFingerprint(@NotNull final String fingerprint) {
		this.fingerprint = fingerprint;
		// Written through at once, so the store matches the field after every call.
		SettingsAccess.writeString("fingerprint", fingerprint, settings);
	}

	@Nullable
	public synchronized Path getClientCertificate() {
		return clientCertificate;
	}

	public synchronized void setClientCertificate(@NotNull final Path certificate) {
		this.clientCertificate = certificate;
		SettingsAccess.writePath("clientCertificate", certificate, settings);
	}

	public Passphrase getClientCertificatePassword() {
		if (clientCertificatePassword == null) {
			// Created on first request when load found no stored passphrase, and kept for later
			// calls.
			clientCertificatePassword = DelegatingPassphrase.create("clientCertificatePassword", settings, store);
		}
		return clientCertificatePassword;
	}

	public synchronized boolean isAccepted() {
		return accepted;
	}

	public synchronized void setAccepted(final boolean accepted) {
		this.accepted = accepted;
		// The getter makes sure a password object exists before forgetIfRequested receives it
		// together with the new flag.
		PassphraseUtils.forgetIfRequested(getClientCertificatePassword(), accepted);
		settings.setBoolean("accepted", accepted);
	}
}
