/*
 * Pairs up paths that a working-copy status scan reports as missing with paths it reports as
 * unversioned, when the sorted map treats them as the same file, so two names differing only in
 * letter case can be handled as one. Status results come in through recordStatus or
 * recordDirStatus. Both pass to add, which keeps the first report per key and, on a report of the
 * other kind, records the pair in the added and removed sets. The static renameToCanonicalCase
 * moves such a file on disk back to the spelling Subversion has for it. Nothing is recorded while
 * tracking is disabled.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CaseChangeTracker {
	/**
	 * Read once when the class loads; when false, add ignores every report, so both sets and the
	 * map stay empty.
	 */
	private static final boolean ENABLED = Describer.isEnabled() || Describer.isTestMode();
	private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.file.caseChangeChecker");

	public static boolean isEnabled() {
		return ENABLED;
	}

	/**
	 * Gives the file at repoPath back the name as Subversion records it. The on-disk entry
	 * matching the path is moved to the spelling found in the parent's status, and that path is
	 * returned. Throws CacheException when either lookup finds zero or several matches, or when
	 * any step fails.
	 */
	public static Path renameToCanonicalCase(final RepoPath2 repoPath, final SvnSession session) {
		final Path filePath = repoPath.toFilePath();
		final Path canonicalWorkingFile = findCanonicalWorkingFile(filePath);
		final Path pristineFile = findPristineFile(filePath, session);
		try {
			// createTempFile makes a unique file next to the target, and deleting it at once
			// leaves that name free for the move. The name starts with the working file's base
			// name and '--' and ends with '.talvatra'.
			final Path tempFile = Files.createTempFile(filePath.getParent(), PathNames.toBaseName(canonicalWorkingFile) + "--", ".talvatra");
			if (!PathNames.delete(tempFile)) {
				throw new CacheException("Could not delete temporary file '" + tempFile + "'.");
			}
			// Moving through a distinct third name means neither move goes between two names that
			// isSamePath treats as one path.
			if (!PathNames.tryMove(canonicalWorkingFile, tempFile)) {
				throw new CacheException("Could not rename '" + canonicalWorkingFile + "' to '" + tempFile + "'.");
			}
			if (!PathNames.tryMove(tempFile, pristineFile)) {
				throw new CacheException("Could not rename '" + tempFile + "' to '" + pristineFile + "'.");
			}
			return pristineFile;
		} catch (IOException ex) {
			throw new CacheException(ex);
		}
	}

	/**
	 * Orders keys by parent path, then by name compared in lower case. Names equal apart from case
	 * count as one key when isSamePath says they are the same file; otherwise an exact name
	 * comparison decides. So a lookup of 'a/Foo' finds an entry stored under 'a/foo' only when
	 * isSamePath matches the two.
	 */
	private final TreeMap entries = new TreeMap<RepoPath2, ChangePair>((first, second) -> {
		final int compare = ComparatorUtils.compare(first.requireParent().toFilePath(), second.requireParent().toFilePath());
		if (compare != 0) {
			return compare;
		}
		final int compare2 = ComparatorUtils.compare((Comparable) first.getName().toLowerCase(), (Comparable) second.getName().toLowerCase());
		if (compare2 != 0) {
			return compare2;
		}
		if (!WriterUtils.isSamePath(first.toFilePath(), second.toFilePath(), PathMode.DEFAULT))
			return ComparatorUtils.compare((Comparable) first.getName(), (Comparable) second.getName());
		else
			return 0;
	});
	/**
	 * Both sets are created together on the first pair, so a null addedPaths means neither exists
	 * yet; the getters then return an empty set.
	 */
	private Set addedPaths;
	private Set removedPaths;

	public Set getAddedPaths() {
		return (this.addedPaths != null) ? Collections.unmodifiableSet(this.addedPaths) : Collections.emptySet();
	}

	public Set getRemovedPaths() {
		return (this.removedPaths != null) ? Collections.unmodifiableSet(this.removedPaths) : Collections.emptySet();
	}

	/**
	 * The lookup goes through the case-folding comparator, so any spelling that maps to the same
	 * key finds the entry. Before a pair forms, first is the path reported first and second is
	 * null.
	 */
	@Nullable
	public RepoPath2 getAddedCounterpart(final RepoPath2 path) {
		final ChangePair pair = (ChangePair) this.entries.get(path);
		return (pair != null) ? pair.first : null;
	}

	@Nullable
	public RepoPath2 getRemovedCounterpart(final RepoPath2 path) {
		final ChangePair pair = (ChangePair) this.entries.get(path);
		return (pair != null) ? pair.second : null;
	}

	/**
	 * Only the MISSING and UNVERSIONED kinds are recorded; every other kind is ignored.
	 */
	public void recordDirStatus(@NotNull final RepoPath2 path, @NotNull final DirStatus dirStatus) {
		final CollectionUtils kind = CollectionUtils.kindOf(dirStatus);
		if (kind == CollectionUtils.MISSING) {
			this.add(path, true);
		} else if (kind == CollectionUtils.UNVERSIONED) {
			this.add(path, false);
		}
	}

	/**
	 * Same filter as recordDirStatus, applied to the Subversion text status.
	 */
	public void recordStatus(@NotNull final RepoPath2 path, @NotNull final Status status) {
		final Status.Kind textStatus = status.getTextStatus();
		if (textStatus == Status.Kind.missing) {
			this.add(path, true);
		} else if (textStatus == Status.Kind.unversioned) {
			this.add(path, false);
		}
	}

	private void add(@NotNull final RepoPath2 path, final boolean missing) {
		// The root is refused because the map comparator calls requireParent on every key.
		Preconditions.check(!path.isRoot());
		if (!CaseChangeTracker.ENABLED) {
			return;
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Add " + path.getPath() + " (missing=" + missing + ")");
		}
		final ChangePair pair = (ChangePair) this.entries.get(path);
		// A report of the other kind for the same key completes a pair; a repeat of the same kind
		// leaves the entry unchanged.
		if (pair != null && pair.missing != missing) {
			final RepoPath2 addedPath;
			final RepoPath2 removedPath;
			// Whatever the order of reports, the missing path goes to addedPaths and the
			// unversioned one to removedPaths. Example: 'a/Foo' reported unversioned, then 'a/foo'
			// reported missing, gives added 'a/foo' and removed 'a/Foo'.
			if (pair.missing) {
				addedPath = pair.first;
				removedPath = path;
			} else {
				addedPath = path;
				removedPath = pair.first;
			}
			if (this.addedPaths == null) {
				this.addedPaths = new HashSet();
				this.removedPaths = new HashSet();
			}
			// A path may not sit on both sides. One already removed cannot be added, and the
			// reverse check follows the add; either failure names both paths.
			if (this.removedPaths.contains(addedPath)) throw new CacheException2(describe(addedPath) + "\n" + describe(removedPath) + "\n");
			this.addedPaths.add(addedPath);
			if (this.addedPaths.contains(removedPath)) {
				throw new CacheException2(describe(addedPath) + "\n" + describe(removedPath) + "\n");
			}
			this.removedPaths.add(removedPath);
			// The new entry keeps both paths for getAddedCounterpart and getRemovedCounterpart and
			// is flagged missing.
			this.entries.put(path, new ChangePair(addedPath, removedPath, true));
			return;
		}
		if (pair == null) {
			// First report for this key: it is stored with no counterpart yet.
			this.entries.put(path, new ChangePair(path, null, missing));
		}
	}

	/**
	 * Used in pairing errors to show each path twice, plain and in escaped form.
	 */
	private static String describe(final RepoPath2 path) {
		return path.toString() + " (" + StringEscapes.escape(path.toString(), false) + ")";
	}

	/**
	 * Scans the parent directory's children for the entries that isSamePath matches to the given
	 * path and returns the one found, spelled as it is on disk. Zero or several matches throw
	 * CacheException, and the parent must be an existing directory.
	 */
	private static Path findCanonicalWorkingFile(final Path fileOrDir) {
		final Path parent = fileOrDir.getParent();
		Preconditions.check(FileSystemUtils.isDirectory(parent, true));
		Path pristine = null;
		for (final Path directoryEntry : (List<Path>) WriterUtils.listChildren(parent)) {
			if (WriterUtils.isSamePath(directoryEntry, fileOrDir, PathMode.DEFAULT)) {
				if (pristine != null)
					throw new CacheException("There are multiple working copy files with the same canonical name - this should not be possible and indicates a severe problem!");
				pristine = directoryEntry;
			}
		}
		if (pristine == null) throw new CacheException("File '" + fileOrDir + "' does not physically exist.");
		return pristine;
	}

	/**
	 * Looks up, among the parent directory's versioned status entries (unversioned and ignored ones
	 * left out), the single path SVN has for the file, compared under the same case rules.
	 */
	private static Path findPristineFile(final Path fileOrDir, final SvnSession context) {
		final Path parent = fileOrDir.getParent();
		final SourceUrl adminArea = new PathListSource(Collections.singletonList(WorkingCopy.resolveRoot(fileOrDir, context)));
		final Map dirStatuses = new HashMap<>();
		// Collects statuses only for the parent and its immediate children, into dirStatuses keyed
		// by repository path.
		SvnStatusCollector.collectStatus(adminArea.locate(parent, NodeInfo.DIR).getRepoPath(), Depth3.IMMEDIATES, false, context, CancelToken.NONE, dirStatuses, null);
		Path pristine = null;
		for (final RepoPath2 entryPath : (Set<RepoPath2>) dirStatuses.keySet()) {
			if (((DirStatus) dirStatuses.get(entryPath)).isUnversioned()) continue;
			final Path filePath = entryPath.toFilePath();
			if (!WriterUtils.isSamePath(filePath, fileOrDir, PathMode.DEFAULT)) continue;
			if (pristine != null)
				throw new CacheException("There are multiple pristine files with the same canonical name -- this should not be possible and indicates a severe problem!");
			pristine = filePath;
		}
		if (pristine == null) throw new CacheException("Could not determine pristine copy for '" + fileOrDir + "'");
		return pristine;
	}
}
