package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An action of the annotate view on the revision its holder refers to; subclasses say whether
 * they accept the current context and what they do with it.
 */
public abstract class AnnotateAction extends BaseTask {
    protected AnnotateAction(@NotNull final RevisionHolder2 holder) {
        super(holder);
    }

    /**
     * Whether the action applies to the holder; subclasses narrow this down.
     */
    protected boolean isApplicable(@NotNull final RevisionHolder2 holder) {
        return holder.getRevision() != null;
    }

    /**
     * Runs the action on the context.
     */
    protected abstract void perform(@NotNull Object context);

    /**
     * Whether the action can run on the context now.
     */
    protected abstract boolean accepts(@NotNull Object context);

    @Override
    protected void execute(@NotNull final Object context) {
        perform(context);
    }

    @Override
    protected boolean canRun(@NotNull final Object context) {
        return accepts(context);
    }
}
