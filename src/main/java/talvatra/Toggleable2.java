package talvatra;

/**
 * The crash report choice of the preferences: whether stack traces are sent, which can be switched
 * on or off, and the id of this machine that the reports carry.
 */
public interface Toggleable2 {
	boolean isSendStacktraces();

	void setEnabled(boolean enabled);

	String getMachineId();
}
