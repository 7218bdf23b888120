package talvatra;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.SVNUtil;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.ExternalItem;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class providing support for svn:externals properties.
 */
public final class ExternalsUtil {
    private static final boolean FORCE_NEW_SYNTAX = new @QPropDescB(key = "externals.forceNewSyntax", alternates = "externals.force-new-syntax", def = false, desc = "In Subversion 1.5, the syntax for the `svn:externals` feature was changed. By default, TalvaTra will store all entered externals specifications in the pre-1.5 syntax, even if entered in the new syntax. With this option set to `true`, you can force TalvaTra to use the new syntax for storage instead.") PropertyDescBuilder()
        .build();

    /**
     * The display form of "^/". Displayed URLs starting with it are turned back to a literal "^/"
     * before writing.
     */
    private static final String RELATIVE_ROOT_PREFIX = UrlConverter.toDisplay("^/");

    @Nullable
    public static String formatExternals(Collection targets) {
        if (targets.isEmpty()) {
            return null;
        }

        // Sorted by local path, so equal sets of externals always produce the same text.
        List sortedTargets = Lists.sorted(targets, new PathEntryComparator());

        boolean hasHead = false;
        StringBuilder builder = new StringBuilder();
        for (Iterator it = sortedTargets.iterator(); it.hasNext();) {
            ResolvedTarget2 target = (ResolvedTarget2)it.next();

            if (hasHead) {
                builder.append("\n");
            }

            // Drops the first character of the local path, taken to be the leading "/" of the
            // FileKey form.
            String path = target.getLocalPath().getPath().substring(1);
            // Paths with spaces are quoted so the parser keeps them as one token.
            if (path.indexOf(' ') >= 0) {
                path = "\"" + path + "\"";
            }

            Long peg = target.getPegRevision();
            // Differing peg and operative revisions can only be written in the new syntax.
            boolean hasMultipleRevs = !Objects.equals(peg, target.getRevision());

            boolean validSvnUrl;
            try {
                // A URL that cannot be parsed as absolute, such as "^/..." or "../x", forces the
                // new syntax.
                SvnUrl.parse(target.getUrl());
                validSvnUrl = true;
            } catch (CacheException e) {
                validSvnUrl = false;
            }
            String displayedUrl = UrlConverter.toDisplay(target.getUrl());
            if (displayedUrl.startsWith(RELATIVE_ROOT_PREFIX)) {
                displayedUrl = "^/" + displayedUrl.substring(RELATIVE_ROOT_PREFIX.length());
            }

            if (hasMultipleRevs || !validSvnUrl || FORCE_NEW_SYNTAX) { // new Syntax
                // The new syntax is needed in two situations:
                // 1. The old syntax doesn't allow peg and operative revisions to differ.
                // 2. The old syntax only supports absolute URLs.
                //
                // Otherwise it is only used if forced by the property.
                if (target.getRevision() != null && (!FORCE_NEW_SYNTAX || hasMultipleRevs)) {
                    // When FORCE_NEW_SYNTAX has been engaged, then the operative
                    // revision can be omitted if both peg and operative revisions are
                    // the same.
                    builder.append("-r ");
                    builder.append(target.getRevision());
                    builder.append(" ");
                }

                builder.append(displayedUrl);

                if (peg != null) {
                    builder.append("@");
                    builder.append(peg);
                }

                builder.append(" ");

                builder.append(path);
            } else { // old syntax
                builder.append(path);

                if (target.getRevision() != null) {
                    builder.append(" -r ");
                    builder.append(target.getRevision());
                }

                builder.append(" ");

                builder.append(displayedUrl);
            }

            hasHead = true;
        }

        return builder.toString();
    }

