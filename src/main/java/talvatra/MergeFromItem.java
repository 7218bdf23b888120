package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Menu item of the merge command that merges all not yet merged revisions of one recent merge
 * source into the selected directory.
 */
final class MergeFromItem extends AbstractProgressTask {
    @NotNull
    private final MergeCommand command;
    @NotNull
    private final DirectoryNode directory;
    @NotNull
    private final SvnUrl source;
    @NotNull
    private final ActionContext2 context;

    MergeFromItem(@NotNull final MergeCommand command, @NotNull final String label, @NotNull final DirectoryNode directory, @NotNull final SvnUrl source,
                  @NotNull final ActionContext2 context) {
        super(label);
        this.command = command;
        this.directory = directory;
        this.source = source;
        this.context = context;
    }

    @Override
    protected void execute() {
        command.mergeSourceIntoTarget(source, directory, context);
    }
}
