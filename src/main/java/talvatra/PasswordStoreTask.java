package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The action on the password store that its handle offers; no part of the program carries it out,
 * so it stands disabled like {@link PlaceholderAction}.
 */
final class PasswordStoreTask extends DisabledAction {
    PasswordStoreTask(@NotNull final PasswordStore store, @NotNull final ActionContext2 context) {
    }
}
