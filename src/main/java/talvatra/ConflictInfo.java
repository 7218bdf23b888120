/*
 * Condenses a set of Subversion conflict descriptors into the paths of a text conflict, a property
 * reject file and a tree conflict descriptor. fromDescriptors walks the set once, and a later
 * descriptor of the same kind replaces the values of an earlier one. The resulting immutable
 * object answers which kinds of conflict exist, and for a tree conflict it resolves the right-hand
 * source version into a peg location.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.Set;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.types.ConflictVersion;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

public class ConflictInfo {
  @Nullable
  public static ConflictInfo fromDescriptors(final Set descriptors) {
    // A null set yields null rather than an empty info, and isConflicted treats null as not
    // conflicted.
    if (descriptors == null) {
      return null;
    }
    final Iterator iterator = descriptors.iterator();
    Path basePath = null;
    Path theirPath = null;
    Path myPath = null;
    Path propertyRejectPath = null;
    org.apache.subversion.javahl.ConflictDescriptor treeConflict = null;

    while (iterator.hasNext()) {
      final ConflictDescriptor cd = (org.apache.subversion.javahl.ConflictDescriptor)iterator.next();
      final ConflictDescriptor.Kind kind = cd.getKind();
      if (kind == ConflictDescriptor.Kind.text) {
        basePath = toPath(cd.getBasePath());
        theirPath = toPath(cd.getTheirPath());
        myPath = toPath(cd.getMyPath());
      }
      else if (kind == ConflictDescriptor.Kind.property) {
        final String merged = cd.getMergedPath();
        // Only reject files ending in .prej count; the their-path check runs second, so it wins
        // when both paths match.
        if (merged != null && merged.endsWith(".prej")) {
          propertyRejectPath = toPath(merged);
        }
        final String theirs = cd.getTheirPath();
        if (theirs != null && theirs.endsWith(".prej")) {
          propertyRejectPath = toPath(theirs);
        }
      }
      else if (kind == ConflictDescriptor.Kind.tree) {
        treeConflict = cd;
      }
    }

    // A tree conflict alone leaves hasConflicts false, so isConflicted reports false for it;
    // hasTreeConflict covers that case instead.
    final boolean hasConflicts = basePath != null || theirPath != null || myPath != null || propertyRejectPath != null;
    final ConflictInfo conflictInfo = new ConflictInfo(hasConflicts, basePath, theirPath, myPath, treeConflict, propertyRejectPath);
    return conflictInfo;
  }

  private final boolean hasConflicts;
  private final Path basePath;
  private final Path theirPath;
  private final Path myPath;
  private final ConflictDescriptor treeConflict;
  private final Path propertyRejectPath;

  private ConflictInfo(boolean hasConflicts, Path basePath, Path theirPath, Path myPath, ConflictDescriptor treeConflict, Path propertyRejectPath) {
    this.hasConflicts = hasConflicts;
    this.basePath = basePath;
    this.theirPath = theirPath;
    this.myPath = myPath;
    this.treeConflict = treeConflict;
    this.propertyRejectPath = propertyRejectPath;
  }

  private boolean hasConflictPaths() {
    return hasConflicts;
  }

  public boolean hasTreeConflict() {
    return treeConflict != null;
  }

  public Path getBasePath() {
    return basePath;
  }

  public Path getTheirPath() {
    return theirPath;
  }

  public Path getMyPath() {
    return myPath;
  }

  public static boolean isConflicted(@Nullable ConflictInfo conflictInfo) {
    return (conflictInfo != null && conflictInfo.hasConflictPaths());
  }

  @Nullable
  public PegLocation getSourceLocation(final Path f) {
    if (treeConflict == null) {
      // f is used only in the exception messages; both failures surface as CacheException.
      throw new CacheException(f + " has no tree conflict anymore.");
    }
    final ConflictVersion version = treeConflict.getSrcRightVersion();
    if (version == null) {
      throw new CacheException(f + " has not source-URL set.");
    }
    // The repository root URL plus the in-repository path gives the source URL, which is pinned at
    // the version's peg revision.
    SvnUrl repo = SvnUrl.parseFull(version.getReposURL(), true, false);
    SvnUrl url = repo.appendPath(FileKey.fromString(version.getPathInRepos()));
    long pegRevision = version.getPegRevision();
    return new PegLocation(url, pegRevision);
  }

  public Path getPropertyRejectPath() {
    return propertyRejectPath;
  }

  public boolean hasTextConflict() {
    return basePath != null || theirPath != null || myPath != null;
  }

  public boolean hasPropertyConflict() {
    return propertyRejectPath != null;
  }

  @Nullable
  public ConflictDescriptor getTreeConflict() {
    return treeConflict;
  }

  @Nullable
  private static Path toPath(final String path) {
    // Null paths from a descriptor stay null so the has-methods can test them.
    if (path == null) {
      return null;
    }
    return PathNames.toPath(path);
  }
}
