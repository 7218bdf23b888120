/*
 * Changes keywords in two steps. perform first reads svn:keywords from the selected files in the
 * session to build common starting flags. It then returns an action that opens
 * KeywordSubstitutionPage with those flags, plus a KeywordPropertyApplier that applies the user's
 * choice.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class KeywordSubstitutionOperation implements CommandBody {
   final List files;
   final Host context;

   public KeywordSubstitutionOperation(@NotNull List files, @NotNull Host context) {
      this.files = files;
      this.context = context;
   }

   @Override
   public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
      // A null result here makes the page open with every combo on DONT_CHANGE.
      TriStateFlags settings = this.queryKeywords(session, errorHandler, cancelToken);
      return actionContext -> {
         KeywordSubstitutionPage page = new KeywordSubstitutionPage(settings, actionContext);
         page.open(new KeywordPropertyApplier(this, page));
      };
   }

   @Nullable
   @SneakyThrows
   TriStateFlags queryKeywords(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
      KeywordSettingsBuilder builder = new KeywordSettingsBuilder();
      // gives up on large selections
      int remaining = 100;
      ProgressIterator iterator = new ProgressIterator(this.files, errorHandler, "Querying {0}");

      while (iterator.hasNext()) {
         CancellationException.check(cancelToken);
         RepoPath2 file = iterator.nextEntry();
         SvnProperty value = PropertyEditor.getProperty(file, "svn:keywords", Revision.WORKING, session);
         builder.readValue(value);
         if (!builder.addValue()) {
            return null;
         }

         // The check runs after the file has been added. File k sees remaining as 101 minus k, so
         // the 102nd file sees -1 and the query gives up with null; at most 101 files are read in
         // full.
         if (remaining < 0) {
            return null;
         }

         remaining--;
      }

      return builder.getSettings();
   }
}
