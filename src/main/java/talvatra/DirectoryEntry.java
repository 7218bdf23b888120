/*
 * Wraps one visited directory's status together with two child maps that CommitPlan.recordEntry
 * fills, keyed by repository path, so directory states can be inspected after the walk.
 */
package talvatra;

import java.nio.file.Path;

import java.util.HashMap;
import java.util.Map;

class DirectoryEntry {

 final FileStatus status;
 final Map fileEntries;
 final Map dirEntries;

 DirectoryEntry(FileStatus status) {
  this.status = status;

  this.fileEntries = new HashMap<>();
  this.dirEntries = new HashMap<>();
 }


 /**
  * The directory's path on disk.
  */
 Path getPath() {
  return status.getPath();
 }

 SvnUrl getUrl() {
  return status.getRepositoryUrl();
 }

 SvnNodeKind getNodeKind() {
  return SvnNodeKind.kindOf(status);
 }

 boolean isLocked() {
  return status.isLocked();
 }
}
