/*
 * Adds to PropertyModel access to the PropertiesHistory, whose list seeds the add dialog and which
 * receives each newly added property.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface PropertyModelHolder extends PropertyModel {

    @NotNull
    PropertiesHistory getPropertyModel();

}
