/*
 * Creates a new PassphraseProvider on each call, all sharing the passphrase given at construction,
 * each bound to the credential store of the context passed in.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PassphraseProviderFactory implements ProviderFactory {
    private final Passphrase passphrase;

    public PassphraseProviderFactory(@NotNull Passphrase passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SettingAction createProvider(@Nullable ActionContext2 context) {
        return new PassphraseProvider(this.passphrase, context);
    }
}
