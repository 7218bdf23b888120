/*
 * Wraps the JavaHL Subversion client behind typed entry points, turning repository paths, Path
 * objects, SvnUrl values and Depth3 into the strings, Revision and Depth values the client takes.
 * Nearly every operation hands a lambda to runWithClient. runWithClient builds a fresh ISVNClient
 * through createClientWithEvents, which wires config loading, notifications, progress-driven
 * cancellation and authentication prompts. It then runs the command, unwraps nested
 * SubversionExceptions, and disposes the client while recording timings. Network-bound operations
 * such as commit, update, switch and merge first consult the offline guard, and several operations
 * dispatch a summary event to listeners after the client returns.
 */
package talvatra;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.ProgressEvent;
import org.apache.subversion.javahl.SVNClient;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.BlameLineCallback;
import org.apache.subversion.javahl.callback.ChangelistCallback;
import org.apache.subversion.javahl.callback.ClientNotifyCallback;
import org.apache.subversion.javahl.callback.CommitCallback;
import org.apache.subversion.javahl.callback.CommitMessageCallback;
import org.apache.subversion.javahl.callback.ConfigEvent;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;
import org.apache.subversion.javahl.callback.DiffSummaryCallback;
import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.callback.InheritedProplistCallback;
import org.apache.subversion.javahl.callback.ListCallback;
import org.apache.subversion.javahl.callback.LogMessageCallback;
import org.apache.subversion.javahl.callback.PatchCallback;
import org.apache.subversion.javahl.callback.ProgressCallback;
import org.apache.subversion.javahl.callback.ProplistCallback;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.apache.subversion.javahl.callback.TunnelAgent;
import org.apache.subversion.javahl.remote.RemoteFactory;
import org.apache.subversion.javahl.types.CopySource;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.ExternalItem;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;
import org.apache.subversion.javahl.types.Version;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SvnOperations implements SessionProvider, Session {
   private static final Logger2 log = LoggerFactory.getLogger("talvatra.core.client");
   /**
    * Built once from createConflictChoices and unmodifiable; toConflictChoice reads it to
    * translate a ConflictFileKind into the JavaHL choice passed to resolve.
    */
   private static final Map conflictChoices = createConflictChoices();
   /**
    * Shared by all instances: every client built by createClientWithEvents calls each handler
    * here, in list order, when its configuration loads, before the instance's own configListener.
    */
   private static final List configEventHandlers = new ArrayList();
   /**
    * Set once by the static initializer to the client library's major and minor version joined by
    * a dot.
    */
   public static final String clientVersion;
   /**
    * Static and shared by every instance; read each time a client is created, so a change applies
    * only to later calls. Null leaves the client on its own default configuration directory.
    */
   private static Path configDirectory = null;

   /**
    * Default listener for notifications; resolveEventHandler merges it with any per-call listener.
    * When both are null, no notification or progress callbacks are registered on the client.
    */
   @Nullable
   private final NotifyListener eventHandler;
   @NotNull
   private final AuthnPrompts settings;
   /**
    * Told about each new instance in the constructor and given the three stopwatch laps after each
    * client run in runWithClient.
    */
   private final SvnClientStats statistics;
   /**
    * Consulted by openSession and checkNotOffline; when it reports offline those paths throw
    * CacheException.offline() before any client is created.
    */
   private final OfflineMode offlineGuard;
   /**
    * Applied to every configuration a client loads, after the static handlers; add also hands it
    * to PropertyPlanner to decide which auto-properties apply.
    */
   private final ClientSettings configListener;
   /**
    * When non-null, runWithClient installs it on each new client before the command runs; the
    * merge commands then replace it with their own resolver on that same client.
    */
   @Nullable
   private ConflictResolverCallback conflictResolver = null;

   /**
    * Static, so it changes the configuration directory for clients created afterwards by every
    * instance, not just one.
    */
   public static void setConfigDirectory(Path configDir) {
      configDirectory = configDir;
   }

   /**
    * Copies into an insertion-ordered set, dropping duplicates; a null collection gives null,
    * unlike the private converters below, which return an empty set.
    */
   public static Set toLinkedSet(Collection c) {
      if (c == null) {
         return null;
      } else {
         Set result = new LinkedHashSet();
         Iterator iterator = c.iterator();

         while(iterator.hasNext()) {
            Object o = iterator.next();
            result.add(o);
         }

         return result;
      }
   }

   /**
    * A null or negative number means HEAD. For example, 42 gives revision 42, while -1 or null
    * gives Revision.HEAD.
    */
   public static Revision toRevision(@Nullable Long revisionNumber) {
      return revisionNumber != null && revisionNumber >= 0L ? Revision.getInstance(revisionNumber) : Revision.HEAD;
   }

   /**
    * Seven kinds are mapped one-to-one onto JavaHL choices; a kind absent from this map yields
    * null from toConflictChoice.
    */
   private static Map createConflictChoices() {
      Map choices = new HashMap();
      choices.put(ConflictFileKind.BASE, ConflictResult.Choice.chooseBase);
      choices.put(ConflictFileKind.MERGED, ConflictResult.Choice.chooseMerged);
      choices.put(ConflictFileKind.MINE_CONFLICT, ConflictResult.Choice.chooseMineConflict);
      choices.put(ConflictFileKind.MINE_FULL, ConflictResult.Choice.chooseMineFull);
      choices.put(ConflictFileKind.POSTPONE, ConflictResult.Choice.postpone);
      choices.put(ConflictFileKind.THEIRS_CONFLICT, ConflictResult.Choice.chooseTheirsConflict);
      choices.put(ConflictFileKind.THEIRS_FULL, ConflictResult.Choice.chooseTheirsFull);
      return Collections.unmodifiableMap(choices);
   }

   /**
    * Returns a new NoTunnelAgent on each call; it is not cached.
    */
   public static TunnelAgent createTunnelAgent() {
      return new NoTunnelAgent();
   }

   /**
    * The statistics counter is bumped once per instance, including the short-lived instance that
    * add creates for setting auto-properties.
    */
   public SvnOperations(@Nullable NotifyListener eventHandler, ClientSettings configListener, @NotNull AuthnPrompts settings, @NotNull SvnClientStats statistics, @NotNull OfflineMode offlineGuard) {
      this.eventHandler = eventHandler;
      this.configListener = configListener;
      this.settings = settings;
      this.statistics = statistics;
      this.offlineGuard = offlineGuard;
      statistics.onWrapperCreated();
   }

   /**
    * Each call creates a new SVNClient and returns it through a LoggingProxies proxy implementing
    * ISVNClient. runWithClient calls this for every command, so no client is reused between
    * operations.
    */
   public static ISVNClient createClient() {
      ISVNClient svnClient = new SVNClient();
      return (ISVNClient)LoggingProxies.createLoggingProxy(svnClient, ISVNClient.class);
   }

   /**
    * Refuses before building anything when offline. The remote session gets the same kind of
    * prompt adapter and tunnel agent that createClientWithEvents gives local clients.
    */
   @Override
   public RemoteSession openSession(@NotNull SvnUrl url) {
      if (this.offlineGuard.isOffline()) {
         throw CacheException.offline();
      } else {
         RemoteFactory remoteFactory = new RemoteFactory();
         remoteFactory.setPrompt(new AuthnCallbackAdapter(this.settings));
         remoteFactory.setTunnelAgent(this.settings.getTunnelAgent());
         return new RemoteSession(url, remoteFactory, null);
      }
   }

   /**
    * Converts the repository path to a file path and defers to the Path overload.
    */
   public void add(@NotNull RepoPath2 repoPath, Depth3 depth, boolean force, boolean noIgnores, boolean addParents) {
      this.add(repoPath.toFilePath(), depth, force, noIgnores, addParents);
   }

   /**
    * Adds the path, then applies auto-properties when the planner has any. AddNotifyListener fills
    * `added` with entries keyed by path string while the client reports additions. The properties
    * of the added tree are then listed, and each reported path is matched against its entry. The
    * planner collects pending properties grouped by name and value, and each group is set in one
    * local call. An empty event is finally dispatched to the per-call and default listeners.
    */
   @SneakyThrows
   public void add(@NotNull final Path path, Depth3 depth, boolean force, boolean noIgnores, boolean addParents) {
      // The planner is built before adding so that checkAutoProps decides whether the listener
      // records additions at all.
      final PropertyPlanner planner = new PropertyPlanner(this.configListener);
      final boolean checkAutoProps = planner.hasProperties();
      final Map added = new HashMap();
      NotifyListener notifyListener = new AddNotifyListener(this, checkAutoProps, added);
      // notifyListener is passed as the per-call handler, so resolveEventHandler combines it with
      // the default listener for this client run.
      this.runWithClient((client, eventHandler) -> {
         client.add(PathNormalizer.toPortableString(path), DepthConverter.toDepth(depth), force, noIgnores, false, addParents);
         return null;
      }, notifyListener);
      if (checkAutoProps) {
         // Lists every added node at infinite depth so that existing properties can be taken into
         // account before auto-properties are planned.
         this.listProperties(path, Revision.START, Revision.START, Depth3.INFINITY, (filePath, properties) -> {
            // The entry is removed even for special nodes, so a symbolic link is not picked up
            // again by the fallback loop below with a null property map.
            AddedEntry addedEntry = (AddedEntry)added.remove(filePath);
            // symbolic links get no auto-properties
            if (!properties.containsKey("svn:special")) {
               if (addedEntry != null) {
                  planner.addAutoProperties(Paths.get(filePath), addedEntry.isBinary(), addedEntry.isFile(), properties);
               }

            }
         });
         // Entries left here were added but not reported by the property listing; they are planned
         // with no existing properties, passed as null.
         Iterator addedIterator = added.entrySet().iterator();

         while(addedIterator.hasNext()) {
            Entry entry = (Entry)addedIterator.next();
            String entryPath = (String)entry.getKey();
            AddedEntry item = (AddedEntry)entry.getValue();
            planner.addAutoProperties(Paths.get(entryPath), item.isBinary(), item.isFile(), (Map)null);
         }

         // Keys are PropertyKey name/value pairs, and values are the sets of paths that need them,
         // so each distinct pair costs one client call.
         Map properties = planner.getPendingProperties();
         if (properties.size() > 0) {
            // A second instance with no event handler does the property writes, so those writes do
            // not notify the default listener. It shares this instance's settings, statistics and
            // offline guard.
            SvnOperations svnOperations = new SvnOperations((NotifyListener)null, this.configListener, this.settings, this.statistics, this.offlineGuard);
            Iterator propertyIterator = properties.entrySet().iterator();

            while(propertyIterator.hasNext()) {
               Entry entry = (Entry)propertyIterator.next();
               PropertyKey key = (PropertyKey)entry.getKey();
               Set paths = (Set)entry.getValue();
               // Depth EMPTY limits each write to the listed paths; the value is converted to
               // UTF-8 bytes by SvnProperties.
               svnOperations.setPropertyLocal(paths, key.getName(), SvnProperties.toUtf8Bytes(key.getValue()), Depth3.EMPTY, (Collection)null, false);
            }
         }
      }

      // Null listeners are dropped by nonNullList. The event is dispatched whether or not any
      // auto-properties were set.
      EventBroadcaster.dispatch(nonNullList(notifyListener, this.eventHandler), new ProgressEvent2(new EmptyEvent()));
   }

   /**
    * The private overload takes ignoreMimeType before includeMergedRevisions, so the two flags are
    * passed in that order.
    */
   public void blame(@NotNull SvnUrl url, Revision peg, Revision startRev, Revision endRev, boolean includeMergedRevisions, boolean ignoreMimeType, BlameLineCallback callback) {
      this.blame(toUrlString(url), peg, startRev, endRev, ignoreMimeType, includeMergedRevisions, callback);
   }

   /**
    * Both URLs and the path become strings before the private relocate runs the client call.
    */
   public void relocate(@NotNull SvnUrl from, @NotNull SvnUrl to, @NotNull Path path, boolean recurse) {
      this.relocate(toUrlString(from), toUrlString(to), PathNormalizer.toPortableString(path), recurse);
   }

   public void remove(@NotNull RepoPath2 repoPath, boolean force, boolean keepLocal) {
      this.remove(repoPath.toFilePath(), force, keepLocal);
   }

   /**
    * Wraps the single path in a set and deletes locally, with no commit message or commit
    * callback.
    */
   public void remove(@NotNull Path path, boolean force, boolean keepLocal) {
      this.remove(toAbsolutePathSet(Collections.singleton(path)), force, keepLocal, (Map)null, (CommitMessageCallback)null, (CommitCallback)null);
   }

   /**
    * Items must be RepoPath2 instances; toPathSet converts them to portable path strings, keeping
    * order and dropping duplicates.
    */
   public void remove(@NotNull Collection items, boolean force, boolean keepLocal) {
      this.remove(toPathSet(items), force, keepLocal, (Map)null, (CommitMessageCallback)null, (CommitCallback)null);
   }

   /**
    * The set holds SvnUrl values, so this deletes in the repository. force and keepLocal are fixed
    * to false, and commit callbacks are honoured.
    */
   public void remove(@NotNull Set paths, @Nullable Map revpropTable, @Nullable CommitMessageCallback cmcb, @Nullable CommitCallback commitCallback) {
      this.remove(toEntrySet(paths), false, false, revpropTable, cmcb, commitCallback);
   }

   /**
    * Items must be RepoPath2; they are converted with toPathSet before the client unlocks them.
    */
   public void unlock(@NotNull Set items, boolean breakLock) {
      CommandRunner command = (client, eventHandler) -> {
         client.unlock(toPathSet(items), breakLock);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Items must be RepoPath2; the comment and stealLock flag go to the client unchanged.
    */
   public void lock(@NotNull Set items, String comment, boolean stealLock) {
      CommandRunner command = (client, eventHandler) -> {
         client.lock(toPathSet(items), comment, stealLock);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Converts RepoPath2 items to Path objects and defers to commitPaths.
    */
   public void commit(@NotNull Set paths, Depth3 depth, boolean keepLocks, boolean keepChangeList, Collection changeListFilter, Map revpropTable, @NotNull CommitMessageCallback cmcb, SvnListener listener) {
      this.commitPaths(toFilePathSet(paths), depth, keepLocks, keepChangeList, changeListFilter, revpropTable, cmcb, listener);
   }

   /**
    * Checks offline state before building a client. Two holders capture what the callbacks see
    * during the commit: the committables offered for the log message and the CommitInfo reported
    * afterwards. Once the client returns, both are sent in a CommitEvent to the default handler
    * and the given listener.
    */
   public void commitPaths(@NotNull Set paths, Depth3 depth, boolean keepLocks, boolean keepChangeList, Collection changeListFilter, Map revpropTable, @NotNull CommitMessageCallback cmcb, SvnListener listener) {
      this.checkNotOffline();
      final ValueHolder committedPathsHolder = new ValueHolder();
      final ValueHolder commitInfoHolder = new ValueHolder();
      this.runWithClient((client, eventHandler) -> {
         CommitCallback commitCallback = (commitInfo) -> {
            commitInfoHolder.set(commitInfo);
         };
         // Only the commit callback goes through wrapCallback; the log-message lambda below is
         // handed to the client as written.
         commitCallback = (CommitCallback)this.wrapCallback(CommitCallback.class, commitCallback, client, eventHandler);
         client.commit(toAbsolutePathSet(paths), DepthConverter.toDepth(depth), keepLocks, keepChangeList, changeListFilter, revpropTable, (commitables) -> {
            committedPathsHolder.set(commitables);
            // The caller's callback composes the message from the committables, and its line
            // endings are normalised by SvnProperties.normalizeEol before the client uses it.
            String logMessage = cmcb.getLogMessage(commitables);
            logMessage = SvnProperties.normalizeEol(logMessage);
            return logMessage;
         }, commitCallback);
         return null;
      });
      // Sent only after a successful commit, because an exception from runWithClient skips this
      // line.
      EventBroadcaster.dispatch(nonNullList(this.eventHandler, listener), new ProgressEvent2(new CommitEvent((Set)committedPathsHolder.get(), (CommitInfo)commitInfoHolder.get())));
   }

   /**
    * Local copy: every source is a working-copy path at WORKING revision and WORKING peg, with no
    * externals pinning.
    */
   public void copy(@NotNull List fromPaths, @NotNull Path dstPath, boolean copyAsChild, boolean makeParents, boolean ignoreExternals, boolean metadataOnly, Map revpropTable, CommitMessageCallback cmcb, CommitCallback commitCallback) {
      this.copy(toCopySources(fromPaths), PathNormalizer.toPortableString(dstPath), copyAsChild, makeParents, ignoreExternals, metadataOnly, revpropTable, cmcb, commitCallback, (Map)null);
   }

   /**
    * Each PegRevision source is copied at toRevision. Its peg is its own revision when set,
    * otherwise fromRevision, as built by toCopySources.
    */
   public void copy(@NotNull List sources, @NotNull Revision fromRevision, @NotNull Revision toRevision, @NotNull SvnUrl dstUrl, boolean copyAsChild, boolean makeParents, Map revpropTable, @NotNull CommitMessageCallback cmcb, CommitCallback commitCallback) {
      this.copy(toCopySources(sources, fromRevision, toRevision), toUrlString(dstUrl), copyAsChild, makeParents, false, false, revpropTable, cmcb, commitCallback, (Map)null);
   }

   /**
    * Copies the working copy at dstPath to externalUrl while pinning externals. Each FileKey in
    * externalsItems is resolved against dstPath into a slash-separated path string, mapped to the
    * list of ExternalItem built from its resolved targets. The copy ignores externals and passes
    * the pin flag only when the built map is non-empty, so a null map copies without pinning.
    */
   @SneakyThrows
   public void copyWithExternals(Path dstPath, boolean workingRevision, SvnUrl externalUrl, boolean copyAsChild, boolean makeParents, Map revpropTable, @Nullable Map externalsItems, CommitMessageCallback cmcb, CommitCallback commitCallback) {
      // true copies local modifications (WORKING); false copies the pristine BASE state.
      Revision fromRevision = workingRevision ? Revision.WORKING : Revision.BASE;
      Map items = new HashMap();
      if (externalsItems != null) {
         Iterator pathIterator = externalsItems.keySet().iterator();

         while(pathIterator.hasNext()) {
            FileKey svnPath = (FileKey)pathIterator.next();
            List targets = (List)externalsItems.get(svnPath);
            List list = new ArrayList();
            Iterator targetIterator = targets.iterator();

            while(targetIterator.hasNext()) {
               ResolvedTarget2 resolvedTarget = (ResolvedTarget2)targetIterator.next();
               Long revisionNumber = resolvedTarget.getRevision();
               Long pegRevisionNumber = resolvedTarget.getPegRevision();
               // A null revision or peg number stays null in the ExternalItem rather than becoming
               // HEAD, which differs from toRevision.
               list.add(new ExternalItem(resolvedTarget.getLocalPath().getRelativePath(), resolvedTarget.getUrl(), revisionNumber != null ? Revision.getInstance(revisionNumber) : null, pegRevisionNumber != null ? Revision.getInstance(pegRevisionNumber) : null));
            }

            // Separators are replaced so the key uses '/': on a system whose separator is '\', a
            // resolved "wc\lib" becomes "wc/lib".
            items.put(PathNames.toPathString(PathNormalizer.toRealPath(dstPath, svnPath)).replace(File.separatorChar, '/'), list);
         }
      }

      this.copy(Collections.singletonList(new CopySource(PathNormalizer.toPortableString(dstPath), fromRevision, Revision.WORKING)), externalUrl.getUrl(), copyAsChild, makeParents, true, false, revpropTable, cmcb, commitCallback, items);
   }

   /**
    * Copies one repository node to a working-copy path. Its peg comes from toRevision, so a null
    * or negative node revision pegs at HEAD.
    */
   public void copy(@NotNull PegRevision node, @NotNull Revision fromRevision, @NotNull RepoPath2 dstRepoPath, boolean copyAsChild, boolean makeParents, boolean ignoreExternals) {
      this.copy(Collections.singletonList(new CopySource(node.getUrl().getUrl(), fromRevision, toRevision(node.getRevision()))), PathNormalizer.toPortableString(dstRepoPath.toFilePath()), copyAsChild, makeParents, ignoreExternals, false, (Map)null, (CommitMessageCallback)null, (CommitCallback)null, (Map)null);
   }

   /**
    * Converts both URLs and the depth, then defers to the private overload that wraps the summary
    * callback.
    */
   public void diffSummarize(@NotNull SvnUrl startUrl, Revision startRev, @NotNull SvnUrl endUrl, Revision endRev, @NotNull Depth3 depth, @Nullable Collection changeLists, boolean disableUrlEscaping, @NotNull DiffSummaryCallback summaryCallback) {
      this.diffSummarize(toUrlString(startUrl), startRev, toUrlString(endUrl), endRev, DepthConverter.toDepth(depth), changeLists, disableUrlEscaping, summaryCallback);
   }

   /**
    * No ignoreKeywords flag here; the private export overload uses the client variant without it.
    */
   public long export(@NotNull SvnUrl srcUrl, @NotNull Path dstPath, Revision pegRevision, Revision revision, boolean overwrite, boolean ignoreExternals, Depth3 depth, String eol) {
      return this.export(toUrlString(srcUrl), dstPath, pegRevision, revision, overwrite, ignoreExternals, depth, eol);
   }

   /**
    * Calls the client directly with the extra ignoreKeywords flag; the returned revision is
    * unboxed from the command's Object result.
    */
   public long export(@NotNull SvnUrl src, @NotNull Path dst, Revision pegRevision, Revision revision, boolean overwrite, boolean ignoreExternals, boolean ignoreKeywords, Depth3 depth, String nativeEOLStr) {
      return (Long)this.runWithClient((client, eventHandler) -> {
         Depth d = DepthConverter.toDepth(depth);
         return client.doExport(toUrlString(src), PathNormalizer.toPortableString(dst), pegRevision, revision, overwrite, ignoreExternals, ignoreKeywords, d, nativeEOLStr);
      });
   }

   /**
    * Converts the repository path to a file path and defers to the Path overload.
    */
   public long switchTo(@NotNull RepoPath2 source, @NotNull SvnUrl dstUrl, Revision pegRevision, Revision toRevision, Depth3 depth, boolean makeParents, boolean ignoreExternals, boolean scheduleWorkingCopy, boolean ignoreKeyWords, @Nullable Map revpropTable) {
      return this.switchTo(source.toFilePath(), dstUrl, pegRevision, toRevision, depth, makeParents, ignoreExternals, scheduleWorkingCopy, ignoreKeyWords, revpropTable);
   }

   /**
    * Offline is checked first. The revision table is not passed to the client; it only travels
    * inside the SwitchEvent, which is sent only when this instance has a default event handler.
    */
   public long switchTo(@NotNull Path dstPath, @NotNull SvnUrl srcUrl, Revision pegRevision, Revision revision, Depth3 depth, boolean makeParents, boolean ignoreExternals, boolean scheduleWorkingCopy, boolean ignoreKeyWords, @Nullable Map revpropTable) {
      this.checkNotOffline();
      Long newRevision = (Long)this.runWithClient((client, eventHandler) -> {
         Depth d = DepthConverter.toDepth(depth);
         return client.doSwitch(PathNormalizer.toPortableString(dstPath), toUrlString(srcUrl), pegRevision, revision, d, makeParents, ignoreExternals, scheduleWorkingCopy, ignoreKeyWords);
      });
      if (this.eventHandler != null) {
         EventBroadcaster.dispatch(nonNullList(this.eventHandler), new ProgressEvent2(new SwitchEvent(newRevision, revpropTable)));
      }

      return newRevision;
   }

   /**
    * SneakyThrows lets the checked ClientException from getInfo(Path) escape without being
    * declared.
    */
   @SneakyThrows
   public Info getInfo(@NotNull RepoPath2 repoPath) {
      return this.getInfo(repoPath.toFilePath());
   }

   /**
    * Reads the working copy metadata of the path; fails, e.g. with SVN_ERR_WC_CORRUPT, when it
    * cannot be read.
    */
   public void checkMetadata(@NotNull Path path) throws ClientException {
      getInfo(path);
   }

   /**
    * Unspecified revisions make collectInfo skip the offline check, and depth EMPTY asks for the
    * single node. If the client reports nothing, list.get(0) throws IndexOutOfBoundsException.
    */
   public Info getInfo(@NotNull Path path) throws ClientException {
      List list = this.collectInfo(PathNormalizer.toPortableString(path), Revision.UNSPECIFIED, Revision.UNSPECIFIED, Depth3.EMPTY);
      return (Info)list.get(0);
   }

   /**
    * Passes null revisions and no changelist filter; infoCallback is wrapped when an event handler
    * is active.
    */
   public void info(@NotNull RepoPath2 repoPath, @NotNull Depth3 maxDepth, @NotNull InfoCallback infoCallback) {
      this.info(PathNormalizer.toPortableString(repoPath.toFilePath()), (Revision)null, (Revision)null, maxDepth, (Collection)null, infoCallback);
   }

   /**
    * Unlike getInfo(Path), a peg other than UNSPECIFIED makes collectInfo check offline state
    * first.
    */
   public Info getInfo(@NotNull RepoPath2 repoPath, @NotNull Revision pegRevision, @Nullable Revision loadedRevision) throws ClientException {
      List list = this.collectInfo(PathNormalizer.toPortableString(repoPath.toFilePath()), pegRevision, loadedRevision, Depth3.EMPTY);
      return (Info)list.get(0);
   }

   /**
    * Passes no changelist filter; the URL becomes a string via toUrlString.
    */
   public void info(@NotNull SvnUrl url, @NotNull Revision pegRevision, @Nullable Revision loadedRevision, @NotNull Depth3 depth, @NotNull InfoCallback infoCallback) {
      this.info(toUrlString(url), pegRevision, loadedRevision, depth, (Collection)null, infoCallback);
   }

   /**
    * No offline check is made here, unlike update and switchTo; the checked-out revision is
    * unboxed from the command result.
    */
   public long checkout(@NotNull SvnUrl src, @NotNull Path dst, Revision pegRevision, @Nullable Revision revision, Depth3 depth, boolean allowUnversionedObstructions, boolean ignoreExternals) {
      return (Long)this.runWithClient((client, eventHandler) -> {
         Depth d = DepthConverter.toDepth(depth);
         return client.checkout(toUrlString(src), PathNormalizer.toPortableString(dst), pegRevision, revision, d, allowUnversionedObstructions, ignoreExternals);
      });
   }

   /**
    * Paths are Path objects converted by toAbsolutePathSet before the shared private update.
    */
   public long[] update(@NotNull Set paths, Revision revision, Depth3 depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversionedObstructions) {
      return this.update(toAbsolutePathSet(paths), revision, DepthConverter.toDepth(depth), depthIsSticky, makeParents, ignoreExternals, allowUnversionedObstructions);
   }

   /**
    * Same as update, but the set holds RepoPath2 items converted by toPathSet.
    */
   public long[] updatePaths(@NotNull Set paths, Revision revision, Depth3 depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversionedObstructions) {
      return this.update(toPathSet(paths), revision, DepthConverter.toDepth(depth), depthIsSticky, makeParents, ignoreExternals, allowUnversionedObstructions);
   }

   /**
    * Updates with Depth.exclude and sticky depth, so the listed paths are excluded from the
    * working copy rather than refreshed.
    */
   public long[] updateExclude(@NotNull Set paths, Revision revision, boolean makeParents, boolean ignoreExternals, boolean allowUnversionedObstructions) {
      return this.update(toPathSet(paths), revision, Depth.exclude, true, makeParents, ignoreExternals, allowUnversionedObstructions);
   }

   /**
    * Local status only (remote=false); returns null when the client reports no entry.
    */
   public Status getStatus(@NotNull Path path) throws ClientException {
      return this.getStatusFor(path, false);
   }

   @SneakyThrows
   public Status getStatus(@NotNull RepoPath2 repoPath, boolean remote) {
      return this.getStatusFor(repoPath.toFilePath(), remote);
   }

   /**
    * Asks for one node (depth EMPTY) with reportAll and getAll set and ignore rules honoured.
    * Collected statuses are keyed by path, and the first value found is returned, or null if none
    * came back.
    */
   public Status getStatusFor(@NotNull Path path, boolean remote) throws ClientException {
      final Map statuses = new HashMap();
      this.status(PathNormalizer.toPortableString(path), Depth3.EMPTY, remote, true, true, false, (Collection)null, (statusPath, status) -> {
         statuses.put(statusPath, status);
      });
      return statuses.isEmpty() ? null : (Status)statuses.values().iterator().next();
   }

   /**
    * Converts the repository path to a file path and defers to the Path overload.
    */
   public void status(@NotNull RepoPath2 file, Depth3 depth, boolean remote, boolean reportAll, boolean getAll, boolean noIgnore, Collection changeLists, StatusCallback statusCallback) throws ClientException {
      this.status(file.toFilePath(), depth, remote, reportAll, getAll, noIgnore, changeLists, statusCallback);
   }

   public void status(@NotNull Path path, Depth3 depth, boolean remote, boolean reportAll, boolean getAll, boolean noIgnore, Collection changeLists, StatusCallback statusCallback) throws ClientException {
      this.status(PathNormalizer.toPortableString(path), depth, remote, reportAll, getAll, noIgnore, changeLists, statusCallback);
   }

   /**
    * The handler is wrapped by wrapCallback inside the command, where the resolved event handler
    * is known.
    */
   public void list(@NotNull SvnUrl url, Revision pegRevision, Revision revision, Depth3 depth, int direntFields, boolean fetchLocks, ListCallback handler) {
      CommandRunner command = (client, eventHandler) -> {
         String urlStr = toUrlString(url);
         ListCallback wrappedHandler = (ListCallback)this.wrapCallback(ListCallback.class, handler, client, eventHandler);
         client.list(urlStr, pegRevision, revision, DepthConverter.toDepth(depth), direntFields, fetchLocks, wrappedHandler);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * The URL becomes a string; ranges are copied into a new list by the private overload.
    */
   public void logMessages(@NotNull SvnUrl url, Revision pegRevision, List revisionRanges, boolean stopOnCopy, boolean discoverPath, boolean includeMergedRevisions, Set revProps, long limit, LogMessageCallback callback) {
      this.logMessages(toUrlString(url), pegRevision, revisionRanges, stopOnCopy, discoverPath, includeMergedRevisions, revProps, limit, callback);
   }

   /**
    * Paths are SvnUrl values converted by toEntrySet, so this creates directories in the
    * repository and commits with the given message callback.
    */
   public void mkdir(@NotNull Set paths, boolean createParents, @Nullable Map revpropTable, CommitMessageCallback messageCallback, CommitCallback callback) {
      CommandRunner command = (client, eventHandler) -> {
         CommitCallback wrappedCallback = (CommitCallback)this.wrapCallback(CommitCallback.class, callback, client, eventHandler);
         client.mkdir(toEntrySet(paths), createParents, revpropTable, messageCallback, wrappedCallback);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Sources go into a TreeSet, so they are passed sorted and without duplicates. No commit
    * message or commit callback is given, as this is a working-copy move.
    */
   public void move(List srcs, Path destPath, boolean createParent, boolean force, boolean move, boolean movedAsChild, Map revpropTable) {
      Set sources = new TreeSet();
      Iterator iterator = srcs.iterator();

      while(iterator.hasNext()) {
         Path path = (Path)iterator.next();
         sources.add(PathNormalizer.toPortableString(path));
      }

      this.move(sources, PathNormalizer.toPortableString(destPath), createParent, force, move, movedAsChild, revpropTable, (CommitMessageCallback)null, (CommitCallback)null);
   }

   /**
    * Sources are SvnUrl values converted by toEntrySet and routed to the nine-argument private
    * move, with the message and commit callbacks passed through.
    */
   public void move(@NotNull List srcs, @NotNull SvnUrl dstUrl, boolean force, boolean move, boolean movedAsChild, Map revpropTable, @NotNull CommitMessageCallback cmcb, CommitCallback commitCallback) {
      this.move(toEntrySet(srcs), toUrlString(dstUrl), force, move, movedAsChild, false, revpropTable, cmcb, commitCallback);
   }

   /**
    * Sources are RepoPath2 items; this is the only route to the ten-argument private move that
    * carries the lock flag.
    */
   public void move(@NotNull Set sources, @NotNull RepoPath2 destRepoPath, boolean createParent, boolean force, boolean move, boolean lock, boolean movedAsChild, @Nullable Map revpropTable) {
      this.move(toNormalizedPaths(sources), PathNormalizer.toPortableString(destRepoPath.toFilePath()), createParent, force, move, lock, movedAsChild, revpropTable, (CommitMessageCallback)null, (CommitCallback)null);
   }

   /**
    * Applies the patch with a strip count of zero, so paths in the patch file are used as written.
    */
   public void patch(@NotNull Path patchPath, @NotNull RepoPath2 path, boolean dryRun, boolean reverse, boolean ignoreWhitespace, boolean removeTempfiles, PatchCallback patchCallback) {
      this.patch(PathNormalizer.toPortableString(patchPath), PathNormalizer.toPortableString(path.toFilePath()), dryRun, 0, reverse, ignoreWhitespace, removeTempfiles, patchCallback);
   }

   /**
    * Writes the file's content for the given revision and peg to output; the stream is handed to
    * the client as given.
    */
   public void streamContent(@NotNull RepoPath2 repoPath, Revision revision, Revision pegRevision, @NotNull OutputStream output) {
      CommandRunner command = (client, eventHandler) -> {
         client.streamFileContent(PathNormalizer.toPortableString(repoPath.toFilePath()), revision, pegRevision, output);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Same as the working-copy overload, but reads by repository URL.
    */
   public void streamContent(@NotNull SvnUrl url, Revision revision, Revision pegRevision, @NotNull OutputStream output) {
      CommandRunner command = (client, eventHandler) -> {
         client.streamFileContent(toUrlString(url), revision, pegRevision, output);
         return null;
      };
      this.runWithClient(command);
   }

   @NotNull
   @SneakyThrows
   public Map getProperties(@NotNull SvnUrl repoURL, @NotNull Revision revision, Revision pegRevision) {
      Map map = this.fetchProperties(repoURL.getUrl(), revision, pegRevision, Depth3.EMPTY, (Collection)null, false);
      Map result = map.isEmpty() ? new HashMap() : (Map)map.values().iterator().next();
      return result;
   }

   @NotNull
   @SneakyThrows
   public Map getMergedProperties(@NotNull Path path, @NotNull Revision revision, Revision pegRevision, boolean skipArtificial) {
      Map allProperties = this.fetchProperties(PathNormalizer.toPortableString(path), revision, pegRevision, Depth3.EMPTY, (Collection)null, skipArtificial);
      if (allProperties.isEmpty()) {
         return new HashMap();
      } else {
         // fetchProperties inserts the node before any inherited items, so the first value is the
         // node's own map. Example: node {a:1}, then /root {a:0, b:2}, then /root/sub {b:3}.
         // Visiting in reverse gives b=3 from /root/sub, and a and b are already set when /root
         // comes, so the result is {a:1, b:3}.
         Map ownProperties = (Map)allProperties.values().iterator().next();
         Map result = ownProperties != null ? new HashMap(ownProperties) : new HashMap();
         // The node's own properties are taken first. Other paths are then visited in reverse
         // reporting order and the first value seen for a name wins.
         Iterator pathIterator = Lists.reversed(Lists.toList(allProperties.keySet())).iterator();

         while(pathIterator.hasNext()) {
            String propertyPath = (String)pathIterator.next();
            Map properties = (Map)allProperties.get(propertyPath);
            if (properties != null) {
               Iterator nameIterator = properties.keySet().iterator();

               while(nameIterator.hasNext()) {
                  String name = (String)nameIterator.next();
                  if (!result.containsKey(name)) {
                     result.put(name, properties.get(name));
                  }
               }
            }
         }

         return result;
      }
   }

   /**
    * Converts the path to a string and passes no changelist filter to the plain property listing.
    */
   @NotNull
   public void listProperties(@NotNull Path path, @NotNull Revision revision, Revision pegRevision, @Nullable Depth3 depth, @NotNull ProplistCallback callback) throws ClientException {
      this.listProperties(PathNormalizer.toPortableString(path), revision, pegRevision, depth, (Collection)null, callback);
   }

   /**
    * Uses the inherited-properties callback, so the client also reports properties inherited from
    * parents.
    */
   public void listProperties(@NotNull RepoPath2 repoPath, @NotNull Revision revision, Revision pegRevision, @NotNull Depth3 depth, InheritedProplistCallback callback) throws ClientException {
      this.listProperties(PathNormalizer.toPortableString(repoPath.toFilePath()), revision, pegRevision, depth, (Collection)null, callback);
   }

   @NotNull
   @SneakyThrows
   public Map getProperties(@NotNull Path path) {
      Map map = this.fetchProperties(PathNormalizer.toPortableString(path), (Revision)null, (Revision)null, Depth3.EMPTY, (Collection)null, false);
      Map result = map.isEmpty() ? new HashMap() : (Map)map.values().iterator().next();
      return result;
   }

   /**
    * Collects properties into a LinkedHashMap keyed by path or URL in reporting order. With
    * skipArtificial, inherited items follow the node; a repeated key keeps its first position but
    * takes the later value.
    */
   public Map fetchProperties(@NotNull String filePath, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, boolean skipArtificial) throws ClientException {
      final LinkedHashMap result = new LinkedHashMap();
      if (skipArtificial) {
         this.listProperties(filePath, revision, pegRevision, depth, changelists, (InheritedProplistCallback)((path, properties, inheritedProperties) -> {
            result.put(path, properties);
            if (inheritedProperties != null) {
               for (InheritedProplistCallback.InheritedItem item : inheritedProperties) {
                  result.put(item.path_or_url, item.properties);
               }
            }

         }));
      } else {
         this.listProperties(filePath, revision, pegRevision, depth, changelists, (ProplistCallback)((path, properties) -> {
            result.put(path, properties);
         }));
      }

      return result;
   }

   /**
    * SneakyThrows lets the checked ClientException escape; the single repository path is set with
    * depth EMPTY and no changelist filter.
    */
   @SneakyThrows
   public void setProperty(@NotNull RepoPath2 repoPath, @NotNull String name, byte[] value, boolean force) {
      this.setProperty(Collections.singleton(repoPath), name, value, Depth3.EMPTY, (Collection)null, force);
   }

   /**
    * Items must be RepoPath2; they become Path objects here and portable strings inside
    * setPropertyLocal.
    */
   public void setProperty(@NotNull Collection paths, @NotNull String name, byte[] value, @NotNull Depth3 depth, @Nullable Collection changeLists, boolean force) throws ClientException {
      this.setPropertyLocal(toFilePathSet(paths), name, value, depth, changeLists, force);
   }

   /**
    * Items must be Path objects, because toAbsolutePathSet casts each one; add relies on this when
    * writing auto-properties.
    */
   public void setPropertyLocal(@NotNull Collection paths, @NotNull String name, byte[] value, @NotNull Depth3 depth, @Nullable Collection changeLists, boolean force) {
      CommandRunner command = (client, eventHandler) -> {
         client.propertySetLocal(toAbsolutePathSet(paths), name, value, DepthConverter.toDepth(depth), changeLists, force);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * The same revision is used as both operative revision and peg.
    */
   public byte[] getProperty(@NotNull RepoPath2 repoPath, @NotNull String name, @NotNull Revision revision, boolean skipArtificial) {
      return this.getProperty(PathNormalizer.toPortableString(repoPath.toFilePath()), name, revision, revision, skipArtificial);
   }

   public byte[] getProperty(@NotNull Path path, @NotNull String name, @NotNull Revision revision, boolean skipArtificial) {
      return this.getProperty(PathNormalizer.toPortableString(path), name, revision, revision, skipArtificial);
   }

   /**
    * Converts the repository path to a file path and defers to the Path overload.
    */
   public void merge(@NotNull SvnUrl url, @NotNull Revision pegRevision, @Nullable List revisionRanges, @NotNull RepoPath2 destPath, boolean dryRun, Depth3 depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, @Nullable DiffOptions diffOptions) {
      this.merge(url, pegRevision, revisionRanges, destPath.toFilePath(), dryRun, depth, recordOnly, ignoreAncestry, force, ignoreMergeinfo, diffOptions);
   }

   /**
    * The DiffOptionsWrapper reaches the private merge as its conflict resolver callback; with no
    * diff options, a default ConflictResolver is used instead.
    */
   public void merge(@NotNull SvnUrl url, @NotNull Revision pegRevision, @Nullable List revisionRanges, @NotNull Path destPath, boolean dryRun, Depth3 depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, @Nullable DiffOptions diffOptions) {
      DiffOptionsWrapper options = null;
      if (diffOptions != null) {
         options = new DiffOptionsWrapper(diffOptions);
      }

      this.merge(toUrlString(url), pegRevision, revisionRanges, PathNormalizer.toPortableString(destPath), dryRun, DepthConverter.toDepth(depth), recordOnly, ignoreAncestry, force, ignoreMergeinfo, options);
   }

   /**
    * Two-source merge: as above, the wrapper, or a default ConflictResolver when options are null,
    * becomes the conflict resolver.
    */
   public void merge(@NotNull SvnUrl source1, Revision fromRevision, @NotNull SvnUrl source2, Revision toRevision, @NotNull Path destPath, boolean dryRun, @NotNull Depth3 depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, @Nullable DiffOptions diffOptions) {
      DiffOptionsWrapper options = null;
      if (diffOptions != null) {
         options = new DiffOptionsWrapper(diffOptions);
      }

      this.merge(toUrlString(source1), fromRevision, toUrlString(source2), toRevision, PathNormalizer.toPortableString(destPath), dryRun, DepthConverter.toDepth(depth), recordOnly, ignoreAncestry, force, ignoreMergeinfo, options);
   }

   /**
    * Builds a client configured with the default event handler. Unlike runWithClient, nothing here
    * disposes the client, records timings or installs conflictResolver.
    */
   public ISVNClient getClient() throws ClientException {
      HitResult hitResult = this.createClientWithEvents(this.resolveEventHandler((NotifyListener)null));
      return (ISVNClient)hitResult.first;
   }

   /**
    * Items must be RepoPath2; a null kind gives a null choice, which is passed to the client as
    * is.
    */
   public void resolve(@NotNull Set items, Depth3 depth, ConflictFileKind kind) {
      this.resolve(toPathSet(items), DepthConverter.toDepth(depth), toConflictChoice(kind));
   }

   /**
    * Wraps the single path in a list and reverts with no changelist filter.
    */
   public void revert(@NotNull Path path, @NotNull Depth3 depth) {
      this.revert(Collections.singletonList(path), depth);
   }

   /**
    * Converts the depth and defers to the private revert, which normalises the paths into a set.
    */
   public void revert(@NotNull List paths, @NotNull Depth3 depth) {
      this.revert(paths, DepthConverter.toDepth(depth), (Collection)null);
   }

   /**
    * normalizePaths collects into a HashSet, so the order of the paths sent to the client is not
    * kept.
    */
   public void removeFromChangelists(@NotNull Set paths, @NotNull Depth3 depth, @Nullable List changeLists) {
      this.removePathsFromChangelists(this.normalizePaths(paths), depth, changeLists);
   }

   /**
    * Unlike removeFromChangelists, paths are kept in insertion order via a LinkedHashSet.
    */
   public void addToChangelist(@NotNull Set paths, @NotNull String changeList, @NotNull Depth3 depth, @Nullable List changeLists) {
      Set normalizedPaths = new LinkedHashSet();
      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Path path = (Path)iterator.next();
         normalizedPaths.add(PathNormalizer.toPortableString(path));
      }

      this.addPathsToChangelist(normalizedPaths, changeList, depth, changeLists);
   }

   /**
    * Scans the whole tree under the path (depth INFINITY) and groups the results by changelist
    * through buildChangelists.
    */
   public Map getChangelistsFor(@NotNull Path path) {
      return this.buildChangelists(this.getChangelists(PathNormalizer.toPortableString(path), (List)null, Depth3.INFINITY));
   }

   /**
    * Diffs the working-copy path against itself at the two revisions; outFileName is used as the
    * relative-to path for the output.
    */
   public void diff(@NotNull RepoPath2 path, @Nullable Revision pegRevision, @Nullable Revision revision, @Nullable Path outFileName, @NotNull OutputStream output, Depth3 depth, @Nullable List changeLists, boolean diffAsProps, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreContentType, boolean ignoreProps, DiffOptions diffOptions) {
      String filePath = PathNormalizer.toPortableString(path.toFilePath());
      this.diff(filePath, pegRevision, filePath, revision, outFileName != null ? PathNormalizer.toPortableString(outFileName) : null, output, depth, changeLists, diffAsProps, noDiffDeleted, force, copiesAsAdds, ignoreContentType, ignoreProps, diffOptions);
   }

   /**
    * Both sides are URLs; relToPath, when given, is converted to a portable string.
    */
   public void diff(@NotNull SvnUrl fromUrl, @Nullable Revision fromRev, @NotNull SvnUrl toUrl, @Nullable Revision toRev, @Nullable Path relToPath, @NotNull OutputStream output, Depth3 depth, @Nullable List changeLists, boolean diffAsProps, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreContentType, boolean ignoreProps, DiffOptions diffOptions) {
      this.diff(toUrlString(fromUrl), fromRev, toUrlString(toUrl), toRev, relToPath != null ? PathNormalizer.toPortableString(relToPath) : null, output, depth, changeLists, diffAsProps, noDiffDeleted, force, copiesAsAdds, ignoreContentType, ignoreProps, diffOptions);
   }

   /**
    * The target is a working-copy path and the merge source a URL; both become strings before the
    * private call.
    */
   public void getMergeinfoLog(@NotNull Mergeinfo.LogKind minLogKind, @NotNull RepoPath2 pathOrUrl, @Nullable Revision pegRevision, @NotNull SvnUrl mergeSourceUrl, @Nullable Revision srcPegRevision, boolean discoverChangedPaths, @NotNull Depth3 depth, @Nullable Set revProps, @NotNull LogMessageCallback messageCallback) {
      this.getMergeinfoLog(minLogKind, PathNormalizer.toPortableString(pathOrUrl.toFilePath()), pegRevision, toUrlString(mergeSourceUrl), srcPegRevision, discoverChangedPaths, depth, revProps, messageCallback);
   }

   /**
    * UpgradeEvent is dispatched only after the upgrade succeeds, and only if a default handler
    * exists, since nonNullList drops null.
    */
   public void upgrade(@NotNull Path path) {
      CommandRunner command = (client, eventHandler) -> {
         client.upgrade(PathNormalizer.toPortableString(path));
         return null;
      };
      this.runWithClient(command);
      EventBroadcaster.dispatch(nonNullList(this.eventHandler), new ProgressEvent2(new UpgradeEvent(path)));
   }

   /**
    * Every cleanup flag is passed as true.
    */
   public void cleanup(@NotNull Path path) {
      CommandRunner command = (client, eventHandler) -> {
         client.cleanup(PathNormalizer.toPortableString(path), true, true, true, true, true);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * The two flags between removeIgnored and includeExternals are fixed to false.
    */
   public void vacuum(@NotNull Path path, boolean removeUnversioned, boolean removeIgnored, boolean includeExternals) {
      CommandRunner command = (client, eventHandler) -> {
         client.vacuum(PathNormalizer.toPortableString(path), removeUnversioned, removeIgnored, false, false, includeExternals);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Returns the callback untouched when no event handler is active, and null stays null.
    * Otherwise it returns a dynamic proxy implementing only callbackClass, loaded with the
    * callback's class loader, whose calls go through CallbackProxyHandler with the client and
    * handler.
    */
   private Object wrapCallback(Class callbackClass, Object callback, @NotNull ISVNClient client, @Nullable NotifyListener eventHandler) {
      if (eventHandler == null) {
         return callback;
      } else if (callback == null) {
         return null;
      } else {
         InvocationHandler handler = new CallbackProxyHandler(callback, client, eventHandler);
         return Proxy.newProxyInstance(callback.getClass().getClassLoader(), new Class[]{callbackClass}, handler);
      }
   }

   /**
    * Runs the export using the client variant without a keyword flag; the source is already a
    * string.
    */
   private long export(@NotNull String src, @NotNull Path dst, Revision pegRevision, Revision revision, boolean overwrite, boolean ignoreExternals, Depth3 depth, String eol) {
      return (Long)this.runWithClient((client, eventHandler) -> {
         Depth d = DepthConverter.toDepth(depth);
         return client.doExport(src, PathNormalizer.toPortableString(dst), pegRevision, revision, overwrite, ignoreExternals, d, eol);
      });
   }

   /**
    * Shared by both public diff overloads; paths and URLs arrive as strings, and the depth is
    * converted inside the command.
    */
   private void diff(@NotNull String filePath, @Nullable Revision fromRev, @NotNull String toUrl, @Nullable Revision toRev, @Nullable String relToPath, @NotNull OutputStream output, Depth3 depth, @Nullable List changeLists, boolean diffAsProps, boolean noDiffDeleted, boolean force, boolean copiesAsAdds, boolean ignoreContentType, boolean ignoreProps, DiffOptions diffOptions) {
      CommandRunner command = (client, eventHandler) -> {
         Depth d = DepthConverter.toDepth(depth);
         client.diff(filePath, fromRev, toUrl, toRev, relToPath, output, d, changeLists, diffAsProps, noDiffDeleted, force, copiesAsAdds, ignoreContentType, ignoreProps, diffOptions);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * The status callback is wrapped inside the command, where the resolved event handler is known.
    */
   private void status(@NotNull String file, Depth3 depth, boolean remote, boolean reportAll, boolean getAll, boolean noIgnore, Collection changeLists, StatusCallback statusCallback) {
      CommandRunner command = (client, eventHandler) -> {
         StatusCallback wrappedCallback = (StatusCallback)this.wrapCallback(StatusCallback.class, statusCallback, client, eventHandler);
         client.status(file, DepthConverter.toDepth(depth), remote, reportAll, getAll, noIgnore, changeLists, wrappedCallback);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * recurse is passed through unchanged.
    */
   private void relocate(@NotNull String from, @NotNull String to, @NotNull String path, boolean recurse) {
      this.runWithClient((client, eventHandler) -> {
         client.relocate(from, to, path, recurse);
         return null;
      });
   }

   /**
    * Empty sources fail with CacheException before any client is created. The commit callback is
    * wrapped with the client's resolved event handler.
    */
   private void move(@NotNull Set sources, @NotNull String dstPath, boolean createParent, boolean force, boolean move, boolean movedAsChild, @Nullable Map revpropTable, @Nullable CommitMessageCallback cmcb, @Nullable CommitCallback commitCallback) {
      if (sources.isEmpty()) {
         throw new CacheException("Move sources can't be empty");
      } else {
         this.runWithClient((client, eventHandler) -> {
            client.move(sources, dstPath, createParent, force, move, movedAsChild, true, revpropTable, cmcb, (CommitCallback)this.wrapCallback(CommitCallback.class, commitCallback, client, eventHandler));
            return null;
         });
      }
   }

   /**
    * Same empty-source guard as above; this variant forwards the lock flag into the client call.
    */
   private void move(@NotNull Set sources, @NotNull String dstPath, boolean createParent, boolean force, boolean move, boolean lock, boolean movedAsChild, @Nullable Map revpropTable, @Nullable CommitMessageCallback cmcb, @Nullable CommitCallback commitCallback) {
      if (sources.isEmpty()) {
         throw new CacheException("Move sources can't be empty");
      } else {
         this.runWithClient((client, eventHandler) -> {
            client.move(sources, dstPath, createParent, force, move, lock, movedAsChild, revpropTable, cmcb, (CommitCallback)this.wrapCallback(CommitCallback.class, commitCallback, client, eventHandler));
            return null;
         });
      }
   }

   /**
    * The patch callback is wrapped with the resolved event handler for this client.
    */
   private void patch(@NotNull String patchPath, @NotNull String path, boolean dryRun, int stripCount, boolean reverse, boolean ignoreWhitespace, boolean removeTempfiles, PatchCallback pcb) {
      this.runWithClient((client, eventHandler) -> {
         client.patch(patchPath, path, dryRun, stripCount, reverse, ignoreWhitespace, removeTempfiles, (PatchCallback)this.wrapCallback(PatchCallback.class, pcb, client, eventHandler));
         return null;
      });
   }

   /**
    * Offline is checked before the client is built. Setting the resolver inside the command
    * overrides any conflictResolver that runWithClient installed on this client.
    */
   private void merge(@NotNull String source1, Revision fromRevision, @NotNull String source2, Revision toRevision, @NotNull String destPath, boolean dryRun, @NotNull Depth depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, @Nullable ConflictResolverCallback conflictCallback) {
      this.checkNotOffline();
      this.runWithClient((client, eventHandler) -> {
         ConflictResolverCallback resolverCallback;
         if (conflictCallback == null) {
            resolverCallback = new ConflictResolver();
         } else {
            resolverCallback = conflictCallback;
         }

         client.setConflictResolver(resolverCallback);
         client.merge(source1, fromRevision, source2, toRevision, destPath, dryRun, depth, false, recordOnly, ignoreAncestry, ignoreMergeinfo, force);
         return null;
      });
   }

   /**
    * Same offline check and resolver override as the two-source merge, used for merges by revision
    * ranges.
    */
   private void merge(@NotNull String url, Revision pegRevision, List revisionRanges, @NotNull String destPath, boolean dryRun, Depth depth, boolean recordOnly, boolean ignoreAncestry, boolean force, boolean ignoreMergeinfo, ConflictResolverCallback conflictCallback) {
      this.checkNotOffline();
      this.runWithClient((client, eventHandler) -> {
         ConflictResolverCallback resolverCallback;
         if (conflictCallback == null) {
            resolverCallback = new ConflictResolver();
         } else {
            resolverCallback = conflictCallback;
         }

         client.setConflictResolver(resolverCallback);
         client.merge(url, pegRevision, revisionRanges, destPath, dryRun, depth, recordOnly, recordOnly, ignoreAncestry, ignoreMergeinfo, force);
         return null;
      });
   }

   /**
    * Paths must be Path objects; they become a HashSet of portable strings.
    */
   private void revert(@NotNull List paths, @NotNull Depth depth, @Nullable Collection changeLists) {
      this.runWithClient((client, eventHandler) -> {
         client.revert(this.normalizePaths(paths), depth, changeLists);
         return null;
      });
   }

   /**
    * The two null arguments between includeMergedRevisions and the callback are passed to the
    * client as null.
    */
   private void blame(@NotNull String url, Revision pegRevision, Revision startRev, Revision endRev, boolean ignoreMimeType, boolean includeMergedRevisions, BlameLineCallback callback) {
      this.runWithClient((client, eventHandler) -> {
         client.blame(url, pegRevision, startRev, endRev, ignoreMimeType, includeMergedRevisions, null, null, (BlameLineCallback)this.wrapCallback(BlameLineCallback.class, callback, client, eventHandler));
         return null;
      });
   }

   /**
    * Empty sources fail before a client is created. The pin-externals flag is true only when the
    * externals map is non-null and non-empty.
    */
   private void copy(@NotNull List fromPaths, @NotNull String dstPath, boolean copyAsChild, boolean makeParents, boolean ignoreExternals, boolean metadataOnly, Map revpropTable, CommitMessageCallback commitMsgCallback, CommitCallback commitCallback, Map externalItemsByRelSrcPath) {
      if (fromPaths.isEmpty()) {
         throw new CacheException("Copy sources can't be empty");
      } else {
         this.runWithClient((client, eventHandler) -> {
            CommitCallback wrappedCallback = (CommitCallback)this.wrapCallback(CommitCallback.class, commitCallback, client, eventHandler);
            client.copy(fromPaths, dstPath, copyAsChild, makeParents, ignoreExternals, metadataOnly, externalItemsByRelSrcPath != null && externalItemsByRelSrcPath.size() > 0, externalItemsByRelSrcPath, revpropTable, commitMsgCallback, wrappedCallback);
            return null;
         });
      }
   }

   /**
    * The summary callback is wrapped with the resolved event handler.
    */
   private void diffSummarize(@NotNull String url1, Revision rev1, @NotNull String url2, Revision rev2, @NotNull Depth depth, @Nullable Collection changeLists, boolean disableUrlEscaping, @NotNull DiffSummaryCallback summaryCallback) {
      this.runWithClient((client, eventHandler) -> {
         client.diffSummarize(url1, rev1, url2, rev2, depth, changeLists, disableUrlEscaping, (DiffSummaryCallback)this.wrapCallback(DiffSummaryCallback.class, summaryCallback, client, eventHandler));
         return null;
      });
   }

   /**
    * Offline is checked unless the revision is exactly Revision.UNSPECIFIED, so a null revision
    * also triggers the check. Results are returned in callback order.
    */
   private List collectInfo(@NotNull String file, @Nullable Revision revision, @Nullable Revision loadedRevision, @NotNull Depth3 depth) {
      if (revision != Revision.UNSPECIFIED) {
         this.checkNotOffline();
      }

      final List result = new ArrayList();
      this.info(file, revision, loadedRevision, depth, (Collection)null, (info) -> {
         result.add(info);
      });
      return result;
   }

   /**
    * Null revisions are passed to the client as given; the info callback is wrapped inside the
    * command.
    */
   private void info(@NotNull String file, @Nullable Revision pegRevision, Revision loadedRevision, @NotNull Depth3 depth, Collection changeLists, InfoCallback infoCallback) {
      this.runWithClient((client, eventHandler) -> {
         InfoCallback wrappedCallback = (InfoCallback)this.wrapCallback(InfoCallback.class, infoCallback, client, eventHandler);
         client.info2(file, pegRevision, loadedRevision, DepthConverter.toDepth(depth), changeLists, wrappedCallback);
         return null;
      });
   }

   /**
    * Offline is checked first. The UpdateEvent carries the first reported revision, or null when
    * it is missing or negative. Example: result {57, 60} sends 57, while {-1} or an empty array
    * sends null. It is sent only when a default handler exists.
    */
   private long[] update(Set paths, Revision revision, Depth depth, boolean depthIsSticky, boolean makeParents, boolean ignoreExternals, boolean allowUnversionedObstructions) {
      this.checkNotOffline();
      long[] result = (long[])this.runWithClient((client, eventHandler) -> {
         return client.update(paths, revision, depth, depthIsSticky, makeParents, ignoreExternals, allowUnversionedObstructions);
      });
      if (this.eventHandler != null) {
         long firstRevision = result != null && result.length > 0 ? result[0] : -1L;
         EventBroadcaster.dispatch(nonNullList(this.eventHandler), new ProgressEvent2(new UpdateEvent(firstRevision >= 0L ? firstRevision : null)));
      }

      return result;
   }

   /**
    * Each element is cast to RevisionRange while copying, so a list holding anything else fails
    * with ClassCastException inside the command.
    */
   private void logMessages(@NotNull String url, Revision pegRevision, @NotNull List revisionRanges, boolean stopOnCopy, boolean discoverPath, boolean includeMergedRevisions, Set revProps, long limit, LogMessageCallback callback) {
      this.runWithClient((client, eventHandler) -> {
         List ranges = new ArrayList();
         Iterator iterator = revisionRanges.iterator();

         while(iterator.hasNext()) {
            org.apache.subversion.javahl.types.RevisionRange spec = (org.apache.subversion.javahl.types.RevisionRange)iterator.next();
            ranges.add(spec);
         }

         client.logMessages(url, pegRevision, ranges, stopOnCopy, discoverPath, includeMergedRevisions, revProps, limit, (LogMessageCallback)this.wrapCallback(LogMessageCallback.class, callback, client, eventHandler));
         return null;
      });
   }

   /**
    * Plain property listing; the callback is wrapped with the resolved event handler.
    */
   private void listProperties(@NotNull String file, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, @NotNull ProplistCallback callback) {
      this.runWithClient((client, eventHandler) -> {
         ProplistCallback wrappedCallback = (ProplistCallback)this.wrapCallback(ProplistCallback.class, callback, client, eventHandler);
         client.properties(file, revision, pegRevision, DepthConverter.toDepth(depth), changelists, wrappedCallback);
         return null;
      });
   }

   /**
    * Inherited-property listing; the overload is chosen by the callback type passed in.
    */
   private void listProperties(@NotNull String file, Revision revision, Revision pegRevision, Depth3 depth, Collection changelists, InheritedProplistCallback callback) {
      this.runWithClient((client, eventHandler) -> {
         InheritedProplistCallback wrappedCallback = (InheritedProplistCallback)this.wrapCallback(InheritedProplistCallback.class, callback, client, eventHandler);
         client.properties(file, revision, pegRevision, DepthConverter.toDepth(depth), changelists, wrappedCallback);
         return null;
      });
   }

   /**
    * With skipArtificial, the own properties, keyed by exactly filePath, are checked first, then
    * all reported entries in reverse order; the first holder of the name wins. When the name is
    * found nowhere, or skipArtificial is false, a separate client call fetches the property
    * directly.
    */
   @SneakyThrows
   private byte[] getProperty(@NotNull String filePath, @NotNull String name, @NotNull Revision revision, @NotNull Revision pegRevision, boolean skipArtificial) {
      if (skipArtificial) {
         Map allProperties = this.fetchProperties(filePath, revision, pegRevision, Depth3.EMPTY, (Collection)null, true);
         Map properties = (Map)allProperties.get(filePath);
         if (properties != null && properties.containsKey(name)) {
            return (byte[])properties.get(name);
         }

         Iterator pathIterator = Lists.reversed(Lists.toList(allProperties.keySet())).iterator();

         while(pathIterator.hasNext()) {
            String key = (String)pathIterator.next();
            Map inheritedProperties = (Map)allProperties.get(key);
            if (inheritedProperties != null && inheritedProperties.containsKey(name)) {
               return (byte[])inheritedProperties.get(name);
            }
         }
      }

      return (byte[])this.runWithClient((client, eventHandler) -> {
         return client.propertyGet(filePath, name, revision, pegRevision);
      });
   }

   /**
    * Converts Path items to portable strings in a HashSet, so order is lost and duplicates
    * collapse.
    */
   private Set normalizePaths(Collection paths) {
      Set normalizedPaths = new HashSet();
      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Path path = (Path)iterator.next();
         normalizedPaths.add(PathNormalizer.toPortableString(path));
      }

      return normalizedPaths;
   }

   /**
    * Same as normalizePaths, but for RepoPath2 items.
    */
   private Set toNormalizedPaths(Set repoPaths) {
      Set paths = new HashSet();
      Iterator iterator = repoPaths.iterator();

      while(iterator.hasNext()) {
         RepoPath2 repoPath = (RepoPath2)iterator.next();
         paths.add(PathNormalizer.toPortableString(repoPath.toFilePath()));
      }

      return paths;
   }

   /**
    * Paths arrive already normalised; depth is converted inside the command.
    */
   private void removePathsFromChangelists(@NotNull Set paths, @NotNull Depth3 depth, @Nullable List changeLists) {
      this.runWithClient((client, eventHandler) -> {
         client.removeFromChangelists(paths, DepthConverter.toDepth(depth), changeLists);
         return null;
      });
   }

   /**
    * Paths arrive already normalised; changeLists filters which existing changelists are
    * considered.
    */
   private void addPathsToChangelist(@NotNull Set paths, @NotNull String changeList, @NotNull Depth3 depth, @Nullable List changeLists) {
      this.runWithClient((client, eventHandler) -> {
         client.addToChangelist(paths, changeList, DepthConverter.toDepth(depth), changeLists);
         return null;
      });
   }

   /**
    * Turns the name-to-paths map into builders keyed by their built value. An empty input returns
    * the immutable empty map. A path that PathNames.tryToPath cannot parse aborts with
    * CacheException naming the path and the changelist.
    */
   private Map buildChangelists(@NotNull Map map) {
      if (map.isEmpty()) {
         return Collections.emptyMap();
      } else {
         Map result = new LinkedHashMap();
         Iterator keyIterator = map.keySet().iterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            ChangelistBuilder changelist = new ChangelistBuilder(key);
            Iterator pathIterator = ((List)map.get(key)).iterator();

            while(pathIterator.hasNext()) {
               String path = (String)pathIterator.next();
               if (PathNames.tryToPath(path) == null) {
                  throw new CacheException("Illegal path '" + path + "' in changelist '" + key + "'");
               }

               changelist.add(Paths.get(path));
            }

            result.put(changelist.build(), changelist);
         }

         return result;
      }
   }

   @NotNull
   private Map getChangelists(@NotNull String path, List changelists, @NotNull Depth3 depth) {
      final LinkedHashMap result = new LinkedHashMap();
      ChangelistCallback clcb = (changedPath, changelist) -> {
         Object list = (List)result.get(changelist);
         if (list == null) {
            list = new ArrayList();
            result.put(changelist, list);
         }

         ((List)list).add(changedPath);
      };
      CommandRunner command = (client, eventHandler) -> {
         client.getChangelists(path, changelists, DepthConverter.toDepth(depth), clcb);
         return null;
      };
      this.runWithClient(command);
      return result;
   }

   @Nullable
   private Object runWithClient(@NotNull CommandRunner cmd) {
      return this.runWithClient(cmd, (NotifyListener)null);
   }

   @SneakyThrows
   private Object runWithClient(@NotNull CommandRunner cmd, @Nullable NotifyListener eventHandler) {
      ISVNClient client = null;
      Stopwatch stopwatch = new Stopwatch();
      long initEnd = 0L;

      Object result;
      try {
         eventHandler = this.resolveEventHandler(eventHandler);
         HitResult hitResult = this.createClientWithEvents(eventHandler);

         try {
            client = (ISVNClient)hitResult.first;
            // Installed before the command, so commands that set their own resolver, such as
            // merge, replace it for this client.
            if (this.conflictResolver != null) {
               client.setConflictResolver(this.conflictResolver);
            }

            // initEnd stays 0 if setup fails, but then client is null and no timing is recorded.
            initEnd = stopwatch.lap();
            result = cmd.run(client, eventHandler);
         } catch (SubversionException ex) {
            ((AuthnCallbackAdapter)hitResult.second).onSubversionError(ex);
            throw ex;
         }
      } catch (SubversionException ex) {
         // If the cause is a RuntimeException that itself wraps a SubversionException, the inner
         // one is rethrown instead of the outer.
         Throwable cause = ex.getCause();
         if (cause instanceof RuntimeException) {
            if (cause instanceof SvnWrapperException) {
               throw new CacheException(cause);
            }

            Throwable innerCause = cause.getCause();
            if (innerCause instanceof SubversionException) {
               throw (SubversionException)innerCause;
            }

            throw ex;
         }

         throw ex;
      } catch (RuntimeException ex) {
         // A RuntimeException carrying a SubversionException cause is unwrapped; any other runtime
         // exception propagates unchanged.
         Throwable cause = ex.getCause();
         if (cause instanceof SubversionException) {
            throw (SubversionException)cause;
         }

         throw ex;
      } finally {
         // Dispose runs on success and failure alike, as long as creation succeeded.
         if (client != null) {
            long afterCommand = stopwatch.lap();
            client.dispose();
            long afterDispose = stopwatch.lap();
            this.statistics.recordTimes(initEnd, afterCommand, afterDispose);
         }

      }

      return result;
   }

   /**
    * Paths arrive as strings; the commit callback is wrapped inside the command.
    */
   private void remove(@NotNull Set paths, boolean force, boolean keepLocal, @Nullable Map revpropTable, @Nullable CommitMessageCallback cmcb, @Nullable CommitCallback commitCallback) {
      CommandRunner command = (client, eventHandler) -> {
         CommitCallback wrappedCallback = (CommitCallback)this.wrapCallback(CommitCallback.class, commitCallback, client, eventHandler);
         client.remove(paths, force, keepLocal, revpropTable, cmcb, wrappedCallback);
         return null;
      };
      this.runWithClient(command);
   }

   /**
    * Resolves each path with its own client call in iteration order; the first failure stops the
    * remaining paths.
    */
   private void resolve(@NotNull Set paths, Depth depth, ConflictResult.Choice choice) {
      CommandRunner command = (client, eventHandler) -> {
         Iterator iterator = paths.iterator();

         while(iterator.hasNext()) {
            String path = (String)iterator.next();
            client.resolve(path, depth, choice);
         }

         return null;
      };
      this.runWithClient(command);
   }

   /**
    * The message callback is wrapped with the resolved event handler.
    */
   private void getMergeinfoLog(@NotNull Mergeinfo.LogKind minLogKind, @NotNull String pathOrUrl, @Nullable Revision pegRevision, @NotNull String mergeSourceUrl, @Nullable Revision srcPegRevision, boolean discoverChangedPaths, @NotNull Depth3 depth, @Nullable Set revProps, @NotNull LogMessageCallback messageCallback) {
      this.runWithClient((client, eventHandler) -> {
         LogMessageCallback wrappedCallback = (LogMessageCallback)this.wrapCallback(LogMessageCallback.class, messageCallback, client, eventHandler);
         client.getMergeinfoLog(minLogKind, pathOrUrl, pegRevision, mergeSourceUrl, srcPegRevision, discoverChangedPaths, DepthConverter.toDepth(depth), revProps, wrappedCallback);
         return null;
      });
   }

   @SneakyThrows
   @NotNull
   private HitResult createClientWithEvents(@Nullable NotifyListener eventHandler) {
      final ISVNClient client = createClient();
      if (configDirectory != null) {
         client.setConfigDirectory(PathNames.toPathString(configDirectory));
      }

      client.setConfigEventHandler(new ConfigEvent() {
         // Static handlers run first, then this instance's configListener when it is set.
         public void onLoad(ISVNConfig config) {
            Iterator handlerIterator = SvnOperations.configEventHandlers.iterator();

            while(handlerIterator.hasNext()) {
               ConfigEvent handler = (ConfigEvent)handlerIterator.next();
               handler.onLoad(config);
            }

            if (SvnOperations.this.configListener != null) {
               SvnOperations.this.configListener.apply(config);
            }

         }
      });
      if (eventHandler != null) {
         client.notification2(new ClientNotifyCallback() {
            // Notifications for commit finalizing, blame revisions and server-forbidden failures
            // are dropped. A relative path is logged and dropped for skip and redirect, and any
            // other action with a relative path throws NotFoundException named after the action.
            // Absolute paths are forwarded; a SubversionException from the handler is only logged,
            // after which handleCancel runs.
            public void onNotify(ClientNotifyInformation info) {
               if (SvnOperations.log.isDebugEnabled()) {
                  SvnOperations.log.debug("onNotify [" + info.getKind() + "] " + info.getPath() + " (" + info.getAction() + ")");
               }

               ClientNotifyInformation.Action action = info.getAction();
               if (action != ClientNotifyInformation.Action.commit_finalizing && action != ClientNotifyInformation.Action.blame_revision) {
                  if (action == ClientNotifyInformation.Action.failed_forbidden_by_server) {
                     return;
                  }

                  // Paths.get throws InvalidPathException if the reported path cannot be parsed on
                  // this platform.
                  Path path = Paths.get(info.getPath());
                  if (!path.isAbsolute()) {
                     if (action == ClientNotifyInformation.Action.skip || action == ClientNotifyInformation.Action.url_redirect) {
                        SvnOperations.log.warn("Ignoring '" + action + "' event with relative path '" + info.getPath() + "'");
                        return;
                     }

                     throw new NotFoundException(action.toString());
                  }

                  try {
                     eventHandler.onNotify(info);
                  } catch (SubversionException ex) {
                     SvnOperations.log.error("Error in event handling", ex);
                  }

                  SvnOperations.handleCancel(client, eventHandler);
               }

            }
         });
         // Every progress event gives the handler a chance to cancel through handleCancel.
         client.setProgressCallback(new ProgressCallback() {
            public void onProgress(ProgressEvent progressEvent) {
               SvnOperations.handleCancel(client, eventHandler);
            }
         });
      }

      // A new adapter is made per client from the shared settings, with the same tunnel agent each
      // time.
      AuthnCallbackAdapter prompt = new AuthnCallbackAdapter(this.settings);
      client.setPrompt(prompt);
      client.setTunnelAgent(this.settings.getTunnelAgent());
      return new HitResult(client, prompt);
   }

   @Nullable
   private NotifyListener resolveEventHandler(@Nullable NotifyListener customHandler) {
      NotifyListener defaultHandler = "true".equals(System.getProperty("com.talvatra.test.skipevents")) ? null : this.eventHandler;
      if (customHandler == null) {
         return defaultHandler;
      } else if (defaultHandler == null) {
         return customHandler;
      } else {
         NotifyListener[] listeners = new NotifyListener[]{customHandler, defaultHandler};
         return new CompositeListener(Arrays.asList(listeners));
      }
   }

   /**
    * Throws the same offline CacheException as openSession.
    */
   private void checkNotOffline() {
      if (this.offlineGuard.isOffline()) {
         throw CacheException.offline();
      }
   }

   @Nullable
   private static ConflictResult.Choice toConflictChoice(ConflictFileKind kind) {
      return kind == null ? null : (ConflictResult.Choice)conflictChoices.get(kind);
   }

   /**
    * Casts each item to RepoPath2 and keeps insertion order with duplicates removed; a null
    * collection yields an empty set.
    */
   private static Set toPathSet(@Nullable Collection items) {
      Set pathSet = new LinkedHashSet();
      if (items != null) {
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            RepoPath2 item = (RepoPath2)iterator.next();
            pathSet.add(PathNormalizer.toPortableString(item.toFilePath()));
         }
      }

      return pathSet;
   }

   /**
    * Like toPathSet, but keeps Path objects instead of strings.
    */
   private static Set toFilePathSet(@Nullable Collection items) {
      Set pathSet = new LinkedHashSet();
      if (items != null) {
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            RepoPath2 item = (RepoPath2)iterator.next();
            pathSet.add(item.toFilePath());
         }
      }

      return pathSet;
   }

   /**
    * Items must be Path objects; each becomes a portable string, in insertion order.
    */
   private static Set toAbsolutePathSet(@Nullable Collection items) {
      Set pathSet = new LinkedHashSet();
      if (items != null) {
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            Path item = (Path)iterator.next();
            pathSet.add(PathNormalizer.toPortableString(item));
         }
      }

      return pathSet;
   }

   /**
    * Items must be SvnUrl; null elements are skipped, and each URL becomes its string form.
    */
   private static Set toEntrySet(@Nullable Collection items) {
      Set pathSet = new LinkedHashSet();
      if (items != null) {
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            SvnUrl url = (SvnUrl)iterator.next();
            if (url != null) {
               String entry = toUrlString(url);
               pathSet.add(entry);
            }
         }
      }

      return pathSet;
   }

   /**
    * Called after each forwarded notification and each progress event. If onCompleted throws
    * AuthCancelledException, the running client operation is cancelled, and a failure to cancel is
    * only logged. Other exceptions from onCompleted propagate.
    */
   private static void handleCancel(@NotNull ISVNClient client, @Nullable NotifyListener eventHandler) {
      if (eventHandler != null) {
         try {
            eventHandler.onCompleted();
         } catch (AuthCancelledException cancelled) {
            try {
               client.cancelOperation();
            } catch (ClientException ex) {
               log.error("Error in canceling operation", ex);
            }
         }

      }
   }

   /**
    * A null varargs array gives an empty list, and null entries are dropped. For example,
    * nonNullList(null, listener) yields [listener].
    */
   private static List nonNullList(@Nullable Object... objects) {
      if (objects == null) {
         return Collections.emptyList();
      } else {
         List result = new ArrayList();

         for(Object object : objects) {
            if (object != null) {
               result.add(object);
            }
         }

         return result;
      }
   }

   /**
    * Each CopySource gets toRevision as its operative revision and, as peg, the node's own
    * revision or fromRevision when it has none.
    */
   private static List toCopySources(List repoPaths, @NotNull Revision fromRevision, @NotNull Revision toRevision) {
      List copySources = new ArrayList();
      Iterator iterator = repoPaths.iterator();

      while(iterator.hasNext()) {
         PegRevision repoPath = (PegRevision)iterator.next();
         Revision pegRevision = revisionOrDefault(repoPath.getRevision(), fromRevision);
         String urlString = toUrlString(repoPath.getUrl());
         CopySource copySource = new CopySource(urlString, toRevision, pegRevision);
         copySources.add(copySource);
      }

      return copySources;
   }

   /**
    * Each local path is copied at WORKING with a WORKING peg.
    */
   private static List toCopySources(List paths) {
      List copySources = new ArrayList();
      Iterator iterator = paths.iterator();

      while(iterator.hasNext()) {
         Path path = (Path)iterator.next();
         CopySource copySource = new CopySource(PathNormalizer.toPortableString(path), Revision.WORKING, Revision.WORKING);
         copySources.add(copySource);
      }

      return copySources;
   }

   /**
    * Unlike toRevision, a negative number is kept as a numbered revision here; only null falls
    * back to the default.
    */
   private static Revision revisionOrDefault(Long revisionNumber, Revision defaultValue) {
      return revisionNumber != null ? Revision.getInstance(revisionNumber) : defaultValue;
   }

   /**
    * Null maps to null, so callers such as toEntrySet guard against null themselves.
    */
   private static String toUrlString(SvnUrl url) {
      return url != null ? url.getUrl() : null;
   }

   static {
      // Runs once when the class loads; any exception here fails class initialisation. The probe
      // client is disposed right after the version is read.
      ISVNClient cl = new SVNClient();
      Version version = cl.getVersion();
      clientVersion = version.getMajor() + "." + version.getMinor();
      cl.dispose();
   }
}
