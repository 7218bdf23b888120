package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision graph column telling whether a row lies on the trunk, a branch or a tag.
 */
public final class KindColumn extends LabelProvider {
    public KindColumn() {
        super(Strings.localize("Kind"));
    }

    @Override
    public String getText(final Object row) {
        final LocationInfo info = ((RevisionRow) row).getBranch().getNodeInfo();
        return info != null ? getKindLabel(info.getKind()) : "";
    }

    @NotNull
    private static String getKindLabel(@NotNull final LocationKind kind) {
        return switch (kind) {
            case TRUNK -> Strings.localize("Trunk");
            case BRANCH -> Strings.localize("Branch");
            case TAG -> Strings.localize("Tag");
            case NONE -> "";
        };
    }
}