    /**
     * Turns svn:externals text into targets. With allowSyntaxError false, any item that cannot be
     * resolved throws.
     */
    public static List<ResolvedTarget2> parseExternals(String externalsData, boolean allowSyntaxError) throws SubversionException {
        if (externalsData == null) {
            return Collections.emptyList();
        }

        List<ResolvedTarget2> result = new ArrayList<>();
        // An empty base URL is passed because only the raw definitions are needed, not resolved
        // URLs.
        for (ExternalItem item : SVNUtil.parseExternals(SvnProperties.toUtf8Bytes(externalsData), "", false)) {
            if (!allowSyntaxError) {
                validateExternal(item);
            }

            ResolvedTarget2 model = new ResolvedTarget2();
            model.setLocalPath(FileKey.fromString(item.getTargetDir()));
            model.setUrl(UrlConverter.fromExternal(item.getUrl()));
            Long revision = toRevisionNumber(item.getRevision());
            model.setRevision(revision);
            // No peg means the peg equals the revision. A HEAD peg, or any non-numeric one, is
            // stored as null.
            model.setPegRevision(item.getPegRevision() != null
                    ? (item.getPegRevision() != Revision.HEAD ? toRevisionNumber(item.getPegRevision()) : null)
                    : revision);

            result.add(model);
        }

        return result;
    }

    /**
     * Resolve the specified external URL against a working directory located at
     * the specified base URL, using the specified repository root for absolute
     * URLs.
     *
     * @param url     an external URL
     * @param rootUrl the URL of the repository containing the currently processed
     *                working copy.
     * @param baseUrl the URL of the currently processed working copy
     * @return the resolved URL
     */
    @Nullable
    public static SvnUrl resolveExternalUrl(@NotNull String url, @NotNull SvnUrl rootUrl,
                                            @NotNull SvnUrl baseUrl) throws SubversionException {
        // Wraps the URL as a one-line external so the parser applies the usual relative-URL rules.
        List list = SVNUtil.parseExternals(SvnProperties.toUtf8Bytes(formatSingleExternal(url)),
                baseUrl.getUrl(), false);
        // More or fewer than one entry means the text was not a single definition.
        if (list.size() != 1) {
            throw new CacheException("Can't resolve URL '" + url + "'.");
        }

        String resolved = SVNUtil.resolveExternalsUrl((ExternalItem)list.get(0),
                rootUrl.getUrl(), baseUrl.getUrl());
        if (resolved == null) {
            throw new CacheException("Unrecognized external URL format: " + url);
        }

        return SvnUrl.parse(resolved);
    }

