/*
 * Mutable holder passed to PageHandler load and save. It carries a depth mode, a skip request and
 * six more boolean flags. Every accessor is a plain get or set with no validation.
 */
package talvatra;

public class PageState {
    /**
     * Null until a handler sets it. All the boolean flags start out false.
     */
    private Depth3 mode;
    private boolean skipRequested;
    private boolean required;
    private boolean visible;
    private boolean reviewed;
    private boolean approved;
    private boolean dismissed;
    private boolean locked;

    public Depth3 getMode() {
        return mode;
    }

    public boolean isSkipRequested() {
        return skipRequested;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isReviewed() {
        return reviewed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setMode(Depth3 mode) {
        this.mode = mode;
    }

    public void setSkipRequested(boolean skipRequested) {
        this.skipRequested = skipRequested;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
