package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The placeholder child shown under a directory of the browser tree while its children are being
 * read; it shows a message such as "Scanning" in place of a name.
 */
final class ScanningItem extends SvnNode {
    @NotNull
    private final String message;

    ScanningItem(@NotNull final SvnNode parent, @NotNull final String message) {
        super(parent, parent.getUrl(), parent.getPath(), false, parent.getRevision());
        this.message = message;
    }

    @NotNull
    @Override
    public String getName() {
        return message;
    }

    @NotNull
    @Override
    public String getText() {
        return message;
    }
}