    /**
     * Collect the representations of an URL usable in an external definition,
     * starting with the most relative ones and ending with the full absolute URL.
     * If the URL can't be resolved, the list is empty.
     *
     * @param url     an URL
     * @param rootUrl the URL of the repository containing <code>url</code>
     * @param baseUrl the URL of the currently processed working copy
     * @return the representations of the URL
     */
    @NotNull
    public static List toRelativeExternal(@NotNull String url, @NotNull SvnUrl rootUrl,
                                          @NotNull SvnUrl baseUrl) {
        // Result order, most relative first: "^/..." form, "../" form, repository path,
        // "//host/..." form, then the absolute URL last.
        List result = new ArrayList();

        SvnUrl resolved = null;
        try {
            resolved = resolveExternalUrl(url, rootUrl, baseUrl);
        } catch (SubversionException ignored) {
        }

        if (resolved != null) {
            String resolvedString = resolved.toString();
            result.add(resolvedString);

            // If the repositories are not equal, we cannot use relative URLs at all.
            if (Objects.equals(resolved.getScheme(), baseUrl.getScheme())) {
                int pos = resolvedString.indexOf("://");
                // Only strips the scheme when "://" lies beyond the root string; otherwise only
                // the absolute form is offered.
                if (pos >= resolved.getScheme().length()) {

                    // Add the URL without protocol
                    result.add(0, resolvedString.substring(pos + 1));

                    // If scheme and host + port are not equal, we can only use the repository
                    // path in an absolute URL.
                    if (Objects.equals(resolved.getHost(), baseUrl.getHost())
                            && Objects.equals(resolved.getPort(), baseUrl.getPort())
                            && Objects.equals(resolved.getScheme(), baseUrl.getScheme())) {
                        String reposPath = resolved.getSvnPath().getPath();

                        // Add the repository path
                        result.add(0, reposPath);

                        // Check whether we can use URLs starting with "^/"
                        String rootReposPath = UrlPathUtil.branchRoot(rootUrl.getSvnPath().getPath());
                        // The root path must not be empty, because length() - 1 is used below to
                        // keep its trailing "/".
                        Preconditions.check(rootReposPath.length() > 0);
                        String baseReposPath = baseUrl.getSvnPath().getPath();
                        if (baseReposPath.startsWith(rootReposPath) && reposPath.startsWith(rootReposPath)) {
                            // The repository path is only valid relative to the repository
                            // root.
                            result.add(0,
                                    "^" + reposPath.substring(rootReposPath.length() - 1));

                            if (!reposPath.equals(baseReposPath)) {
                                // Find the longest common path prefix
                                Iterator resolvedIt = StringUtil.split(reposPath.substring(rootReposPath.length()), "/",
                                        false).iterator();
                                Iterator baseIt = StringUtil.split(baseReposPath.substring(rootReposPath.length()), "/",
                                        false).iterator();

                                // A base equal to the root has no segments to climb from, so no
                                // "../" form is added.
                                if (baseIt.hasNext()) {
                                    // Construct a newly relativated URL
                                    StringBuilder reposPathBuilder = new StringBuilder();
                                    String partResolved;
                                    String partBase;
                                    // Skips the shared leading segments. It always stops on the
                                    // last base segment, so at least one "../" is emitted.
                                    do {
                                        partResolved = resolvedIt.hasNext() ? (String)resolvedIt.next() : null;
                                        partBase = baseIt.hasNext() ? (String)baseIt.next() : null;

                                        Preconditions.check(partResolved != null || partBase != null);
                                    } while (partResolved != null && partBase != null && Objects.equals(partResolved,
                                            partBase) && baseIt.hasNext());

                                    Preconditions.checkNotNull(partBase);
                                    reposPathBuilder.append("../"); // Go up one level

                                    while (baseIt.hasNext()) {
                                        // For each remaining element in baseReposPath: Go up one level
                                        baseIt.next();
                                        reposPathBuilder.append("../");
                                    }

                                    if (partResolved != null) {
                                        reposPathBuilder.append(partResolved);
                                        while (resolvedIt.hasNext()) {
                                            reposPathBuilder.append("/");
                                            reposPathBuilder.append((String)resolvedIt.next());
                                        }
                                    }

                                    // Inserted at index 1, after the "^/" form. Example: base
                                    // "/r/x/y" and target "/r/x/z" share "x", then give "../z".
                                    result.add(1, reposPathBuilder.toString());
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Resolves against made-up URLs that are deep enough for any "../" in the item to stay below
     * the root.
     */
    private static void validateExternal(ExternalItem item) throws SubversionException {
        // Use dummy URLs to check whether the specified external item has a valid
        // syntax.
        SvnUrl test1 = SvnUrl.parse("svn://localhost");
        SvnUrl test2 = buildTestUrl(test1, item.getTargetDir());

        // If resolveExternalUrl does not throw an exception, then the item is valid.
        resolveExternalUrl(item.getUrl(), test1, test2);
    }

    private static Long toRevisionNumber(Revision revision) {
        if (revision == null) {
            return null;
        } else if (Revision.Kind.number != revision.getKind()) {
            return null;
        } else {
            Long number = ((Revision.Number)revision).getNumber();
            // Negative revision numbers are treated as unset and returned as null.
            return number.longValue() >= 0 ? number : null;
        }
    }

    private static String formatSingleExternal(@NotNull String url) {
        return formatExternals(Collections.singleton(ResolvedTarget2.withUrl(url)));
    }

    /**
     * Build a dummy URL below <code>root</code> with one path element more than
     * <code>target</code> has.
     *
     * @param root   the URL to start from
     * @param target the target path
     * @return a URL of the form root/x/x/x/...
     */
    private static SvnUrl buildTestUrl(SvnUrl root, String target) {
        StringBuilder reposPath = new StringBuilder();
        int pathLength = StringUtil.split(target, "/", false).size() + 1;
        for (int i = 0; i < pathLength; i++) {
            reposPath.append("/x");
        }
        return SvnUrl.parse(root.getUrl() + reposPath.toString());
    }
}
