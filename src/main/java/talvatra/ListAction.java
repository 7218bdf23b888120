/*
 * Callback that turns a list of result rows into a TaskResult to run later; FileCompareDialog
 * implements it.
 */
package talvatra;

import java.util.List;

public interface ListAction {

  TaskResult createAction(final List list);
}
