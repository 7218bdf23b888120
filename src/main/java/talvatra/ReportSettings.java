package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The user's choices for crash reports: whether they are sent, and the anonymous id of this
 * machine that they carry.
 */
public interface ReportSettings {

    boolean isEnabled();

    @NotNull
    String getMachineId();
}
