/*
 * Receives a cached state to hold; StateCacheSession expects WorkingCopyNode instances.
 */
package talvatra;

public interface StateRetainer
{
	void retain(CachedState state);
}
