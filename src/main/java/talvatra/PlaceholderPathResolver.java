/*
 * Converts between stored path strings with placeholder prefixes and real paths, based on the
 * application's installation and settings directories. resolve expands a known prefix and leaves
 * other strings as they are. toPlaceholder replaces the registered directories through the
 * placeholder map.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.PathResolver;
import com.miratra.util.io.PlaceholderMap;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderPathResolver implements PathResolver {
    private final String installationPath;
    private final String settingsPath;
    private final PlaceholderMap placeholders;

    /**
     * Both directories are normalized once and registered with the map that toPlaceholder uses.
     */
    public PlaceholderPathResolver(com.miratra.sc.application.ApplicationContext applicationInfo) {
        this.installationPath = PathNames.normalize(applicationInfo.getInstallationDirectory());
        this.settingsPath = PathNames.normalize(applicationInfo.getSettingsDirectory());
        this.placeholders = PlaceholderMap.create();
        this.placeholders.put("${talvatra.installation}", this.installationPath);
        this.placeholders.put("${talvatra.settings}", this.settingsPath);
    }

    @Override
    @Nullable
    public Path resolve(@NotNull String placeHolder) {
        String path = placeHolder;
        // Prefixes are tried in order. For example, "${talvatra.settings}/x.yml" becomes the
        // settings directory followed by "/x.yml".
        if (path.startsWith("${talvatra.installation}")) {
            path = this.installationPath + path.substring("${talvatra.installation}".length());
        } else if (path.startsWith("${talvatra.settings}")) {
            path = this.settingsPath + path.substring("${talvatra.settings}".length());
        } else if (this.placeholders.getPlaceholders().contains("~") && path.startsWith("~/")) {
            path = HostPaths.home + path.substring(1);
        } else {
            // "${talvatra.home}" resolves to the settings directory as well, with or without a
            // leading slash; a path with no known prefix is used as it is.
            String settingsPlaceholder = "${talvatra.home}";
            if (path.startsWith("${talvatra.home}")) {
                path = this.settingsPath + path.substring("${talvatra.home}".length());
            } else if (path.startsWith("/${talvatra.home}")) {
                // The extra character removed is the leading slash, so "/${talvatra.home}/a"
                // becomes the settings directory followed by "/a".
                path = this.settingsPath + path.substring("${talvatra.home}".length() + 1);
            }
        }
        return PathNames.toPath(path);
    }

    @Override
    @NotNull
    public String toPlaceholder(@NotNull Path path) {
        // Normalizing first lets the registered directories, which were normalized the same way,
        // be matched and replaced.
        String normalizedPath = PathNames.normalize(path);
        String result = this.placeholders.replace(normalizedPath);
        return result;
    }
}
