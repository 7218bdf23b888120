package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell check configuration: the known dictionaries and which of them checks the text, one
 * chosen by the user, all of them, or the one that matches the text best.
 */
public final class ConfigurationRegistry {
    private final List<SpellDictionary> dictionaries = new ArrayList<>();
    @Nullable
    private SpellDictionary selected;
    private boolean useAll;
    @Nullable
    private SpellDictionary bestMatching;

    /**
     * The settings section and the application are those the dictionaries belong to; the active
     * dictionary, if any, is the one chosen.
     */
    public ConfigurationRegistry(@NotNull final SettingsStore section, @NotNull final Application application, @Nullable final SpellDictionary activeDictionary) {
        if (activeDictionary != null) {
            dictionaries.add(activeDictionary);
        }
        this.selected = activeDictionary;
    }

    /**
     * All known dictionaries; changes to the list change the configuration.
     */
    @NotNull
    public List getDictionaries() {
        return dictionaries;
    }

    /**
     * The dictionary chosen by the user, or null when all are used or the best matching one.
     */
    @Nullable
    public SpellDictionary getSelected() {
        return selected;
    }

    public void select(@NotNull final SpellDictionary dictionary) {
        selected = dictionary;
        useAll = false;
    }

    public boolean isUseAll() {
        return useAll;
    }

    public void useAll() {
        selected = null;
        useAll = true;
    }

    /**
     * Drops the chosen dictionary, so that the best matching one is determined again.
     */
    public void recheck() {
        selected = null;
        useAll = false;
        bestMatching = dictionaries.isEmpty() ? null : dictionaries.get(0);
    }

    /**
     * The dictionary that checks the text: the chosen one, else the best matching one, else the
     * first known one; null without dictionaries.
     */
    @Nullable
    public SpellDictionary getDictionary() {
        if (selected != null) {
            return selected;
        }
        if (bestMatching != null && dictionaries.contains(bestMatching)) {
            return bestMatching;
        }
        return dictionaries.isEmpty() ? null : dictionaries.get(0);
    }

    @NotNull
    public String getStatusText() {
        if (useAll) {
            return "Using all dictionaries";
        }
        final SpellDictionary dictionary = getDictionary();
        return dictionary != null ? "Using dictionary " + dictionary.getName() : "No dictionary";
    }
}
