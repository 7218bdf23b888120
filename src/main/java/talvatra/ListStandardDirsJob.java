/*
 * Creates repository directories with one mkdir call on a new session, using the label as the log
 * message. The paths are those PathUtil.getAncestors returns for rootPath, plus trunk, branches
 * and tags under rootPath when includeStandardDirs is set. Each path is appended to the base URL.
 */
package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Lists standard dirs. */
@SuppressWarnings({"unchecked"})
public final class ListStandardDirsJob extends StatusTask {
    private final SvnUrl url;
    private final FileKey rootPath;
    private final String label;
    private final boolean includeStandardDirs;

    public ListStandardDirsJob(SvnUrl url, FileKey rootPath, boolean includeStandardDirs, String label, @NotNull SvnContext svnContext, @NotNull ActionContext2 context) {
        super(svnContext, context);
        this.url = url;
        this.rootPath = rootPath;
        this.includeStandardDirs = includeStandardDirs;
        this.label = label;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
        List sources = new ArrayList(PathUtil.getAncestors(rootPath));
        // FileKey.ROOT is dropped so that the root itself is not among the directories to create.
        sources.remove(FileKey.ROOT);
        if (this.includeStandardDirs) {
            sources.add(rootPath.resolve("trunk"));
            sources.add(rootPath.resolve("branches"));
            sources.add(rootPath.resolve("tags"));
        }
        Set urls = resolveAll(url, sources);
        session.createSession().mkdir(urls, true, null, new LogMessageCallback(label), null);
        return null;
    }

    private static Set resolveAll(SvnUrl base, List nodes) {
        // LinkedHashSet keeps the ancestors first, then trunk, branches and tags, and drops any
        // path that resolves to a URL already added.
        Set set = new LinkedHashSet();
        for (FileKey node : (List<FileKey>) nodes) {
            set.add(base.appendPath(node));
        }
        return set;
    }
}
