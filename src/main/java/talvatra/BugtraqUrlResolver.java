/*
 * Finds the bugtraq:url Subversion property for a path by walking up its parent directories, and
 * turns a server-relative value into a full URL using the repository root URL. findBugtraqUrl
 * drives the walk; resolveUrl, getParentUrl and getParentPath only rewrite URL strings.
 */
package talvatra;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BugtraqUrlResolver
{

    @Nullable
    public static String findBugtraqUrl(@NotNull SvnSession session, @NotNull RepoPath2 repoPath)
    {
        logger.debug((new StringBuilder()).append("findBugtraqURL for ").append(repoPath).toString());
        // walk up from the path until the property or the working copy root is found
        for(Path path = repoPath.toFilePath(); path != null; path = path.getParent())
        {
            logger.debug((new StringBuilder()).append("findBugtraqURL: checking ").append(path).toString());
            // A Subversion or URI syntax error at one level is ignored, and the walk continues
            // with the parent.
            try
            {
                Path root;
                SvnProperty property = PropertyEditor.getProperty(path, "bugtraq:url", Revision.WORKING, true, session);
                if(property == null)
                {
                    logger.debug("findBugtraqURL: propery == null");
                    // No property here: move on to the parent directory.
                    continue;
                }
                String url = property.getValueString();
                logger.debug((new StringBuilder()).append("findBugtraqURL: url = ").append(url).toString());
                if(url != null)
                {
                    // A value not starting with '/' is returned as is; one starting with '/' is
                    // resolved against the server of this path's repository root.
                    if(!url.startsWith("/"))
                        return url;
                    return resolveUrl(url, UrlUtil.requireInfo(path, session).getReposRootUrl());
                }
                // The property exists but has no value: stop if this path is the working copy
                // root, otherwise keep walking up.
                root = WorkingCopy.tryResolveRoot(path, session);
                if(root != null && root.equals(path))
                {
                    logger.debug("findBugtraqURL: root found");
                    return null;
                }
            }
            catch(SubversionException e) { }
            catch(URISyntaxException e) { }
        }
        // Reached when getParent returns null, past the file system root.
        logger.debug("findBugtraqURL: top-level directory reached");
        return null;
    }

    @NotNull
    private static String resolveUrl(@NotNull String url, @NotNull String rootUrl)
        throws URISyntaxException
    {
        // '/' is relative to the server of the repository root
        if(url.startsWith("/"))
        {
            StringBuilder newUrl = new StringBuilder();
            URI root = new URI(rootUrl);
            newUrl.append(root.getScheme());
            newUrl.append("://");
            newUrl.append(root.getHost());
            if(url.startsWith("/:"))
                newUrl.append(url.substring(1));
            else
            if(root.getPort() != -1)
            {
                newUrl.append(":");
                newUrl.append(root.getPort());
                newUrl.append(url);
            } else
            {
                newUrl.append(url);
            }
            return newUrl.toString();
        }
        // '^/' is relative to the repository root, each leading '../' goes one level up
        if(url.startsWith("^/"))
        {
            String path = url.substring(2);
            // Each leading "../" drops one path segment from the root: root ".../a/b" with
            // "^/../c" gives ".../a/c".
            do
            {
                if(!path.startsWith("../"))
                    break;
                path = path.substring(3);
                rootUrl = getParentUrl(rootUrl);
            } while(true);
            // Slashes are trimmed so that exactly one joins root and path.
            if(path.startsWith("/"))
                path = path.substring(1);
            if(rootUrl.endsWith("/"))
                rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
            return (new StringBuilder()).append(rootUrl).append("/").append(path).toString();
        }
        // Any other form is returned unchanged.
        return url;
    }

    private static String getParentUrl(String url)
        throws URISyntaxException
    {
        URI uri = new URI(url);
        String path = getParentPath(uri.getPath());
        // Only the path is shortened; scheme, user info, host, port, query and fragment are kept.
        return (new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), path, uri.getQuery(), uri.getFragment())).toString();
    }

    private static String getParentPath(String path)
    {
        // Cuts at the last '/': "/a/b" gives "/a", "/a" gives "", and a path without '/' also
        // gives "".
        for(int i = path.length() - 1; i >= 0; i--)
        {
            if(path.charAt(i) == '/')
            {
                return path.substring(0, i);
            }
        }

        return "";
    }
    private static final Logger2 logger = LoggerFactory.getLogger("talvatra.jira");

}
