/*
 * Progress task that adds one word to a SpellDictionary and then tells the listener to update. Its
 * display name comes from ActionContext.getAddWordText().
 */
package talvatra;

import org.dts.spell.dictionary.SpellDictionary;
import org.dts.spell.dictionary.SpellDictionaryException;
import org.jetbrains.annotations.NotNull;

final class AddWordToDictionaryAction extends AbstractProgressTask {
    private final SpellCheckListener listener;
    private final SpellDictionary dictionary;
    private final String word;
    private final ActionContext2 context;

    public AddWordToDictionaryAction(@NotNull final SpellDictionary dictionary,
                                     @NotNull final SpellCheckListener listener,
                                     @NotNull final String word,
                                     @NotNull final ActionContext2 context) {
        this.listener = listener;
        this.dictionary = dictionary;
        this.word = word;
        this.context = context;
        setName(ActionContext.getAddWordText());
    }


    @Override
    protected void execute() {
        // A SpellDictionaryException is shown in a dialog instead of propagating, and
        // listener.update() still runs afterwards; any other exception skips the update.
        try {
            dictionary.addWord(word);
        } catch (final SpellDictionaryException e) {
            Dialogs.showMessage("scSpellCheckAddWordFailed", "Spell Check",
                    "Could not add word to dictionary.", "Details: " + e.getMessage(), false, context);
        }
        listener.update();
    }
}
