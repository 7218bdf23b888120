package talvatra;

/**
 * The nodes resolved for one shell command; it lives as long as the command.
 */
public final class ShellCache implements NodeResolver {
}
