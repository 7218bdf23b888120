package talvatra;

import com.miratra.sc.application.Application;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The spell check configuration: the known dictionaries and which of them checks the text, one
 * chosen by the user, all of them, or the one that matches the text best.
 */
public final class ConfigurationRegistry {
    @NotNull
    private final SettingsStore section;
    private final List<SpellDictionary> dictionaries = new ArrayList<>();
    @Nullable
    private SpellDictionary selected;
    private boolean useAll;
    @Nullable
    private SpellDictionary bestMatching;

    /**
     * The settings section and the application are those the dictionaries belong to: the section
     * keeps the dictionaries the user set up and the choice among them, and the dictionaries
     * (.dic with its .aff beside it) in the dict directory of the installation are known as well.
     * The active dictionary, if any, is the one chosen.
     */
    public ConfigurationRegistry(@NotNull final SettingsStore section, @NotNull final Application application, @Nullable final SpellDictionary activeDictionary) {
        this.section = section;
        SettingsAccess.readList(section.getList("dictionaries"), dictionaries, SpellDictionary::read);
        addInstalled(application.getInstallationPath().resolve("dict"));
        if (activeDictionary != null) {
            selected = find(activeDictionary.getFile());
            if (selected == null) {
                dictionaries.add(activeDictionary);
                selected = activeDictionary;
            }
        }
        useAll = selected == null && section.getBoolean("useAll", false);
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
        write();
    }

    public boolean isUseAll() {
        return useAll;
    }

    public void useAll() {
        selected = null;
        useAll = true;
        write();
    }

    /**
     * Drops the chosen dictionary, so that the best matching one is determined again.
     */
    public void recheck() {
        selected = null;
        useAll = false;
        bestMatching = dictionaries.isEmpty() ? null : dictionaries.get(0);
        write();
    }

    /**
     * Replaces the known dictionaries, as the preferences list them; a chosen dictionary no longer
     * among them is dropped.
     */
    public void setDictionaries(@NotNull final Collection entries) {
        dictionaries.clear();
        dictionaries.addAll(entries);
        if (selected != null && !dictionaries.contains(selected)) {
            selected = null;
        }
        write();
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

    /**
     * Stores the dictionaries and the choice among them in the section.
     */
    private void write() {
        if (selected != null) {
            selected.write(section.getChild("activeDictionary"));
        } else {
            section.remove("activeDictionary");
        }
        section.setBoolean("useAll", useAll);
        // Writing the list saves the settings.
        section.getList("dictionaries").write(dictionaries, SpellDictionary::write);
    }

    /**
     * Adds the dictionaries of the directory that are not known yet, named after their files
     * ("en_US.dic" is "en_US").
     */
    private void addInstalled(@NotNull final Path directory) {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(directory, "*.dic")) {
            for (final Path file : files) {
                if (find(file) == null) {
                    final SpellDictionary dictionary = new SpellDictionary();
                    final String name = file.getFileName().toString();
                    dictionary.setName(name.substring(0, name.length() - ".dic".length()));
                    dictionary.setFile(file);
                    dictionaries.add(dictionary);
                }
            }
        } catch (NoSuchFileException e) {
            // an installation without dictionaries
        } catch (IOException e) {
            LoggerFactory.getLogger("spellcheck").warn("Failed to list dictionaries in " + directory + ": " + e.getMessage());
        }
    }

    @Nullable
    private SpellDictionary find(@Nullable final Path file) {
        for (final SpellDictionary dictionary : dictionaries) {
            if (dictionary.getFile() != null && dictionary.getFile().equals(file)) {
                return dictionary;
            }
        }
        return null;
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
