package talvatra;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Subversion client operations used for merging, restoring and inspecting working copy nodes.
 */
public interface Session {
    void merge(@NotNull SvnUrl url, @NotNull Revision pegRevision, @Nullable List revisionRanges, @NotNull RepoPath2 destPath, boolean dryRun, Depth3 depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, @Nullable DiffOptions diffOptions);

    void copy(@NotNull PegRevision node, @NotNull Revision fromRevision, @NotNull RepoPath2 dstRepoPath, boolean copyAsChild, boolean makeParents, boolean ignoreExternals);

    Info getInfo(@NotNull Path path) throws SubversionException;

    void getMergeinfoLog(@NotNull Mergeinfo.LogKind minLogKind, @NotNull RepoPath2 pathOrUrl, @Nullable Revision pegRevision, @NotNull SvnUrl mergeSourceUrl, @Nullable Revision srcPegRevision, boolean discoverChangedPaths, @NotNull Depth3 depth, @Nullable Set revProps, @NotNull LogMessageCallback messageCallback);
}
