/*
 * Ordered list of history source factories; callers get a read-only view, so additions go through
 * addSource.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistorySourceRegistry {
	private final List sources = new ArrayList();

	public List getSources() {
		return Collections.unmodifiableList(sources);
	}

	public void addSource(HistorySourceFactory source) {
		sources.add(source);
	}
}
