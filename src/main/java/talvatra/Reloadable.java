/*
 * Single-method callback for anything that can refresh its contents.
 */
package talvatra;

public interface Reloadable {
	void refresh();
}
