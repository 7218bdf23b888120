/*
 * Remembers an svn:externals definition that pins an external to a fixed revision, and later
 * rewrites it to a new revision. findExternal walks up from the external's path until some
 * parent's svn:externals property has an entry whose local path resolves to that external. A pin
 * is created only when that entry has a fixed revision. updateExternalRevision re-reads the same
 * definition, checks that it still carries the pinned revision, and writes the property back with
 * the new one.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

final class ExternalRevisionPin {
    private static final Logger2 LOG = LoggerFactory.getLogger("commit.externalModifier");
    private final CommitSettings commitSettings;
    private final RepoPath2 definingPath;
    private final long pinnedRevision;
    @Nullable
    public static ExternalRevisionPin findExternal(CommitSettings settings, SvnOperations sess2) {
        // The external's own path, taken from the settings key; the search starts at its parent.
        RepoPath2 affectedExternal = settings.getKey().getKey();
        try {
            RepoPath2 parent = affectedExternal.getParent(false);
            while (parent != null) {
                HitResult info = ExternalRevisionPin.findExternalDefinition(parent, affectedExternal, sess2);
                // No matching entry at this level, so the search moves one level up; running out
                // of parents returns null.
                if (info == null) {
                    parent = parent.getParent(false);
                    continue;
                }
                ResolvedTarget2 definition = (ResolvedTarget2)info.second;
                Long revision = definition.getRevision();
                LOG.info("external definition for " + affectedExternal + " found in " + parent);
                // The nearest matching definition decides the outcome: an unpinned entry ends the
                // search instead of looking further up.
                if (revision == null) {
                    LOG.info("... but it does not use a fixed revision - ignoring");
                    return null;
                }
                return new ExternalRevisionPin(settings, parent, revision);
            }
            return null;
        }
        catch (SubversionException error) {
            // A Subversion error while reading properties ends detection with null rather than
            // propagating.
            LOG.warn("failed to detect external " + affectedExternal, error);
            return null;
        }
    }
    private ExternalRevisionPin(CommitSettings input1, RepoPath2 input2, long input3) {
        this.commitSettings = input1;
        this.definingPath = input2;
        this.pinnedRevision = input3;
    }
    @SneakyThrows
    public void updateExternalRevision(long revision, SvnOperations sess) {
        RepoPath2 affectedExternal = this.commitSettings.getKey().getKey();
        HitResult info = ExternalRevisionPin.findExternalDefinition(this.definingPath, affectedExternal, sess);
        if (info == null) {
            LOG.warn("no matching external found any more for " + affectedExternal + " at " + this.definingPath);
            return;
        }
        ResolvedTarget2 target = (ResolvedTarget2)info.second;
        Long actualExternal = target.getRevision();
        // If the definition changed since the pin was made, it is left untouched.
        if (actualExternal == null || actualExternal != this.pinnedRevision) {
            LOG.warn("a different revision for " + affectedExternal + " has been found in the external definition at " + this.definingPath + " - expected " + this.pinnedRevision + ", got " + actualExternal);
            return;
        }
        // The peg revision follows only if it equalled the operative revision. For example, peg 50
        // with revision 50 both move to the new revision, while peg 40 with revision 50 keeps peg
        // 40.
        if (Objects.equals(target.getRevision(), target.getPegRevision())) {
            target.setPegRevision(revision);
        }
        target.setRevision(revision);
        // The whole definition list is reformatted, including the updated entry, so the other
        // externals on the same property are preserved.
        String newValue = ExternalsUtil.formatExternals((Collection)info.first);
        if (newValue == null) {
            LOG.error("expected a property value");
            return;
        }
        sess.setProperty(this.definingPath, "svn:externals", (byte[])Preconditions.checkNotNull(SvnProperty.encodeValue(newValue)), false);
    }
    @Nullable
    private static HitResult findExternalDefinition(RepoPath2 base, RepoPath2 affectedExternal, SvnOperations sess) throws SubversionException {
        byte[] value = sess.getProperty(base.toFilePath(), "svn:externals", Revision.WORKING, false);
        if (value == null) {
            return null;
        }
        String externalDef = SvnProperty.createFromBytes("svn:externals", value).getValueString();
        if (externalDef == null) {
            return null;
        }
        FileKey file = affectedExternal.getPath();
        List defs = ExternalsUtil.parseExternals(externalDef, true);
        for (ResolvedTarget2 e : (List<ResolvedTarget2>) defs) {
            FileKey localPathFile = e.getLocalPath();
            FileKey absoluteLocalPath = base.getPath().append(localPathFile);
            if (!absoluteLocalPath.equals(file)) continue;
            return new HitResult(defs, e);
        }
        return null;
    }
}
