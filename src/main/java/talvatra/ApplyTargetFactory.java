/*
 * Describes an apply source: an optional location, a label, and prepare, which builds the
 * ApplyPlan that PatchApplyCommand acts on.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ApplyTargetFactory {
    @Nullable
    PegRevision getLocation();

    ApplyPlan prepare(SvnSession session, ActionContext context, ErrorHandler handler, CancelToken credentials);

    String getLabel();
}
