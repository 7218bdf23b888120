/*
 * Reads svn:eol-style from every selected path, reduces the values to one common style, and
 * returns a result that opens ChangeEolStyleDialog preselected with that style. When the paths
 * disagree, exceed the query limit or are empty, the dialog gets the default style given at
 * construction instead. OK in the dialog then runs ChangeEolStyleOperation, which writes back
 * through the same paths and context.
 */
package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @noinspection HardCodedStringLiteral
 */
final class EolStyleQuery implements CommandBody {
    final CommandEnvironment context;
    final List paths;
    private final EolStyle defaultValue;

    public EolStyleQuery(@NotNull List baseStrings, @NotNull Host context, @NotNull EolStyle defaultValue) {
        this.paths = baseStrings;
        this.context = context;
        this.defaultValue = defaultValue;
    }

    @Override
    public TaskResult perform(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        EolStyle eolStyle = queryEolStyle(svnSession, errorHandler, cancelToken);
        EolStyle valueToUse = eolStyle != null ? eolStyle : defaultValue;

        return ctx -> {
            ChangeEolStyleDialog dlg = new ChangeEolStyleDialog(valueToUse, ctx);

            dlg.open(new ChangeEolStyleOperation(EolStyleQuery.this, dlg));
        };
    }

    @Nullable
    @SneakyThrows
    EolStyle queryEolStyle(SvnSession svnSession, ErrorHandler errorHandler, CancelToken cancelToken) {
        EolStyleAccumulator iter = new EolStyleAccumulator();
        // The limit check runs after each path and fails only once capacity has dropped below
        // zero. So 101 paths are read fully, and a 102nd makes the query give up with null.
        int capacity = 100;

        ProgressIterator progressIterator = new ProgressIterator(paths, errorHandler, "Querying {0}");
        while (progressIterator.hasNext()) {
            // Cancellation is checked once per path, before that path's property is read.
            CancellationException.check(cancelToken);
            SvnProperty value = PropertyEditor.getProperty(progressIterator.nextEntry(), "svn:eol-style", Revision.WORKING, svnSession);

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

        return iter.getStyle();
    }
}
