package talvatra;

import com.miratra.talvatra.ProjectEventListener;
import org.jetbrains.annotations.NotNull;

/**
 * Where listeners register to hear about changes of the selected project's repository root.
 */
public interface ChangeRegistry {

    void addListener(@NotNull ProjectEventListener listener);

    void removeListener(@NotNull ProjectEventListener listener);
}
