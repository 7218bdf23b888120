/*
 * ModelProvider backed by AppServices: each getModel call returns the credentials configuration
 * from the wrapped services object.
 */
package talvatra;

import com.miratra.talvatra.AppServices;

import org.jetbrains.annotations.NotNull;

public final class SvnModelProvider implements ModelProvider {

    private final AppServices wrapped;

    public SvnModelProvider(@NotNull AppServices wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public RepositoryConfiguration getModel() {
        return wrapped.getCredentials();
    }

}
