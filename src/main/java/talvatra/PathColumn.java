/*
 * Column provider that describes an entry by the segment-encoded path of the repository URL of the
 * selection's target for that entry. It reports the selection's full list as items.
 */
package talvatra;

import com.miratra.util.io.PathUtils;
import org.jetbrains.annotations.Nullable;

class PathColumn extends ColumnProvider {
    @Nullable
    protected String getPath(RevisionRangeProvider entry, RevisionSelection selection) {
        RevisionTarget target = selection.findTarget(entry);
        // With no target for the entry the description is null (hence Nullable on describeItem);
        // otherwise the path's segments are encoded by PathUtils.
        return target != null ? PathUtils.encodeSegments(target.getRepositoryUrl().getPath().getPath()) : null;
    }

    @Override
    protected boolean acceptItem(Object obj1, Object obj2) {
        return super.hasChildren((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    @Nullable
    protected String describeItem(Object obj1, Object obj2) {
        return this.getPath((RevisionRangeProvider) obj1, (RevisionSelection) obj2);
    }

    @Override
    protected Iterable getItems(Object obj) {
        return super.getChildren((RevisionSelection) obj);
    }

}
