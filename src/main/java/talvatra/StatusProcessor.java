/*
 * Contract for processing raw item collections against an SvnSession with a NotifyListener.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

public interface StatusProcessor {
	Set filterItems(Set items, SvnSession repositoryFactory, NotifyListener listener);

	void applyItems(Map items, SvnSession repositoryFactory, NotifyListener listener);
}
