/*
 * Pairs a WorkingCopyModel with the results list it produced. Listeners receive it at operation
 * end.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

public class OperationEvent
{
    private final WorkingCopyModel operation;
    private final List results;

    public String toString() {
        // Prints as the model, a colon and the results list.
        return operation + ": " + results;
    }

    public OperationEvent(WorkingCopyModel pOperation, List pResults) {
        operation = pOperation;
        results = pResults;
    }

    public WorkingCopyModel getOperation() {
        return operation;
    }

    /**
     * A read-only view over the caller's list, not a copy.
     */
    public List getResults() {
        return Collections.unmodifiableList(results);
    }
}
