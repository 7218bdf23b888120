/*
 * Host whose source is always one fixed path, wrapped once in a PathListSource at construction;
 * everything else is forwarded to the wrapped host.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathContext extends ForwardingContext
{

    private final PathListSource pathRoot;

    public PathContext(Path path, Host delegate) {
        super(delegate);
        this.pathRoot = new PathListSource(Collections.singletonList(path));
    }

    @Override
    public @NotNull SourceUrl getSource() {
        assert pathRoot != null;
        return this.pathRoot;
    }

    @Override
    public @Nullable SourceUrl findSource() {
        return this.pathRoot;
    }

}
