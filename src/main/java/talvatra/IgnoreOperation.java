package talvatra;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds paths to the svn:ignore property of their directories: with a pattern, the pattern is added
 * to each directory; without one, the names of the paths themselves.
 */
public final class IgnoreOperation implements CommandExecutor {
    /**
     * The local states of the items that can be ignored.
     */
    public static final Set ignoredKinds = Collections.singleton(SvnNodeKind.UNVERSIONED);
    /**
     * The statuses of the files that can be ignored.
     */
    public static final Set ignoredStatuses = CollectionUtils.setOf(CollectionUtils.UNVERSIONED);

    private static final String IGNORE_PROPERTY = "svn:ignore";

    @NotNull
    private final List<Path> paths;
    @Nullable
    private final String pattern;

    public IgnoreOperation(@NotNull final List<Path> paths, @Nullable final String pattern) {
        this.paths = paths;
        this.pattern = pattern;
    }

    @Nullable
    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ActionContext context, @NotNull final ActionProgress progress,
                              @NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) {
        final Map<Path, Set<String>> entriesByDirectory = new LinkedHashMap<>();
        for (Path path : paths) {
            final Path directory = path.getParent();
            if (directory == null) {
                continue;
            }
            entriesByDirectory.computeIfAbsent(directory, d -> new LinkedHashSet<>())
                              .add(pattern != null ? pattern : path.getFileName().toString());
        }

        final SvnOperations operations = session.createSession(context.startOperation(handler, cancelToken));
        for (Map.Entry<Path, Set<String>> entry : entriesByDirectory.entrySet()) {
            if (cancelToken.isCancelled()) {
                return null;
            }
            final Path directory = entry.getKey();
            final Set<String> lines = new LinkedHashSet<>();
            final byte[] value = (byte[]) operations.getProperties(directory).get(IGNORE_PROPERTY);
            if (value != null) {
                for (String line : new String(value, StandardCharsets.UTF_8).split("\r?\n")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line);
                    }
                }
            }
            lines.addAll(entry.getValue());
            final byte[] newValue = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
            operations.setPropertyLocal(Collections.singleton(directory), IGNORE_PROPERTY, newValue, Depth3.EMPTY, null, false);
        }
        return null;
    }
}
