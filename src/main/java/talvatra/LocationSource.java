package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Where a view takes the location and revision it works on from, such as a location field.
 */
public interface LocationSource {
    /**
     * The entered location at its revision; null when none is entered.
     *
     * @throws ValidationException2 when the entry is no valid location
     */
    @Nullable
    PegRevision getPegRevision() throws ValidationException2;
}
