package talvatra;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes typed values in settings: constants by their text, lists of texts as lines,
 * paths (with the placeholders of the resolver set for the settings) and lists of sections.
 */
public final class SettingsAccess {

    /**
     * The path resolver of each settings file, by the lock its sections share.
     */
    private static final Map<Object, PlaceholderPathResolver> resolvers = new WeakHashMap<>();

    private SettingsAccess() {
    }

    /**
     * Lets paths of these settings (and all of their file) be stored with placeholders.
     */
    public static void setResolver(@NotNull final SettingsStore store, @NotNull final PlaceholderPathResolver resolver) {
        synchronized (resolvers) {
            resolvers.put(store.getLock(), resolver);
        }
    }

    /**
     * The value whose text is stored under the key, the default if none matches.
     */
    public static <T> T readEnum(@NotNull final String key, final T defaultValue, @NotNull final List<? extends T> values, @NotNull final SettingsStore store) {
        final String text = store.getString(key, null);
        if (text != null) {
            for (final T value : values) {
                if (text.equals(String.valueOf(value))) {
                    return value;
                }
            }
        }
        return defaultValue;
    }

    /**
     * As {@link #readEnum(String, Object, List, SettingsStore)}, with the values being the enum
     * constants of the type, or else its public static fields of the type.
     */
    public static <T> T readEnum(@NotNull final String key, final T defaultValue, @NotNull final Class<T> type, @NotNull final SettingsStore store) {
        final List<T> values = new ArrayList<>();
        if (type.isEnum()) {
            values.addAll(Arrays.asList(type.getEnumConstants()));
        } else {
            for (final Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                    try {
                        values.add(type.cast(field.get(null)));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return readEnum(key, defaultValue, values, store);
    }

    /**
     * Stores the text of the value; null removes it.
     */
    public static void writeEnum(@NotNull final String key, @Nullable final Object value, @NotNull final SettingsStore store) {
        store.setString(key, value == null ? null : String.valueOf(value));
    }

    public static void writeString(@NotNull final String key, @Nullable final String value, @NotNull final SettingsStore store) {
        store.setString(key, value);
    }

    @Nullable
    public static Boolean readBoolean(@NotNull final String key, @NotNull final SettingsStore store) {
        final String text = store.getString(key, null);
        return text == null ? null : Boolean.valueOf(text);
    }

    /**
     * Stores the value; null removes it.
     */
    public static void writeBoolean(@NotNull final String key, @Nullable final Boolean value, @NotNull final SettingsStore store) {
        store.setString(key, value == null ? null : value.toString());
    }

    /**
     * The stored path, null if there is none or it is no valid path.
     */
    @Nullable
    public static Path readPath(@NotNull final String key, @NotNull final SettingsStore store) {
        final String text = store.getString(key, null);
        return text == null ? null : toPath(text, store);
    }

    /**
     * Stores the path; null removes it.
     */
    public static void writePath(@NotNull final String key, @Nullable final Path path, @NotNull final SettingsStore store) {
        if (path == null) {
            store.remove(key);
            return;
        }
        final PlaceholderPathResolver resolver = getResolver(store);
        store.setString(key, resolver != null ? resolver.toPlaceholder(path) : path.toString());
    }

    /**
     * Adds the texts stored as lines under the key to the target and returns it.
     */
    @NotNull
    public static <C extends Collection<String>> C readList(@NotNull final String key, @NotNull final C target, @NotNull final SettingsStore store) {
        final String text = store.getString(key, null);
        if (text != null) {
            for (final String line : text.split("\n")) {
                if (!line.isEmpty()) {
                    target.add(line);
                }
            }
        }
        return target;
    }

    /**
     * Stores the texts of the items as lines under the key.
     */
    public static void writeList(@NotNull final String key, @NotNull final Collection<?> items, @NotNull final SettingsStore store) {
        final StringBuilder text = new StringBuilder();
        for (final Object item : items) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item);
        }
        store.setString(key, text.toString());
    }

    /**
     * Adds the paths stored as lines under the key to the target and returns it; invalid ones are
     * left out.
     */
    @NotNull
    public static List<Path> readPaths(@NotNull final String key, @NotNull final List<Path> target, @NotNull final SettingsStore store) {
        for (final String text : readList(key, new ArrayList<>(), store)) {
            final Path path = toPath(text, store);
            if (path != null) {
                target.add(path);
            }
        }
        return target;
    }

    /**
     * Adds what the reader makes of each section of the list to the target and returns it; sections
     * it makes nothing (null) of are left out.
     */
    @NotNull
    public static <T, C extends Collection<T>> C readList(@NotNull final SettingsList list, @NotNull final C target,
                                                          @NotNull final Function<SettingsStore, ? extends T> reader) {
        list.read(() -> {
            for (final SettingsStore entry : list.getEntries()) {
                final T item = reader.apply(entry);
                if (item != null) {
                    target.add(item);
                }
            }
            return null;
        });
        return target;
    }

    /**
     * Replaces the sections of the list by one per item, each written by the item, and saves them.
     */
    public static void writeList(@NotNull final Collection<? extends Persistable> items, @NotNull final SettingsList list) {
        list.write(items, (item, entry) -> item.store(entry));
    }

    @Nullable
    private static Path toPath(@NotNull final String text, @NotNull final SettingsStore store) {
        final PlaceholderPathResolver resolver = getResolver(store);
        try {
            return resolver != null ? resolver.resolve(text) : Path.of(text);
        } catch (InvalidPathException e) {
            return null;
        }
    }

    @Nullable
    private static PlaceholderPathResolver getResolver(@NotNull final SettingsStore store) {
        synchronized (resolvers) {
            return resolvers.get(store.getLock());
        }
    }
}
