/*
 * Supplies the EnabledCheck that DepthChooser consults each time setDepth runs.
 */
package talvatra;

public abstract interface EnabledProvider {

	EnabledCheck getEnabledCheck();
}
