/*
 * Integer setting "transaction.maximumFileCount", default 1000, that caps how many changed files
 * or directories are kept for each revision shown.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MaxFileCountProperty extends
    @QPropDescI(key = "transaction.maximumFileCount",
        def = 1000,
        desc = "Sets the maximum number of files or directories per revision to be displayed in the Transactions view." + " If a revision contains more changed files or directories, it will be truncated, and a note \"File display limited\"" + " will be added to the commit message.")
    IntProperty {

}
