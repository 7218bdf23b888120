package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

public class UrlUtils {
    // Orders paths so that '/' sorts before every other character.
    public static final Comparator PATH_ORDER = (Comparator<String>) (o1, o2) -> {
        if (o1 == o2)
            return 0;
        else if (o1 == null)
            return -1;
        else if (o2 == null)
            return 1;
        else {
            o1 = o1.replace('/', '\u0000');
            o2 = o2.replace('/', '\u0000');
            return o1.compareTo(o2);
        }
    };

    @NotNull
    public static List toFilePaths(@NotNull Collection paths) {
        List sortedPaths = Lists.sorted(paths, RepoPathComparator2.INSTANCE);
        List result = new ArrayList();
        Iterator iterator = sortedPaths.iterator();

        while (iterator.hasNext()) {
            RepoPath2 path = (RepoPath2) iterator.next();
            result.add(path.toFilePath());
        }

        return result;
    }

    public static String joinUrl(String left, String right) {
        left = left == null ? "" : left;
        right = right == null ? "" : right;
        if (left.endsWith("/")) {
            left = left.substring(0, left.length() - "/".length());
        }

        String path = left + (left.isEmpty() || right.length() <= 0 || right.startsWith("/") ? "" : "/");
        if (right.endsWith("/")) {
            right = right.substring(0, right.length() - "/".length());
        }

        return path + right;
    }

    public static String normalizeUrl(String url) {
        if (url == null)
            return null;
        else if (!url.equals("/") && url.length() != 0) {
            if (isUrl(url))
                return url;
            else {
                if (url.endsWith("/"))
                    url = url.substring(0, url.length() - "/".length());

                return url.startsWith("/") ? url : "/" + url;
            }
        } else
            return "/";
    }

    public static boolean isUrl(String url) {
        String lowerCase = url != null ? url.toLowerCase() : null;
        return lowerCase != null && (lowerCase.startsWith("http://") ||
                lowerCase.startsWith("https://") ||
                lowerCase.startsWith("svn://") ||
                lowerCase.startsWith("svn+") && lowerCase.indexOf("://") > 4 ||
                lowerCase.startsWith("file://"));
    }

    public static String getLastSegment(String url) {
        int endIndex = url.length() - 1;
        int delimiter = url.lastIndexOf("/");
        if (delimiter == endIndex) {
            --endIndex;
            delimiter = url.lastIndexOf("/", delimiter - 1);
        }

        return delimiter >= 0 ? url.substring(delimiter + 1, endIndex + 1) : url;
    }

    public static String collapseSlashes(String url) {
        if (url == null)
            return null;
        else if (url.isEmpty())
            return "/";
        else {
            if (!url.startsWith("/"))
                url = "/" + url;

            StringBuilder result = new StringBuilder();
            boolean hadSlash = false;

            for (int i = 0; i < url.length(); ++i) {
                char ch = url.charAt(i);
                if (ch == '/') {
                    if (hadSlash)
                        continue;

                    hadSlash = true;
                } else if (hadSlash)
                    hadSlash = false;

                result.append(ch);
            }

            if (result.length() > 1 && result.charAt(result.length() - 1) == '/')
                result.deleteCharAt(result.length() - 1);

            return result.toString();
        }
    }

    public static String getParentPath(String url) {
        int delimiter = url.lastIndexOf("/");
        return delimiter >= 0 ? url.substring(0, delimiter) : "";
    }

    public static String sanitizeRelativePath(String url, String path) {
        StringBuilder buf = new StringBuilder(path.length());
        StringTokenizer tokenizer = new StringTokenizer(path, "/");

        while (tokenizer.hasMoreTokens()) {
            String next = tokenizer.nextToken();
            if (!"".equals(next) && !".".equals(next))
                if ("..".equals(next)) {
                    throw new CacheException("URL '" + url + "' contains '..' element", 125002);
                } else {
                    buf.append("/");
                    buf.append(next);
                }
        }

        if (!path.startsWith("/") && buf.length() > 0)
            buf = buf.delete(0, 1);

        return buf.toString();
    }

    public static Path resolvePath(@NotNull Path parent, String relative) {
        try {
            return PathNames.resolveStrict(parent, relative);
        } catch (IOException e) {
            throw new CacheException(e);
        }
    }
}
