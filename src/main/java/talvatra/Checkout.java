package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Files fetched by a {@link CheckoutBuilder}: for each source its local copy and properties, or the
 * error that kept it from being fetched.
 */
final class Checkout {

    private final Map<PathRevision, Path> paths;
    private final Map<PathRevision, SubversionException> errors;
    private final Map<PathRevision, Set<SvnProperty>> properties;

    Checkout(Map<PathRevision, Path> paths, Map<PathRevision, SubversionException> errors,
             Map<PathRevision, Set<SvnProperty>> properties) {
        this.paths = paths;
        this.errors = errors;
        this.properties = properties;
    }

    @Nullable
    public Path getLocalPath(@NotNull PathRevision source) {
        return paths.get(source);
    }

    @Nullable
    public SubversionException getError(@NotNull PathRevision source) {
        return errors.get(source);
    }

    @NotNull
    public Set<SvnProperty> getPropertyNames(@NotNull PathRevision source) {
        final Set<SvnProperty> items = properties.get(source);
        return items != null ? items : Collections.emptySet();
    }
}
