/*
 * Command body that compares a target's BASE and WORKING properties. perform checks for
 * cancellation once, builds the PropertyDiff and asks for confirmation when the diff reports no
 * changes. It then applies the diff, and every path through perform returns null.
 */
package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

public final class ShowPropertyChangesAction implements CommandBody {

 private final RepoPath2 target;
 private final CompareContext compareContext;
 private final ActionContext2 parent;
 private final FrameFactory settings;
 private final SvnContext svnProvider;

 public ShowPropertyChangesAction(RepoPath2 t, ActionContext2 parent, SvnContext svnProvider, CompareContext compareContext, FrameFactory settings) {
  this.target = t;
  this.parent = parent;
  this.svnProvider = svnProvider;
  this.compareContext = compareContext;
  this.settings = settings;
 }

 @Override
 public TaskResult perform(SvnSession session, ErrorHandler handler, CancelToken cancelToken) {
  // Cancellation is checked only here, before any work starts.
  CancellationException.checkCancelled(cancelToken, true);

  PropertyDiff propertyCompare = this.createPropertyCompare(target);
  // A null diff ends the command without a dialog.
  if (propertyCompare == null) {
   return null;
  }

  if (propertyCompare.hasNoChanges()) {
   // The dialog defaults to false; declining it returns without opening the compare.
   if (!Dialogs.confirm(null,
    "Show Changes",
    "The properties are equal. Shall the property compare be opened anyway?",
    "There is no file content to show.",
    "Open",
    false,
    parent)) {
    return null;
   }
  }

  propertyCompare.applyChanges();

  return null;
 }

 @Nullable
 private PropertyDiff createPropertyCompare(RepoPath2 t) {
  // Both sources stay null for a null target or for a path that is not a directory, and
  // PropertyDiff.create still receives them.
  RevisionPropertySource s0 = null;
  RevisionPropertySource s1 = null;
  if (t != null) {
   Path path = t.toFilePath();
   // Whether the path is a directory is checked together with the target's root flag.
   if (FileSystemUtils.isDirectory(path, t.isRoot())) {
    s0 = new RevisionPropertySource(path, Revision.BASE, svnProvider);
    s1 = new RevisionPropertySource(path, Revision.WORKING, svnProvider);
   }
  }

  return PropertyDiff.create(s0, s1,
   "Base Properties",
   "Working Copy Properties",
   compareContext, settings,
   parent);
 }
}
