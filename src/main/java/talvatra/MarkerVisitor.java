/*
 * Double-dispatch target for markers: SpacerMarker calls visitSpacer with its stretch flag, and
 * ActionMarker calls visitAction with its id.
 */
package talvatra;

public interface MarkerVisitor {

    void visitSpacer(boolean stretchable);

    void visitAction(ActionId id);
}
