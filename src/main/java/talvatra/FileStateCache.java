/*
 * Answers per-path working-copy state and repository URL questions for the list of paths a command
 * acts on, filling its maps lazily. A query first looks in statesByPath or entriesByPath, then
 * scans the working copy above the path's directory with scanDirectory. The scan's ScanCallback
 * collects each status, and recordState turns each one into a FileState and a URL entry. Once a
 * directory's scan completes, scannedDirs keeps it from being scanned again, and paths a scan
 * doesn't report get an empty state. The session created by the constructor serves root lookups
 * and the working copy runs until releaseLock disposes it.
 */
package talvatra;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileStateCache
{
	private static final Logger2 log = LoggerFactory.getLogger( "talvatra.server.files" );

	/**
	 * The list is kept, not copied, so later changes to it show through getPaths and mapPaths.
	 */
	public static FileStateCache forPaths( List paths )
	{
		return new FileStateCache( paths );
	}

	/**
	 * Drops strings whose drive classification falls below the action and strings that can't
	 * become a Path, and gives directory-like paths a trailing separator before building the
	 * cache.
	 */
	public static FileStateCache forFilteredPaths( List paths, DriveClassifier driveUtil, Applicability action )
	{
		return new FileStateCache( filterPaths( paths, driveUtil, action ) );
	}

	/**
	 * Keyed by the path as reported by a scan or as asked for; holds empty states for paths that
	 * couldn't be resolved, so they aren't asked about again.
	 */
	private final Map statesByPath = new HashMap();
	/**
	 * A null value here is indistinguishable from an unknown path, so getEntry may scan for paths
	 * recorded without a URL.
	 */
	private final Map entriesByPath = new HashMap();
	/**
	 * Caches isWorkingCopyRoot answers, false ones included.
	 */
	private final Map workingCopyRootByPath = new HashMap();
	/**
	 * Only directories whose scan ran to the end are added.
	 */
	private final Set scannedDirs = new HashSet();

	private final List paths;
	/**
	 * Set once by detectNodeKinds in the constructor; at most one of the two flags is true.
	 */
	private final boolean directoriesOnly;
	private final boolean filesOnly;
	/**
	 * Created with the cache and used for root lookups and the scan's working copy; releaseLock
	 * disposes it, so it is called once the cache is no longer queried.
	 */
	private final SvnSession locker;

	/**
	 * Gives the path below wcRoot as a FileKey, starting with '/', or empty for the root itself,
	 * by cutting the root string off the path string. When the prefix test fails and sensitive is
	 * set, both strings are NFC-normalized and compared again; otherwise the result is null. For a
	 * root string /wc, the path /wc/a gives /a, while /wc2/a passes the prefix test but leaves
	 * 2/a, which lacks the leading '/', so null.
	 */
	@Nullable
	public static FileKey relativePathBetween( Path wcRoot, Path path, boolean sensitive )
	{
		String wcRootStr = PathUtil.getPathString( wcRoot, false );
		String pathStr = PathUtil.getPathString( path, false );
		boolean normalized = false;
		if ( !pathStr.startsWith( wcRootStr ) )
		{
			if ( sensitive )
			{
				wcRootStr = Normalizer.normalize( wcRootStr, Normalizer.Form.NFC );
				pathStr = Normalizer.normalize( pathStr, Normalizer.Form.NFC );
				normalized = true;

				if ( !pathStr.startsWith( wcRootStr ) )
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}

		String relativeStr = PathUtil.getPathString( path, true );
		// After normalizing, the remainder is cut from the normalized path string, so that the
		// normalized root length lines up with it.
		if ( normalized )
			relativeStr = Normalizer.normalize( pathStr, Normalizer.Form.NFC );

		relativeStr = relativeStr.substring( wcRootStr.length() );
		if ( relativeStr.length() > 0 && relativeStr.charAt( 0 ) != '/' )
			return null;

		FileKey path2 = FileKey.fromString( relativeStr );
		return path2;
	}

	/**
	 * Zero or several paths give null.
	 */
	@Nullable
	public Path getSinglePath()
	{
		return (paths.size() == 1) ? (Path)paths.get( 0 ) : null;
	}

	public boolean isDirectoriesOnly()
	{
		return directoriesOnly;
	}

	public boolean isFilesOnly()
	{
		return filesOnly;
	}

	public List getPaths()
	{
		return Collections.unmodifiableList( paths );
	}

	/**
	 * Never null. A cached state is returned at once; otherwise the path's directory is scanned,
	 * and the path and then its normalized form are looked up. A still-unknown path gets an
	 * all-empty state, stored so that the next call returns it without a scan. A Subversion
	 * failure also yields a stored empty state through createErrorState.
	 */
	@NotNull
	public FileState getFileState( Path path )
	{
		FileState fileState = (FileState)statesByPath.get( path );
		if ( fileState != null )
		{
            return fileState;
		}

		try
		{
			scanDirectory( path );

			fileState = (FileState)statesByPath.get( path );

			// The scan keys states by the paths it reports, whose form may differ from the one
			// asked for, so the normalized form is tried too.
			if ( fileState == null )
			{
				Path normalizePath = WriterUtils.normalize( path, log );
				fileState = (FileState)statesByPath.get( normalizePath );
			}

			if ( fileState == null )
			{
				log.debug( "File state for '" + path + "' couldn't be determined even after fresh scan." );
				fileState = new FileState( null, null, false, null, false, false );
				statesByPath.put( path, fileState );
			}

            return fileState;
		}
		catch (SubversionException e)
		{
			fileState = createErrorState( path, e );
            return fileState;
		}
	}

	public boolean isWorkingCopyRoot( Path path )
	{
		Boolean value = (Boolean)workingCopyRootByPath.get( path );
		if ( value != null )
			return value.booleanValue();

		// Stored in the working-copy-root cache once computed, so repeated queries make no further calls.
		value = WorkingCopy.isWorkingCopyRoot( path, locker );
		workingCopyRootByPath.put( path, value );

		return value.booleanValue();
	}

	/**
	 * Locates each path through the provider in list order, then keeps the distinct locations as
	 * ReposLocation.distinct decides.
	 */
	public List collectValues( SourceUrl sourceUrlProvider )
	{
		return new ArrayList( ReposLocation.distinct( mapPaths( sourceUrlProvider ) ) );
	}

	/**
	 * The repository paths of the command's paths, each once, as the source locates them.
	 */
	public List forPaths( SourceUrl sourceUrlProvider )
	{
		return ReposLocation.extractLocations( collectValues( sourceUrlProvider ) );
	}

	/**
	 * One location per path, in the order of paths, with duplicates kept; the provider gets null
	 * as its second argument.
	 */
	public List mapPaths( SourceUrl sourceUrlProvider )
	{
		List result = new ArrayList();
		for ( Iterator it = paths.iterator(); it.hasNext(); )
		{
			Path path = (Path)it.next();
			result.add( sourceUrlProvider.locate( path, null ) );
		}
		return result;
	}

    /**
     * Tries the path and its normalized form before scanning, and both again after the scan. A
     * Subversion failure is logged and gives null. Null also comes back for paths a scan stored
     * without a URL, such as paths outside any working copy.
     */
    @Nullable
	public SvnUrl getEntry( Path path )
	{
		SvnUrl result = (SvnUrl)entriesByPath.get( path );
		if (result != null)
			return result;

		Path normalizePath = WriterUtils.normalize( path, log );
		result = (SvnUrl)entriesByPath.get( normalizePath );
		if ( result != null )
			return result;

		try
		{
			scanDirectory( path );
			result = (SvnUrl)entriesByPath.get( path );
			if (result != null)
				return result;

			normalizePath = WriterUtils.normalize( path, log );
			return (SvnUrl)entriesByPath.get(normalizePath);
		}
		catch ( SubversionException e )
		{
			log.error( e.getMessage(), e );
		}

		return null;
	}

	public void releaseLock()
	{
		locker.dispose();
	}

	/**
	 * Node kinds are read from the file system only here, so later changes on disk don't alter
	 * directoriesOnly or filesOnly.
	 */
	private FileStateCache( List paths )
	{
		this.paths = paths;

		boolean[] result = detectNodeKinds( this.paths );
		directoriesOnly = result[ 0 ];
		filesOnly = result[ 1 ];

		locker = SvnSession.createDefault();
	}

	/**
	 * Stores an empty state so that the next query returns it without rescanning; only the error
	 * code below is logged, and other codes leave no log entry.
	 */
	private FileState createErrorState( Path path, SubversionException e )
	{
		// 155007: not a working copy
		if ((CacheException.errorCode(e) == 155007))
		{
			log.error( e.getMessage(), e );
		}


		FileState fileState = new FileState( null, null, false, null, false, false );
		statesByPath.put( path, fileState );

		return fileState;
	}

	/**
	 * Scans the whole subtree of the path's directory at infinite depth and records every reported
	 * status; the directory is the path itself when it is one, else its parent. A missing parent,
	 * or a directory outside any working copy, stores an empty state and a null entry for the path
	 * alone. A scan that throws leaves the directory unmarked.
	 */
	private void scanDirectory( Path path ) throws SubversionException
	{
		Path localDir = Files.isDirectory( path ) ? path : path.getParent();
		if ( localDir == null )
		{
			log.warn( "Could not determine parent directory for " + path );
			statesByPath.put( path, new FileState( null, null, false, null, false, false ) );
			entriesByPath.put( path, null );
			return;
		}

		// The path lies in a scanned directory but wasn't reported, so another scan would learn
		// nothing; callers then fall back to the empty state.
		if (scannedDirs.contains(localDir))
		{
			log.debug( "Directory '" + localDir + "' has already been scanned, still '" + path + "' is not known." );
			return;
		}

		Path wcRoot = WorkingCopy.tryResolveRoot( localDir, locker );
		if ( wcRoot == null )
		{
			statesByPath.put( path, new FileState( null, null, false, null, false, false ) );
			entriesByPath.put( path, null );
			return;
		}

		// On case-insensitive file systems and on Windows, relativePathBetween is allowed its NFC
		// retry.
		boolean insensitiveContains = Platform.isCaseInsensitiveFileSystem() || Platform.isWindows();
		FileKey svnPath = relativePathBetween( wcRoot, localDir, insensitiveContains );
		// A second try on the normalized root and directory covers paths that differ only in form.
		if ( svnPath == null )
		{
			Path normalizedRoot = WriterUtils.normalize( wcRoot, log );
			Path normalizedDir = WriterUtils.normalize( localDir, log );
			svnPath = relativePathBetween( normalizedRoot, normalizedDir, insensitiveContains );
		}
		// Still no relation: the failure message carries both paths, their descriptions and their
		// normalized forms.
		if ( svnPath == null )
		{
			throw new CacheException2( wcRoot + " (" + DebugStrings.describe( wcRoot.toString(), false ) + "," + WriterUtils.normalize( wcRoot, log ) + ")\n" + localDir + "(" + DebugStrings.describe( localDir.toString(), false ) + "," + WriterUtils.normalize( localDir, log ) + ")" );
		}

		WorkingCopy workingCopy = WorkingCopy.create( wcRoot, wcRoot, WorkingCopy.defaults(), locker );

		// The tracker is optional; when present, it learns each directory status and afterwards
		// yields repository paths that are given an ADDED state below.
		CaseChangeTracker caseChangeTracker = CaseChangeTracker.isEnabled() ? new CaseChangeTracker() : null;
		// Maps each repository path the scan reports to its local path, so the tracker's added
		// repository paths can be turned back into local ones.
		Map addedNewPathes = new HashMap();

		RepoRoot repoRoot = new RepoRoot( wcRoot, PathNames.toDisplayString( wcRoot ) );
		List dirEntries = new ArrayList();
		// The callback only collects statuses; they are recorded after the run, with a separate
		// session.
		workingCopy.run(RangeSet.of(new Entry(svnPath, Depth3.INFINITY)), false,
				new ScanCallback(this, wcRoot, repoRoot, addedNewPathes, caseChangeTracker, dirEntries),
				CancelCheck.NONE);

		// This session serves recordState's lock and conflict queries and is disposed even when
		// recording throws.
		SvnSession session = SvnSession.createDefault();
		try
		{
			for ( Iterator it = dirEntries.iterator(); it.hasNext(); )
			{
				EntryStatus entryStatus = (EntryStatus)it.next();
				recordState( entryStatus, session );
			}
		}
		finally
		{
			session.dispose();
		}
		// Marked only after every status is recorded, so a failed scan is retried on the next
		// query.
		scannedDirs.add(localDir);

		if ( caseChangeTracker != null )
		{
			for ( Iterator it = caseChangeTracker.getAddedPaths().iterator(); it.hasNext(); )
			{
				RepoPath2 addedPath = (RepoPath2)it.next();

				// Every added path from the tracker must have been reported by this scan, or
				// checkNotNull throws.
				Path mappedLocal = (Path)Preconditions.checkNotNull( (Path)addedNewPathes.get( addedPath ) );
                // Replaces the state recordState stored for the same local path with one holding
                // only the ADDED remote status, and clears its entry.
                FileState fileState = new FileState( null, CollectionUtils.ADDED, false, null, false, false );
				statesByPath.put(mappedLocal, fileState);
				entriesByPath.put( mappedLocal, null );
			}
		}
	}

	/**
	 * File statuses give a local status only. Directory statuses give a remote status, whether a
	 * lock is needed (kept as the copied flag), and conflict details when conflicted, all queried
	 * through the given session.
	 */
	private void recordState( @NotNull EntryStatus entryStatus, @NotNull SvnSession session )
	{
        CollectionUtils remoteStatus;
		SvnNodeKind localStatus;
		boolean copied;
		ConflictInfo conflictInfo;

		Path localPath = entryStatus.getAbsolutePath();
		if ( entryStatus instanceof FileStatus )
		{
			remoteStatus = null;
			FileStatus fileStatus = (FileStatus)entryStatus;
			localStatus = SvnNodeKind.kindOf( fileStatus );
			copied = false;
			conflictInfo = null;
		}
		else
		{
			DirStatus dirStatus = (DirStatus)entryStatus;
			copied = LockAndOpenAction.needsLock( dirStatus, session );
			remoteStatus = CollectionUtils.kindOf( dirStatus );
			conflictInfo = dirStatus.isConflicted() ? UrlUtil.getConflictState( localPath, session ) : null;
			localStatus = null;
		}

		boolean hidden = entryStatus.isHidden();
		boolean ignored = entryStatus.isIgnored();

		FileState fileState = new FileState( localStatus, remoteStatus, copied, conflictInfo, hidden, ignored );

		statesByPath.put( localPath, fileState );
		entriesByPath.put( localPath, entryStatus.getRepositoryUrl() );
	}

	/**
	 * Expects the list to hold Strings. Existing regular files and strings already ending in the
	 * separator are kept as parsed. Anything else, missing paths included, gets a trailing
	 * separator, so on a Unix-like system /wc/dir is parsed again as /wc/dir/.
	 */
	private static List filterPaths( List paths, DriveClassifier driveClassifier, Applicability driveAction )
	{
		List filteredPaths = new ArrayList();
		for ( Iterator it = paths.iterator(); it.hasNext(); )
		{
			String pathStr = (String)it.next();
			Applicability drivePolicy = driveClassifier.classify( pathStr );

			if (!Applicability.isAtLeast( drivePolicy, driveAction ))
			{
				log.info( "Ignoring " + pathStr );
				continue;
			}

			Path path;
			try
			{
				path = PathNames.toPath( pathStr );
			}
			catch ( InvalidPathException e )
			{
				log.error( "Ignoring " + pathStr, e );
				continue;
			}

			if ( Files.isRegularFile( path ) || path.toString().endsWith( File.separator ) )
			{
				filteredPaths.add( path );
			}
			else
			{
				filteredPaths.add( PathNames.toPath( pathStr + File.separator ) );
			}
		}
		return filteredPaths;
	}

	/**
	 * Returns {directoriesOnly, filesOnly} judged from the paths that exist. Files and directories
	 * together give {false, false}, and only directories give {true, false}. Anything else,
	 * including an empty list or a list with no existing path, gives {false, true}.
	 */
	private static boolean[] detectNodeKinds( List paths )
	{
		boolean mixed = false;
		boolean hasFiles = false;
		boolean hasDirs = false;
		for ( Iterator it = paths.iterator(); it.hasNext(); )
		{
			Path path = (Path)it.next();
			if ( !Files.exists( path ) )
				continue;

			if ( Files.isRegularFile( path ) )
				hasFiles = true;
			if ( Files.isDirectory( path ) )
				hasDirs = true;
		}

		if ( hasFiles && hasDirs )
		{
			mixed = true;
		}

		if ( mixed )
			return new boolean[]{ false, false };
		if (hasDirs)
        {
            return new boolean[] { true, false };
        }
        return new boolean[] { false, true };

    }

	/**
	 * Collects the statuses of one scan of a working copy for recordState, keeps the local path
	 * of each reported repository path, and tells the case change tracker (if any) about missing and
	 * unversioned files.
	 */
	private static final class ScanCallback extends NullTreeWalkListener
	{
		private final RepoRoot repoRoot;
		private final Map localPathsByRepoPath;
		@Nullable
		private final CaseChangeTracker caseChangeTracker;
		private final List entries;

		/**
		 * The cache and the working copy root are those of the scan; the statuses carry their local
		 * paths, and repoRoot (for wcRoot) gives their repository paths.
		 */
		ScanCallback( @NotNull FileStateCache cache, @NotNull Path wcRoot, @NotNull RepoRoot repoRoot, @NotNull Map localPathsByRepoPath,
		              @Nullable CaseChangeTracker caseChangeTracker, @NotNull List entries )
		{
			this.repoRoot = repoRoot;
			this.localPathsByRepoPath = localPathsByRepoPath;
			this.caseChangeTracker = caseChangeTracker;
			this.entries = entries;
		}

		/**
		 * Directory statuses arrive here; besides being collected, they are passed to the tracker
		 * under their repository path.
		 */
		@Override
		public void onLockInfo( DirStatus status )
		{
			RepoPath2 repoPath = record( status );
			if ( caseChangeTracker != null )
			{
				caseChangeTracker.recordDirStatus( repoPath, status );
			}
		}

		@Override
		public void onStatus( FileStatus status )
		{
			record( status );
		}

		/**
		 * Keys the local path by the status's root-relative path combined with repoRoot. A
		 * repeated repository path keeps the last local path, while entries keeps every status.
		 */
		private RepoPath2 record( @NotNull EntryStatus status )
		{
			RepoPath2 repoPath = new RepoPath2( status.getRelativePath(), repoRoot );
			localPathsByRepoPath.put( repoPath, status.getAbsolutePath() );
			entries.add( status );
			return repoPath;
		}
	}
}
