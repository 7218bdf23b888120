package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes URLs, peg revisions and repository paths in settings, as text.
 */
public final class SvnValueStore {

    private SvnValueStore() {
    }

    /**
     * The stored URL; null if there is none or it is no valid URL.
     */
    @Nullable
    public static SvnUrl getRevision(@NotNull final SettingsStore store, @NotNull final String key) {
        return parse(store.getString(key, null));
    }

    /**
     * Stores the URL; null removes it.
     */
    public static void putRevision(@NotNull final SettingsStore store, @NotNull final String key, @Nullable final SvnUrl url) {
        store.setString(key, url == null ? null : getPathString(url));
    }

    /**
     * Adds the valid URLs stored as lines under the key to the target.
     */
    public static void getRevisions(@NotNull final SettingsStore store, @NotNull final String key, @NotNull final List<SvnUrl> target) {
        for (final String text : SettingsAccess.readList(key, new ArrayList<>(), store)) {
            final SvnUrl url = parse(text);
            if (url != null) {
                target.add(url);
            }
        }
    }

    public static void putRevisions(@NotNull final SettingsStore store, @NotNull final String key, @NotNull final List<SvnUrl> urls) {
        final List<String> texts = new ArrayList<>(urls.size());
        for (final SvnUrl url : urls) {
            texts.add(getPathString(url));
        }
        SettingsAccess.writeList(key, texts, store);
    }

    /**
     * The stored peg revision: the URL under the key, the revision under key + ".revision" (none
     * for HEAD).
     */
    @Nullable
    public static PegRevision getPegRevision(@NotNull final SettingsStore store, @NotNull final String key) {
        final long revision = store.getLong(key + ".revision", -1L);
        return PegRevision.ofRevisionNumber(getRevision(store, key), revision);
    }

    public static void putPegRevision(@NotNull final SettingsStore store, @NotNull final String key, @Nullable final PegRevision peg) {
        putRevision(store, key, peg == null ? null : peg.getUrl());
        final Long revision = peg == null ? null : peg.getRevision();
        store.setString(key + ".revision", revision == null ? null : revision.toString());
    }

    /**
     * The stored repository path; null if there is none.
     */
    @Nullable
    public static FileKey getRevisionRange(@NotNull final SettingsStore store, @NotNull final String key) {
        final String text = store.getString(key, null);
        return text == null ? null : FileKey.fromString(text);
    }

    public static void putRevisionRange(@NotNull final SettingsStore store, @NotNull final String key, @Nullable final FileKey path) {
        store.setString(key, path == null ? null : path.getPath());
    }

    /**
     * The text a URL is stored as.
     */
    @NotNull
    public static String getPathString(@NotNull final SvnUrl url) {
        return url.getUrl();
    }

    @Nullable
    private static SvnUrl parse(@Nullable final String text) {
        if (text == null) {
            return null;
        }
        try {
            return SvnUrl.parseNormalized(text);
        } catch (CacheException e) {
            return null;
        }
    }
}
