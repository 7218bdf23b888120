package talvatra;

/**
 * Marker type joining a change operation with an apply-target factory, so one object can be both
 * run and applied as a patch.
 */
public interface MergeHost extends ChangeOperation, ApplyTargetFactory {
}
