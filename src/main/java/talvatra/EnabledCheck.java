/*
 * Yes-or-no test that DepthChooser.setDepth reads to choose its visible page.
 */
package talvatra;

public abstract interface EnabledCheck {

	boolean isEnabled();
}
