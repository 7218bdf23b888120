/*
 * Owner that adds and removes ModelListener registrations.
 */
package talvatra;

public interface ListenerRegistry extends Owner {
	void addListener(ModelListener listener);

	void removeListener(ModelListener listener);
}
