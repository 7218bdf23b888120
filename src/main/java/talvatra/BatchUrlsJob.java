/*
 * Removes a batch of repository URLs with one remove call on a new session, tagged with the stored
 * log message. The constructor rejects an empty list and URLs that have no common ancestor.
 */
package talvatra;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public final class BatchUrlsJob extends StatusTask {
    private final List urls;
    private final String logMessage;

    public BatchUrlsJob(@NotNull List list, @NotNull String s, @NotNull SvnContext svnContext, @NotNull ActionContext2 actionContext2) {
        super(svnContext, actionContext2);
        Preconditions.check(list.size() > 0);
        Preconditions.check(SvnUrl.commonAncestorOfAll(list) != null);
        this.urls = list;
        this.logMessage = s;
    }

    @Override
    protected TaskResult execute(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        // The TreeSet puts the URLs in order and drops any that the comparator ranks as equal.
        SortedSet set = new TreeSet(new UrlComparator());
        set.addAll(this.urls);
        svnSession.createSession().remove(set, null, new LogMessageCallback(this.logMessage), null);
        return null;
    }
}
