/*
 * Ties a repository access object to one path and one fixed revision. The path is stored relative
 * to the repository root URL, or relative to the session URL when it is not under the root.
 * Factory methods choose the revision: an explicit one from a peg location or path-revision pair,
 * or the latest revision when the peg has none. Every query then asks the access object about that
 * path at that revision: node kind, child entries with optional properties, or a directory's own
 * properties. Listing properties also reports progress text through the given task.
 */
package talvatra;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class NodeHandle {
    public static NodeHandle openLocation(RepositoryAccess access, PegRevision location) {
        // A peg without a revision means the current state, so the latest revision is read once at
        // open time and then stays fixed for the handle's life.
        if (location.getRevision() == null) {
            return openCurrent(access, location.getUrl());
        } else {
            return openNodeRevision(access, new PathRevision(location.getUrl(), location.getRevision()));
        }
    }

    public static NodeHandle openCurrent(RepositoryAccess access, SvnUrl path) {
        return new NodeHandle(access, path, access.getLatestRevision());
    }

    public static NodeHandle openNodeRevision(RepositoryAccess access, PathRevision pathRevision) {
        return new NodeHandle(access, pathRevision.getPath(), pathRevision.getRevision());
    }

    private final RepositoryAccess access;
    private final FileKey path;
    private final long revision;

    private NodeHandle(RepositoryAccess access, SvnUrl path, long revision) {
        // The revision must be non-negative.
        Preconditions.check(revision >= 0);

        this.access = access;

        // Resolve the path relative to the root URL, falling back to the session URL
        final SvnUrl rootUrl = access.getRootUrl();

        final FileKey relPath = path.getRelativePathTo(rootUrl);
        if (relPath == null) {
            SvnUrl sessionUrl = access.getSessionUrl();
            final FileKey relPath2 = path.getRelativePathTo(sessionUrl);

            // When the path lies under neither base URL, the message lists all three URLs with
            // their UTF-8 bytes in hex, so differences that do not show in the printed text can
            // still be compared.
            if (relPath2 == null) {
                String foo = String.format("%s(%s)\n%s(%s)\n%s(%s)", rootUrl.getUrl(), StringUtil.toHex(rootUrl.getUrl().getBytes(StandardCharsets.UTF_8), new StringBuilder()),
                        sessionUrl.getUrl(), StringUtil.toHex(sessionUrl.getUrl().getBytes(StandardCharsets.UTF_8), new StringBuilder()),
                        path.getUrl(), StringUtil.toHex(path.getUrl().getBytes(StandardCharsets.UTF_8), new StringBuilder()));
                throw new CacheException2(foo);
            }

            this.path = relPath2;
        } else {
            this.path = relPath;
        }

        this.revision = revision;
    }

    public SvnUrl getPath() {
        return access.getUrl().appendPath(this.path);
    }

    public NodeInfo getNodeType() {
        // Nothing is cached, so each isFile or isDirectory call does a fresh lookup through the
        // access object.
        return access.getInfo(this.path, revision);
    }

    public boolean isFile() {
        return getNodeType() == NodeInfo.FILE;
    }

    public boolean isDirectory() {
        return getNodeType() == NodeInfo.DIR;
    }

    public Collection getChildren() {
        return getChildren(null);
    }

    public Collection getChildren(PropertyHolder props) {
        // A property map is allocated only when a holder is given, so properties are collected
        // only on request; child entries are always gathered, and their values are returned in a
        // new list.
        Map propMap = (props == null) ? null : new HashMap();
        Map infoMap = new HashMap();
        access.getDirectory(revision, this.path, -1, infoMap, propMap);
        if (props != null) {
            props.setProperties(propMap);
        }
        return new ArrayList(infoMap.values());
    }

    public List listProperties(@NotNull LocalState task) {
        // The progress text is set before the type check, so it appears even when the node turns
        // out not to be a directory.
        task.setText(Strings.localize("Fetching properties for '" + PathUtil.getDisplayPath(path) + "' at revision " + revision));

        if (!isDirectory()) {
            throw new CacheException(getPath() + " is no directory at revision " + revision + ".");
        }

        Map properties = new HashMap();
        // No entry map is passed here; only the properties map is filled and then converted to a
        // list.
        access.getDirectory(revision, this.path, 0, null, properties);
        return SvnProperty.listOf(properties);
    }
}
