/*
 * Collects path-bearing notifications during an operation; mapByItem then keys a list of them by
 * the repository path each resolves to under a given root.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.ClientNotifyInformation;

import com.miratra.util.io.PathNames;

public class NotifyCollector2 extends NoOpNotifyListener {
    /**
     * Notifications that the root cannot locate are skipped; when two resolve to the same path,
     * the later one in the list replaces the earlier.
     */
    public static Map mapByItem(SourceUrl root, List list) {
        Map infoMap = new HashMap();

        for (ClientNotifyInformation item : (List<ClientNotifyInformation>) list) {
            ReposLocation location = root.locate(PathNames.toPath(item.getPath()), MessageUtil.toNodeKind(item.getKind()));
            if (location == null) {
                continue;
            }
            infoMap.put(location.getPath(), item);
        }

        return infoMap;
    }

    private final List infos = new ArrayList();

    public void onNotify(ClientNotifyInformation info) {
        // Notifications without a path are dropped, so every collected entry can be located by
        // mapByItem.
        if (info != null && info.getPath() != null) {
            this.infos.add(info);
        }
    }

    public List getCollected() {
        // A read-only view of the live list, so notifications added later show up in it.
        return Collections.unmodifiableList(this.infos);
    }

}
