/*
 * Property-name source for one path at one revision. Each getPropertyNames call asks
 * PropertyValues again with the stored path, revision and SVN context, and no result is kept here.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Set;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

final class RevisionPropertySource implements HasPropertyNames {
 private final Path path;

 private final SvnContext svnProvider;

 private final Revision revision;

 protected RevisionPropertySource(Path path, Revision revision, SvnContext svnProvider) {
  this.path = path;
  this.revision = revision;
  this.svnProvider = svnProvider;
 }

 @Override
 @Nullable
 public Set getPropertyNames() {
  return PropertyValues.getPropertyNames(path, revision, svnProvider);
 }
}
