package talvatra;

import java.nio.file.Path;

/**
 * Creates dialogs for a path; newInstance selects whether a fresh instance is requested.
 */
public interface ProviderFactory {
	BaseDialog createInstance(Path path, boolean newInstance, ActionContext2 actionContext);
	
}
