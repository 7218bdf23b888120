/*
 * Supplies the refresh settings that UpdateMoreRunner passes to a ProjectWatch.
 */
package talvatra;

public interface UpdateMoreContext extends EnabledProvider {

	RefreshSettings getSettings();

}
