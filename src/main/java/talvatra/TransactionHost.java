/*
 * The host of a transaction view, exposing its read-only state, transaction list, working copy and
 * a refresh action.
 */
package talvatra;

import java.util.List;

public interface TransactionHost extends HostContext {

   boolean isReadOnly();

   List getTransactionList();

   LogSession2 getWorkingCopy();

   void refresh();

}
