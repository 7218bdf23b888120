/*
 * Worker thread that repeatedly takes a revision from the shared MergeInfoLoader2 queue, queries
 * the explicit merge info at that revision and at the one before, and stores the difference back
 * in the loader. A null revision from takeRevision ends the loop. The first SubversionException
 * stops this worker. The finally block always reports the finish, with any error, so the loader
 * can drop this worker from its list of fetchers.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;

class MergeInfoFetcher extends Thread {

  private final SvnUrl repository;
  private final RepositoryAccess session;
  private final MergeInfoLoader2 cache;
  private final Logger2 logger;

  public MergeInfoFetcher(final MergeInfoLoader2 cache,
                          final SvnUrl repository,
                          final RepositoryAccess repositoryAccess,
                          final int number,
                          final Logger2 logger) {
    super("MergeInfo-Fetcher-" + number);
    this.repository = repository;
    session = repositoryAccess;
    this.cache = cache;
    this.logger = logger;
  }

  @Override
  public void run() {
    SubversionException error = null;
    try {
      while (true) {
        final Long revision = cache.takeRevision();
        if (revision == null) {
          logger.debug("Received stop signal");
          return;
        }
        logger.debug("Querying mergeinfo for " + revision);

        try {
          final MergeInfoResult mergeinfos = fetchMergeInfo(repository, session, revision);

          logger.debug(" Received mergeinfo for " + revision);
          cache.storeResult(revision, mergeinfos);
        }
        catch (SubversionException e) {
          e.printStackTrace();
          error = e;
          return;
        }
      }
    }
    finally {
      cache.fetcherFinished(this, error);
    }
  }

  /**
   * Each FileKey key is appended to sessionPath and turned into a string path, which is the key
   * form that combine and findInherited look up; a null map gives an empty result.
   */
  private static Map rekey(final Map mergeInfoByUrl, final FileKey sessionPath) {
    final Map result = new HashMap();
    final Map urlInfos = mergeInfoByUrl;

    if (urlInfos == null) {
      return result;
    }

    for (Iterator i = urlInfos.keySet().iterator(); i.hasNext();) {
      final FileKey url = (FileKey)i.next();
      final Mergeinfo infos = (Mergeinfo)urlInfos.get(url);
      final String finalPath = sessionPath.append(url).getPath();
      result.put(finalPath, infos);
    }
    return result;
  }

  protected static MergeInfoResult fetchMergeInfo(final SvnUrl rootUrl, final RepositoryAccess session, final long revision) throws SubversionException {
    final SvnUrl localizedRepoRoot = session.getRootUrl();
    final FileKey repositoryRootRelativePath = rootUrl.getRelativePathTo(localizedRepoRoot);
    // The session URL relative to the repository root, used as the prefix for every returned key.
    final FileKey sessionPath = localizedRepoRoot.getRelativePathTo(session.getUrl());

    final List paths = Collections.singletonList(repositoryRootRelativePath);
    final Map infos = rekey(session.getMergeInfo(paths, revision, Mergeinfo.Inheritance.explicit, true), sessionPath);

    // Revision 0 has no predecessor, so everything found counts as added and nothing as removed.
    if (revision == 0) {
      return new MergeInfoResult(infos, new HashMap());
    }
    final Map infos2 = rekey(session.getMergeInfo(paths, revision - 1, Mergeinfo.Inheritance.explicit, true), sessionPath);
    // added is merge info present at revision but not at revision - 1, and removed is the reverse.
    final Map added = MergeInfoLoader2.combine(infos, infos2);
    final Map removed = MergeInfoLoader2.combine(infos2, infos);
    return new MergeInfoResult(added, removed);
  }
}
