package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The services a context is configured with, handed on to the commands run in it.
 */
public interface ConfigurationSource {
    ContextServices getServices();

    @NotNull
    AuxiliaryServices getAuxiliaryServices();

    @NotNull
    ChildProvider getChildProvider();

    @NotNull
    WorkingCopyModelHolder getWorkingCopyModelHolder();
}
