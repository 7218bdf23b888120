package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of the repository browser's tree that an svn:externals definition brings in.
 */
public final class ExternalItem extends SvnNode {
    @Nullable
    private final ResolvedTarget2 definition;

    /**
     * @param definition the svn:externals definition of the parent that brings the directory in, as
     *                   {@link ExternalsUtil#parseExternals} reads it; null when it is not known
     */
    public ExternalItem(@Nullable final SvnNode parent, @NotNull final SvnUrl url, @NotNull final FileKey path, @Nullable final Long revision,
                        @Nullable final ResolvedTarget2 definition) {
        super(parent, url, path, true, revision);
        this.definition = definition;
    }

    /**
     * The svn:externals definition that brings the directory in; its URL is the one written in the
     * property, so it may be relative. Null when it is not known.
     */
    @Nullable
    public ResolvedTarget2 getDefinition() {
        return definition;
    }

    /**
     * Where the definition points: its URL resolved against the repository root (the URL of the
     * tree's top node, from which the browser builds every node's URL) and the URL of the directory
     * that defines it (the parent), at the definition's peg revision (null for HEAD).
     *
     * @throws SubversionException if the definition's URL cannot be resolved
     */
    @NotNull
    public PegRevision getTarget() throws SubversionException {
        final ResolvedTarget2 external = Preconditions.checkNotNull(definition);
        final SvnNode definingDirectory = Preconditions.checkNotNull(getParent());
        SvnNode top = definingDirectory;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        final SvnUrl url = ExternalsUtil.resolveExternalUrl(external.getUrl(), top.getUrl(), definingDirectory.getUrl());
        return PegRevision.of(Preconditions.checkNotNull(url), external.getPegRevision());
    }
}
