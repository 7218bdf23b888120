/*
 * Holds client options for a Subversion client and pushes them into a JavaHL config through apply.
 * The setters only record values. apply writes the flags and the chosen ignore list back to the
 * config, reads the config's global-ignores into ignores, and loads a MIME-type map from the file
 * the config names. Until apply runs, getMimeTypes returns null and getIgnores reports the
 * built-in default list. getIgnores and apply both choose between global and custom patterns using
 * the same three-way rule set by setIgnoreSource.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

public class ClientSettings {
    /**
     * Split on single whitespace characters, so it holds one pattern per space-separated word; it
     * serves as the ignore list until apply replaces it.
     */
    private static final String[] defaultIgnores = "*.o *.lo *.la *.al .libs *.so *.so.[0-9]* *.a *.pyc *.pyo *.rej *~ #*# .#* .*.swp .DS_Store".split("\\s");

    public static ClientSettings create() {
        return new ClientSettings();
    }

    private boolean useCommitTimes;
    private boolean enableAutoProps;
    private boolean useGlobalIgnores = true;
    private String[] ignores;
    /**
     * Consulted only when useGlobalIgnores is false; when it is also null, an empty list applies.
     */
    private IgnorePatterns customIgnores;
    private @Nullable
    Predicate filter;
    private String label;
    private NeedsLockMode callback;
    private String workingDir;
    private IgnorePatterns preservedConflictExts;
    private Map mimeTypes;
    /**
     * Returned as bytes by getContentBytes, which uses the platform default charset.
     */
    private final String content = Preferences.CONTENT;
    private boolean applied;

    private ClientSettings() {
        useGlobalIgnores = true;
        ignores = defaultIgnores;
    }

    public String getLabel() {
        return this.label;
    }

    public Predicate getFilter() {
        return this.filter;
    }

    public Map getMimeTypes() {
        return this.mimeTypes;
    }

    public String getWorkingDir() {
        return this.workingDir;
    }

    public NeedsLockMode getCallback() {
        return this.callback;
    }

    /**
     * Also loads the MIME map first, so a missing or unreadable mime-types file leaves mimeTypes
     * null even after a successful apply.
     */
    public void apply(ISVNConfig config) {
        ISVNConfig.Category category = config.config();
        mimeTypes = loadMimeTypes(config);

        try {
            // Only ever switches the option on; a false local flag leaves whatever the config
            // already holds. A SubversionException is swallowed so the remaining settings are
            // still applied.
            if (useCommitTimes && !category.get("miscellany", "use-commit-times", false))
                category.set("miscellany", "use-commit-times", true);
        } catch (SubversionException e) {
        }

        try {
            if (enableAutoProps && !category.get("miscellany", "enable-auto-props", false))
                category.set("miscellany", "enable-auto-props", true);
        } catch (SubversionException e) {
        }

        // When the key is absent, the fallback is the same pattern list as defaultIgnores.
        String globalIgnores = category.get("miscellany", "global-ignores", "*.o *.lo *.la *.al .libs *.so *.so.[0-9]* *.a *.pyc *.pyo *.rej *~ #*# .#* .*.swp .DS_Store");
        // Overwrites ignores from the config whatever useGlobalIgnores says; a double space yields
        // an empty element, e.g. "*.o  *.a" becomes ["*.o", "", "*.a"].
        ignores = globalIgnores != null ? globalIgnores.split("\\s") : new String[0];
        String ignoresStr;
        // With global ignores this writes back the value just read; otherwise the custom patterns
        // joined by spaces, or an empty string, replace it in the config.
        if (this.useGlobalIgnores)
            ignoresStr = globalIgnores;
        else if (this.customIgnores != null)
            ignoresStr = this.customIgnores.join(' ');
        else
            ignoresStr = "";

        category.set("miscellany", "global-ignores", ignoresStr);
        // Left untouched in the config unless a list was set.
        if (this.preservedConflictExts != null)
            category.set("miscellany", "preserved-conflict-file-exts", this.preservedConflictExts.join(' '));

        applied = true;
    }

    /**
     * Mirrors the choice in apply: the global list last read (or the default before apply), the
     * custom patterns, or an empty array.
     */
    public String[] getIgnores() {
        if (this.useGlobalIgnores)
            return ignores;
        else if (this.customIgnores != null)
            return this.customIgnores.toArray();
        else
            return new String[0];
    }

    public void setUseCommitTimes(boolean useCommitTimes) {
        this.useCommitTimes = useCommitTimes;
    }

    public void setEnableAutoProps(boolean enableAutoProps) {
        this.enableAutoProps = enableAutoProps;
    }

    /**
     * The custom patterns are kept even when useGlobalIgnores is true, but they are used only
     * while it is false.
     */
    public void setIgnoreSource(boolean useGlobalIgnores, IgnorePatterns ignores) {
        this.useGlobalIgnores = useGlobalIgnores;
        this.customIgnores = ignores;
    }

    public void setFilter(@Nullable Predicate filter) {
        this.filter = filter;
    }

    /**
     * Tells the names of files to treat as binary whatever their content (the filter read by
     * getFilter); null for none.
     */
    public void setBinaryPatternFilter(@Nullable Predicate binaryPatternFilter) {
        this.filter = binaryPatternFilter;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCallback(NeedsLockMode callback) {
        this.callback = callback;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public void setPreservedConflictExts(IgnorePatterns ignores) {
        this.preservedConflictExts = ignores;
    }

    public byte[] getContentBytes() {
        return this.content.getBytes();
    }

    /**
     * Reads mime.types-style lines, each a MIME type followed by extensions. For example,
     * "text/plain txt text" maps txt and text to text/plain. A later line wins for a repeated
     * extension. Lines with fewer than two tokens are skipped. Any IOException discards the
     * partial map and returns null.
     */
    private Map loadMimeTypes(ISVNConfig config) {
        String path = config.config().get("miscellany", "mime-types-file", null);
        if (path == null) {
            return null;
        } else {
            Map types = new HashMap();

            try (BufferedReader br = new BufferedReader(new FileReader(path))) {
                List segments = new LinkedList();
                String line;

                while ((line = br.readLine()) != null) {
                    // Only lines whose very first character is '#' count as comments; an indented
                    // '#' is read as a token.
                    if (!line.startsWith("#")) {
                        // The list is reused across lines, so it must be cleared before each one.
                        segments.clear();
                        StringTokenizer tokenizer = new StringTokenizer(line, " \t");

                        while (tokenizer.hasMoreTokens()) {
                            String segment = tokenizer.nextToken();
                            if (!"".equals(segment)) {
                                segments.add(segment);
                            }
                        }

                        if (segments.size() >= 2) {
                            String mime = (String) segments.get(0);

                            for (int i = 1; i < segments.size(); ++i) {
                                String ext = (String) segments.get(i);
                                types.put(ext, mime);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                return null;
            }

            return types;
        }
    }
}
