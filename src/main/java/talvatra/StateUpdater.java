/*
 * Callback that receives one working copy node together with the set of its children's cached
 * states.
 */
package talvatra;

import java.util.Set;

interface StateUpdater {

    void update(WorkingCopyNode workingCopyNode, Set stateNodes);
}
