package talvatra;

/**
 * Keeps the externals known for a repository root; refresh reads their definitions again after
 * the svn:externals properties may have changed.
 */
public interface ExternalsResolver {

    void refresh();
}
