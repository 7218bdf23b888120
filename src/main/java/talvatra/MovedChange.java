/*
 * Pairs a moved location with its target path. The status is the moved location, while the file
 * key comes from the target, so ChangedRootsSupplier collects the target's path for such items.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit item for a moved location.
 */
    public final class MovedChange implements CommitItem2
    {
        private final ReposLocation movedId;
        private final RepoPath2 movedTarget;

        /**
         * The target must be non-null, since getInfo dereferences it on every call.
         */
        public MovedChange(final ReposLocation movedId, @NotNull final RepoPath2 movedTarget)
        {
            this.movedId = movedId;
            this.movedTarget = movedTarget;
        }

        @Override
        public ReposLocation getStatus()
        {
            return this.movedId;
        }

        @Override
        @Nullable
        public FileKey getInfo()
        {
            return this.movedTarget.getPath();
        }

        @Override
        public String toString()
        {
            return "Moved " + this.movedId;
        }

        @NotNull
        public RepoPath2 getTargetRevision()
        {
            return this.movedTarget;
        }
    }
