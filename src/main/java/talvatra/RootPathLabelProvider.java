/*
 * Column label provider that shows each path in the root-path table as its display string, passed
 * through the shared PathFormatter.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathFormatter;
import com.miratra.util.io.PathNames;

class RootPathLabelProvider extends LabelProvider {
    private final PathFormatter pathFormatter = PathFormatter.getInstance();
    final ChangeRootPathsDialog dialog;

    RootPathLabelProvider(ChangeRootPathsDialog dialog, String header) {
        super(header);
        this.dialog = dialog;
    }

    public String formatPath(@NotNull Path path) {
        return this.pathFormatter.format(PathNames.toDisplayString(path));
    }

    @Override
    public String getText(@NotNull Object item) {
        // Items must be Paths; any other type throws ClassCastException.
        return this.formatPath((Path)item);
    }
}
