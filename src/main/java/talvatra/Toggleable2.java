package talvatra;

/**
 * Toggleable that can also be enabled or disabled.
 */
public interface Toggleable2 extends Toggleable {
	void setEnabled(boolean enabled);
}
