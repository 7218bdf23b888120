/*
 * Contract shared by password and private-key logins: marking acceptance, checking completeness,
 * loading from a possibly null credential store, and describing itself.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface Authentication {

    void setAccepted(boolean accepted);

    boolean isComplete();

    boolean accepts(@Nullable CredentialStore credentialStore);

    void describeTo(StringBuilder result);

}
