/*
 * Callback that receives the set of move candidates produced by one detection run.
 */
package talvatra;

import java.util.Set;

public interface MoveResultSink {
	void accept(Set set);
}
