package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the Subversion environment (client settings, authentication, session) that a command
 * runs with; each call gives a new one.
 */
@FunctionalInterface
public interface SvnEnvironmentFactory {
    @NotNull
    SvnContext createSvnEnvironment();
}
