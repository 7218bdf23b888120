/*
 * Supplies a list of models that is never null.
 */
package talvatra;

import java.util.List;

public interface HasModels {
	@org.jetbrains.annotations.NotNull
	List getModels();
}
