package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the passphrase that settings refer to by its id.
 */
public interface PassphraseFactory {

    @NotNull
    Passphrase create(int id);
}
