/*
 * Reads svn:executable from each path, merges the values with ExecutableAccumulator, and returns a
 * result that opens ExecutablePropertyDialog with the common state. Unlike the EOL query there is
 * no default: a null state goes to the dialog as it is. On OK the dialog runs
 * ChangeExecutablePropertyOperation against the same paths and context.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ExecutablePropertyQuery implements CommandBody {
    final CommandEnvironment context;
    final List paths;

    public ExecutablePropertyQuery(@NotNull List paths, @NotNull Host context) {
        this.paths = paths;
        this.context = context;
    }

    @Override
    public TaskResult perform(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        Boolean executable = queryExecutable(svnSession, errorHandler, cancelToken);

        return ctx -> {
            ExecutablePropertyDialog dlg = new ExecutablePropertyDialog(executable, ctx);

            dlg.open(new ChangeExecutablePropertyOperation(ExecutablePropertyQuery.this, dlg));
        };
    }

    @Nullable
    @SneakyThrows
    private Boolean queryExecutable(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        ExecutableAccumulator iter = new ExecutableAccumulator();
        // The limit check follows resolve and trips once capacity is negative: 101 paths are read,
        // and a 102nd makes the method return null.
        int capacity = 100;

        ProgressIterator progressIterator = new ProgressIterator(paths, errorHandler, "Querying {0}");
        while (progressIterator.hasNext()) {
            CancellationException.check(cancelToken);
            SvnProperty value = PropertyEditor.getProperty(progressIterator.nextEntry(), "svn:executable", Revision.WORKING, svnSession);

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

        // The result is also null for an empty path list, because state is never set.
        return iter.getValue();
    }
}
