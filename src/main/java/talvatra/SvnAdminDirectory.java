package talvatra;

/**
 * The administrative directory Subversion keeps at the root of a working copy.
 */
public final class SvnAdminDirectory {

    public static final String ADMIN_DIRECTORY_NAME = ".svn";
    public static final FileKey ADMIN_DIRECTORY = FileKey.fromString(ADMIN_DIRECTORY_NAME);

    private SvnAdminDirectory() {
    }
}
