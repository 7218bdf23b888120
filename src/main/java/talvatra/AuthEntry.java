/*
 * Pairs a passphrase with a display label, so ConnectionInfoColumn can list several credentials of
 * one realm as "label: value".
 */
package talvatra;

final class AuthEntry {

    private final Passphrase authentication;
    private final String label;

    public AuthEntry(Passphrase authentication, String label) {
        this.authentication = authentication;
        this.label = label;
    }

    public Passphrase getAuthentication() {
        return authentication;
    }

    public String getLabel() {
        return label;
    }

}
