package talvatra;

/**
 * The nodes resolved for one shell command; it lives as long as the command and locates the
 * command's paths as repository locations.
 */
public final class ShellCache extends DefaultSourceUrlResolver implements NodeResolver {
}
