/*
 * Declares the integer setting that caps how many base entries the Transactions view evaluates. It
 * defaults to 50 and takes effect without a restart.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

class MaxBaseEntriesPropDesc
extends com.miratra.q.core.prop.@QPropDescI(key="transactions.maximumBaseEntriesToEvaluate", def=50, needsRestart=false, desc="Sets a limit on the amount of 'base' entries to evaluate for the Transactions view (evaluation will be required to have operations like Merge and Rollback be present). Be careful to not set this limit too high, otherwise TalvaTra might hang.") IntProperty {
    MaxBaseEntriesPropDesc() {
    }
}
