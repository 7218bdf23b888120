/*
 * Gap marker: accepting a visitor calls visitSpacer with the stretch flag, and toString gives
 * "<-->" for a stretchable spacer and "|" for a fixed one.
 */
package talvatra;

final class SpacerMarker implements Marker {

    private final boolean stretchable;

    public SpacerMarker(boolean stretchable) {
        this.stretchable = stretchable;
    }

    @Override
    public void accept(MarkerVisitor visitor) {
        visitor.visitSpacer(this.stretchable);
    }

    @Override
    public String toString() {
        return this.stretchable ? "<-->" : "|";
    }
}
