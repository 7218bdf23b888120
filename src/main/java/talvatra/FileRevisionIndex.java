/*
 * Groups merge info by file key. Each entry goes into that key's RevisionMergeInfoMap under its
 * revision, and the map is created the first time a key appears.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

class FileRevisionIndex {
	public void addEntry(NodeIdRevision info, MergeInfo revisions) {
		FileKey nodeId = info.getNodeId();
		RevisionMergeInfoMap map = (RevisionMergeInfoMap) this.groups.get(nodeId);
		if (map == null) {
			map = new RevisionMergeInfoMap();
			this.groups.put(nodeId, map);
		}

		map.add(info.getRevision(), revisions);
	}

	public FileRevisionIndex() {
	}

	private final Map groups = new HashMap();
}
