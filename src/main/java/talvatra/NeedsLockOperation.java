/*
 * Toggles svn:needs-lock on a list of files. perform reads the property from the first non-null
 * entry, then returns an action that writes one value to all the files in the host context.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NeedsLockOperation implements CommandBody {
   private final List files;
   private final Host context;

   public NeedsLockOperation(@NotNull List files, @NotNull Host context) {
      this.files = files;
      this.context = context;
   }

   @Override
   public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
      Boolean needsLock = this.queryNeedsLock(session, errorHandler, cancelToken);
      return actionContext -> {
         // Example: if the first file lacks the property, needsLock is FALSE and every file gets
         // "*". If it has the property, or no file was found, the value is null. The == test works
         // because autoboxing yields the shared Boolean.FALSE.
         String value = Boolean.FALSE == needsLock ? "*" : null;
         PropertyValueAction action = new PropertyValueAction(this.files, "svn:needs-lock", value, false);
         CommandPerformer.execute(this.context, action, CommandJob.create(LockStrings.getChangeNeedsLockLabel()));
      };
   }

   // the first file found decides the current state
   @Nullable
   @SneakyThrows
   private Boolean queryNeedsLock(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
      ProgressIterator iterator = new ProgressIterator(this.files, errorHandler, "Querying {0}");

      while (iterator.hasNext()) {
         CancellationException.check(cancelToken);
         RepoPath2 file = iterator.nextEntry();
         if (file != null) {
            SvnProperty property = PropertyEditor.getProperty(file, "svn:needs-lock", Revision.WORKING, session);
            return property != null;
         }
      }

      return null;
   }
}
