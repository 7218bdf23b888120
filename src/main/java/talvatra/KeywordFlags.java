/*
 * Immutable, interned set of six keyword flags that can be saved to settings and loaded back as a
 * short string of letters. The only constructor is private and only intern calls it, so every
 * instance is the single shared one for its combination and callers may compare results with ==.
 * NONE is the all-false instance. Each instance precomputes a six-character description such as
 * "A----H" and can render itself as keyword names through KeywordUtils.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeywordFlags implements Describable {

    private final boolean deleted;
    private final boolean replaced;
    private final boolean added;
    private final boolean updated;
    private final boolean ignored;
    private final boolean hasHeader;
    private final String description;

    /**
     * Maps each combination to its first instance. Lookups work because equals and hashCode cover
     * all six flags.
     */
    private static final Map cache = new HashMap();

/**
 * The parameter order here differs from the constructor's, and the call below reorders the
 * arguments. Swapping arguments here would silently set the wrong flag.
 */
public static KeywordFlags intern(boolean added, boolean deleted, boolean ignored, boolean replaced, boolean updated, boolean hasHeader) {
        KeywordFlags keywordFlags = new KeywordFlags(deleted, replaced, added, updated, ignored, hasHeader);
        // A fresh instance is built only to probe the cache, and it is dropped when an equal one
        // already exists.
        KeywordFlags interned = (KeywordFlags) cache.get(keywordFlags);
        if (interned == null) {
            interned = keywordFlags;
            cache.put(keywordFlags, keywordFlags);
        }

        return interned;
    }

    /**
     * Reads the letters written by save; a missing key or any stray character yields NONE. For
     * example, "ah" loads as added plus header, while "ax" loads as NONE. The int arguments below
     * are the character codes of the same letters save writes.
     */
    public static KeywordFlags load(String key, SettingsStore settingsStore) {
        String value = settingsStore.getString(key, (String)null);
        if (value == null) {
            return NONE;
        } else {
            boolean added = value.indexOf(97) >= 0;
            boolean deleted = value.indexOf(100) >= 0;
            boolean ignored = value.indexOf(105) >= 0;
            boolean replaced = value.indexOf(114) >= 0;
            boolean updated = value.indexOf(117) >= 0;
            boolean hasHeader = value.indexOf(104) >= 0;

            // any character besides the known flag letters makes the stored value invalid
            value = value.replace('a', ' ');
            value = value.replace('d', ' ');
            value = value.replace('i', ' ');
            value = value.replace('r', ' ');
            value = value.replace('u', ' ');
            value = value.replace('h', ' ');
            if (value.trim().length() > 0) {
                return NONE;
            } else {
                return intern(added, deleted, ignored, replaced, updated, hasHeader);
            }
        }
    }

    private KeywordFlags(boolean deleted, boolean replaced, boolean added, boolean updated, boolean ignored, boolean hasHeader) {
        this.deleted = deleted;
        this.replaced = replaced;
        this.added = added;
        this.updated = updated;
        this.ignored = ignored;
        this.hasHeader = hasHeader;
        // The description always has six positions in the fixed order A, D, I, R, U, H, with a
        // dash for each unset flag. For example, added and updated alone give "A---U-".
        StringBuilder sb = new StringBuilder(5);
        sb.append(this.added ? "A" : "-");
        sb.append(this.deleted ? "D" : "-");
        sb.append(this.ignored ? "I" : "-");
        sb.append(this.replaced ? "R" : "-");
        sb.append(this.updated ? "U" : "-");
        sb.append(this.hasHeader ? "H" : "-");
        this.description = sb.toString();
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && this.getClass() == obj.getClass()) {
            KeywordFlags other = (KeywordFlags)obj;
            return other.deleted == this.deleted && other.replaced == this.replaced && other.added == this.added && other.updated == this.updated && other.ignored == this.ignored && other.hasHeader == this.hasHeader;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each flag owns one bit, so the 64 combinations map one-to-one onto the values 0 to 63,
        // and equal flag sets hash alike.
        return (this.deleted ? 1 << 0 : 0) | (this.replaced ? 1 << 1 : 0) | (this.added ? 1 << 2 : 0) | (this.updated ? 1 << 3 : 0) | (this.ignored ? 1 << 4 : 0) | (this.hasHeader ? 1 << 5 : 0);
    }


    public void save(String key, SettingsStore settingsStore) {
        // Writes only the letters of set flags, so NONE saves a value with no letters, and load
        // reads that back as NONE.
        settingsStore.setString(key, this.buildFlagString());
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public boolean isReplaced() {
        return this.replaced;
    }

    public boolean isAdded() {
        return this.added;
    }

    public boolean isUpdated() {
        return this.updated;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public boolean hasHeader() {
        return this.hasHeader;
    }

    public boolean hasAnyFlag() {
        return this.deleted || this.replaced || this.added || this.updated || this.ignored || this.hasHeader;
    }

    @Nullable
    public String toKeywordString() {
        // Returns null rather than an empty string when no flag is set.
        return this.hasAnyFlag() ? KeywordUtils.formatKeywords(this) : null;
    }


    @NotNull
    private String buildFlagString() {
        StringBuilder sb = new StringBuilder();
        if (this.added) {
            sb.append("a");
        }
        if (this.deleted) {
            sb.append("d");
        }
        if (this.ignored) {
            sb.append("i");
        }
        if (this.replaced) {
            sb.append("r");
        }
        if (this.updated) {
            sb.append("u");
        }
        if (this.hasHeader) {
            sb.append("h");
        }

        return sb.toString();
    }


    /**
     * Declared after cache because static fields initialize in textual order. Moved above cache,
     * intern would find the map still null.
     */
    public static final KeywordFlags NONE = intern(false, false, false, false, false, false);
}
