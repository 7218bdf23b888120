/*
 * Holds a display name and a parsed repository URL, read from or written to a SettingsStore under
 * the keys "name" and "url". fromPreferences returns null when either key is missing or the URL
 * fails to parse. create writes both keys before building the entry.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

/**
 * <p>Represents a named repository URL stored in the settings.</p>
 */
public class SavedRepositoryEntry {

    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.repository");

    @Nullable
    public static SavedRepositoryEntry fromPreferences(SettingsStore store) {
        String name = store.getString("name", null);
        SvnUrl url = null;

        // A CacheException from parsing is logged and leaves url null, so the method returns null
        // instead of throwing.
        try {
            String urlString = store.getString("url", null);
            url = urlString != null ? SvnUrl.parse(urlString) : null;
        }
        catch (CacheException e) {
            LOG.error(e.getMessage());
        }

        if (name == null || url == null) {
            return null;
        }

        return new SavedRepositoryEntry(name, url);
    }

    public static SavedRepositoryEntry create(String name, SvnUrl url, SettingsStore store) {
        store.setString("name", name);
        // The URL is stored through getUrl(), the string form that fromPreferences later parses
        // back.
        store.setString("url", url.getUrl());
        return new SavedRepositoryEntry(name, url);
    }

    private final String name;
    private final SvnUrl url;

    // ----------------------------------------------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------------------------------------------

    private SavedRepositoryEntry(String name, SvnUrl url) {
        this.name = name;
        this.url = url;
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        // Shows the name followed by the URL's toString in parentheses.
        return this.name + " (" + this.url + ")";
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Getters and setters
    // ----------------------------------------------------------------------------------------------------------------

    public String getName() {
        return this.name;
    }

    public SvnUrl getUrl() {
        return this.url;
    }
}
