package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Resolves the URLs of the externals defined on a directory: relative URLs against the directory's
 * URL and its repository's root.
 */
final class ExternalsUrlProvider implements RelativeUrlProvider {
    @NotNull
    private final DirectoryNode directory;
    @NotNull
    private final SvnUrl baseUrl;

    /**
     * @param baseUrl the URL of the directory whose externals are resolved
     */
    ExternalsUrlProvider(@NotNull final DirectoryNode directory, @NotNull final SvnUrl baseUrl) {
        this.directory = directory;
        this.baseUrl = baseUrl;
    }

    @NotNull
    @Override
    public SvnUrl resolve(@NotNull final String url) throws SubversionException {
        final SvnUrl rootUrl = directory.getStatus().getRepositoryUrl();
        final SvnUrl resolved = ExternalsUtil.resolveExternalUrl(url, rootUrl != null ? rootUrl : baseUrl, baseUrl);
        if (resolved == null) {
            throw new CacheException("Can't resolve URL '" + url + "'.");
        }
        return resolved;
    }
}
