package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Turns each Subversion log message into a LogRevision and passes it on to the handler.
 */
public class ChangeForwarder extends SvnMessageListener {

	private final RevisionSink forwarder;
	private final HandlerSink sink;

	public ChangeForwarder(LogEntryHandler handler) {
		this(handler, null, false);
	}

	/**
	 * @param root   the repository root URL, which locates the changed paths
	 * @param merged whether the log call asks for merged revisions
	 */
	public ChangeForwarder(LogEntryHandler handler, SvnUrl root, boolean merged) {
		sink = new HandlerSink(handler, root, merged);
		forwarder = new DelegatingSink(sink);
	}

	@Override
	public void onChildrenEnd() {
		sink.endChildren();
	}

	@Override
	public void onMessage(@NotNull LogMessage logMessage) {
		if (logMessage == null) {
			throwNotNull(0);
		}

		LogRevision revision = new LogRevision(logMessage);
		forwarder.accept(revision);
	}

	/**
	 * Only argument 0 is checked, so every index reports it.
	 */
	private static void throwNotNull(int i) {
		Object args[] = new Object[1];
		switch (i) {
		default:
			args[0] = "0";
			break;
		}

		String s = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(s);
	}
}
