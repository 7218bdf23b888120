package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Status listener of a {@link WorkingCopyCheckCommand}: stops the status walk at the first local
 * modification, which the command then handles as a cancellation.
 */
final class ModificationCheckHandler extends NullTreeWalkListener {
    @NotNull
    private final WorkingCopyCheckCommand command;

    ModificationCheckHandler(@NotNull final WorkingCopyCheckCommand command) {
        this.command = command;
    }

    @Override
    public void onStatus(final FileStatus status) {
        switch (status.getStatus()) {
            case unchanged, ignored, unversioned, remote -> {
            }
            default -> throw new AuthCancelledException("Modifications found for " + command.getClass().getSimpleName() + ": " + status.getStatus());
        }
    }
}
