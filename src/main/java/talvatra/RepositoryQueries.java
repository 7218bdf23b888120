/*
 * Static helpers for repository queries. One lists a folder's direct children through an info call
 * at immediate depth. The others open a repository through the factory on every call to read its
 * root URL, the revision for a date, or the latest revision.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;

public final class RepositoryQueries {
    public static List listChildInfos(SvnUrl folderUrl, SvnRevision rev, SvnSession session) throws SubversionException {
        final SvnOperations ops = session.createSession();

        final List infos = new ArrayList();

        // The info callback also reports the folder itself, so entries with the folder's own URL
        // are skipped, and entries with an empty path are dropped as well.
        ops.info(folderUrl, rev.getRevision(), Revision.HEAD, Depth3.IMMEDIATES, info -> {
            // Skip the current folder
            if (info.getUrl().equals(folderUrl.getUrl())) {
                return;
            }

            // If is "normal": List it
            if (info.getPath().length() > 0) {
                infos.add(info);
            }
        });

        return infos;
    }

    public static SvnUrl getRootUrl(SvnUrl repoUrl, RepositoryFactory session) {
        return session.openRepository(repoUrl).getUrl();
    }

    public static long getRevisionForDate(SvnUrl repoUrl, Date date, RepositoryFactory session) {
        return session.openRepository(repoUrl).getRevisionByDate(date);
    }

    public static long getLatestRevision(SvnUrl repoUrl, RepositoryFactory session) {
        return session.openRepository(repoUrl).getLatestRevision();
    }
}
