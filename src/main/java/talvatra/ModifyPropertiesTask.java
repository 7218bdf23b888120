/*
 * Commits property changes for one file or directory straight to the repository, creating one new
 * revision with the given log message. execute turns the property list into a map and calls
 * commitProperties. That method opens the repository at the node, finds the node's path relative
 * to the repository URL and canonicalizes svn: properties. It then drives a commit editor that
 * alters only that node at the base revision. The committed revision number is returned by
 * commitProperties but dropped by execute, which returns null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SVNUtil;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

final class ModifyPropertiesTask extends StatusTask {
    private final PathRevision nodeRef;
    private final NodeInfo nodeKind;
    private final List properties;
    private final String logMessage;

    public ModifyPropertiesTask(@NotNull SvnContext svnContext, @NotNull ActionContext2 context,
                                @NotNull PathRevision nodeRef, @NotNull NodeInfo nodeKind,
                                @NotNull List properties, @NotNull String logMessage) {
        super(svnContext, context);

        // Only FILE and DIR are accepted; any other kind fails here, before any repository access.
        Preconditions.checkArgument(nodeKind == NodeInfo.FILE || nodeKind == NodeInfo.DIR);

        this.nodeRef = nodeRef;
        this.nodeKind = nodeKind;
        this.properties = properties;
        this.logMessage = logMessage;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) throws SubversionException {
        this.commitProperties(session, this.nodeRef.getPath(), this.nodeKind, this.nodeRef.getRevision(),
                SvnProperty.toMap(this.properties), this.logMessage, cancelToken);
        return null;
    }

    private long commitProperties(SvnSession session, @NotNull SvnUrl nodeUrl, @NotNull NodeInfo targetNodeKind,
                                  final long baseRevision, @NotNull Map properties, @NotNull String logMessage, CancelToken cancelToken) throws ClientException {
        RepositoryAccess access = session.openRepository(this.nodeRef.getPath(), cancelToken);
        // Path of the node relative to the URL the opened repository reports, as the commit editor
        // expects; the assert only runs with assertions enabled.
        FileKey node = nodeUrl.getRelativePathTo(access.getUrl());
        assert node != null;

        // The log message has its line endings normalized and is then stored as UTF-8 bytes under
        // the svn:log revision property.
        logMessage = SvnProperties.normalizeEol(logMessage);

        Map revisionProperties = new HashMap();
        revisionProperties.put("svn:log", SvnProperties.toUtf8Bytes(logMessage));
        // Canonicalization runs before the commit starts, so an invalid svn: value throws
        // ClientException before any editor is opened.
        Map canonicalized = canonicalizeProperties(node, targetNodeKind, properties);

        CommitEditorDriver commitEditorDriver = editor -> {
            // ok becomes true only after the alter call returns, so any exception leads to abort
            // in the finally block and then propagates, while success completes the edit.
            boolean ok = false;
            try {
                if (NodeInfo.FILE == targetNodeKind) {
                    // The properties map is applied to the node as of baseRevision, the revision
                    // taken from the PathRevision.
                    editor.alterFile(node.getPath(), baseRevision, null, null, canonicalized);
                } else if (NodeInfo.DIR == targetNodeKind) {
                    editor.alterDirectory(node.getPath(), baseRevision, null, canonicalized);
                } else {
                    throw new RuntimeException("Unsupported node kind: " + targetNodeKind);
                }

                ok = true;

            } finally {
                if (ok) {
                    editor.complete();
                } else {
                    editor.abort();
                }
            }
        };

        // collects the committed revision reported by the callback
        List revision = new ArrayList();
        access.commit(commitEditorDriver, revisionProperties, commitInfo -> revision.add(Long.valueOf(commitInfo.getRevision())), null, true);

        // Assumes the callback ran before commit returned; an empty list here would throw
        // IndexOutOfBoundsException.
        return ((Long) revision.get(0)).longValue();
    }

    private static Map canonicalizeProperties(@NotNull FileKey node, @NotNull NodeInfo nodeKind, @NotNull Map<String, byte[]> original) throws ClientException {
        NodeKind javahlKind = NodeInfo.toNodeKind(nodeKind);

        Map newProperties = new HashMap();

        for (String key : original.keySet()) {
            byte[] value = (byte[]) original.get(key);
            // Entries with a null value are left out of the resulting map.
            if (value == null) {
                continue;
            }

            // Only svn: properties are canonicalized, after their line endings are normalized,
            // e.g. for the node's kind and path; other properties are copied byte for byte.
            if (SvnProperties.isSvnProperty(key)) {
                newProperties.put(key, SVNUtil.canonicalizeNodeProperty(key, SvnProperties.normalizeEolBytes(value), node.getPath(), javahlKind, null));
            } else {
                newProperties.put(key, value);
            }
        }

        return newProperties;
    }
}
