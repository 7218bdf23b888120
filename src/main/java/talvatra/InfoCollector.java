package talvatra;

import org.apache.subversion.javahl.callback.InfoCallback;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the info that a Subversion info call reports for a single item.
 */
final class InfoCollector implements InfoCallback {
    @Nullable
    private Info info;

    @Override
    public void singleInfo(Info info) {
        this.info = info;
    }

    public boolean hasInfo() {
        return info != null;
    }

    @Nullable
    public Info getInfo() {
        return info;
    }
}
