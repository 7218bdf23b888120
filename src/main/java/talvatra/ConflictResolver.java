/*
 * A conflict callback that answers every conflict with postpone, leaving it unresolved and
 * recording no merged file.
 */
package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.ConflictResult;
import org.apache.subversion.javahl.callback.ConflictResolverCallback;

class ConflictResolver implements ConflictResolverCallback {
    public ConflictResult resolve(ConflictDescriptor descriptor) {
        return new ConflictResult(ConflictResult.Choice.postpone, null);
    }
}
