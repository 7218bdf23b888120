/*
 * Reads svn:mime-type from each selected path and merges the values with MimeTypeAccumulator. It
 * returns a result that opens MimeTypeDialog with the common type, or with null when the types
 * differ or the list is too long. The dialog takes its action context from the stored host rather
 * than from the lambda's ctx. On OK it runs ChangeMimeTypeOperation on the same paths.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MimeTypeQuery implements CommandBody {
    final Host context;
    final List paths;

    public MimeTypeQuery(@NotNull List paths, @NotNull Host context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public TaskResult perform(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        MimeType mt = queryMimeType(svnSession, errorHandler, cancelToken);

        return ctx -> {
            MimeTypeDialog dlg = new MimeTypeDialog(mt, context.getActionContext());

            dlg.open(new ChangeMimeTypeOperation(MimeTypeQuery.this, dlg));
        };
    }

    @Nullable
    @SneakyThrows
    private MimeType queryMimeType(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        MimeTypeAccumulator iter = new MimeTypeAccumulator();
        // As in the other queries, 101 paths are read before the negative-capacity check makes a
        // 102nd return null.
        int capacity = 100;

        ProgressIterator progressIterator = new ProgressIterator(paths, errorHandler, "Querying {0}");
        while (progressIterator.hasNext()) {
            CancellationException.check(cancelToken);
            SvnProperty value = PropertyEditor.getProperty(progressIterator.nextEntry(), "svn:mime-type", Revision.WORKING, svnSession);

            iter.accept(value);

            if (!iter.resolve()) {
                return null;
            }

            // avoid excessive collecting
            if (capacity < 0) {
                return null;
            }

            --capacity;
        }

        return iter.getValue();
    }
}
