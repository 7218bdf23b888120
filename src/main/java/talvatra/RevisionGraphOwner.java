package talvatra;

/**
 * Holds an on/off option of the revision graph that a toggle action switches.
 */
public interface RevisionGraphOwner {
    boolean isToggled();

    void setToggled(boolean toggled);
}
