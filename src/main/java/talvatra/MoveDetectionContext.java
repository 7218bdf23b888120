/*
 * Supplies the I/O factory, refresh settings, repository compare context and selection settings
 * that move detection reads; every getter is declared non-null.
 */
package talvatra;

import com.miratra.util.io.ReaderFactory;
import org.jetbrains.annotations.NotNull;

public interface MoveDetectionContext {
	@NotNull
	ReaderFactory getIoContext();

	@NotNull
	RefreshSettings getSettings();

	@NotNull
	CompareContext getRepositoryContext();

	@NotNull
	Settings4 getSelectionModel();
}
