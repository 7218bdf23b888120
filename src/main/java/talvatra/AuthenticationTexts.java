/*
 * Holds the fixed English captions and hints for the authentication UI, grouped into option names,
 * password, public-key and login sections. Each getter returns a constant literal, so callers get
 * the same text on every call and nothing here depends on locale or state.
 */
package talvatra;

final class AuthenticationTexts {

    // Authentication options

    public static String getAuthenticationLabel() {
        return "Authentication";
    }

    public static String getPasswordOption() {
        return "Password";
    }

    public static String getPublicKeyAuthenticationLabel() {
        return "Public/Private-Key-Authentication";
    }

    public static String getSystemAuthenticationLabel() {
        return "System Authentication";
    }

    // Password

    public static String getPasswordTitle() {
        // Returns the same text as getPasswordOption, but as a separate getter used for the title.
        return "Password";
    }

    // Public key

    public static String getPrivateKeyFileLabel() {
        return "Private Key File";
    }

    public static String getPassphraseLabel() {
        return "Passphrase";
    }

    public static String getPrivateKeyFileHint() {
        return "Please enter a valid private key file.";
    }

    // Login

    public static String getLoginNameLabel() {
        return "Login Name";
    }

    public static String getLoginNameHint() {
        return "Please enter your user name (account name) for the shell.";
    }

    public static String getServerLabel() {
        return "Server";
    }

    public static String getLoginLabel() {
        return "Login";
    }

}
