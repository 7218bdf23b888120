/*
 * Callback for the initialized event; NOOP does nothing, for callers needing no notification.
 */
package talvatra;

public interface InitializationListener
{
	InitializationListener NOOP = new InitializationListener()
	{
		public void initialized()
		{
			// noop
		}
	};

	void initialized();
}
