/*
 * Declares a boolean property descriptor, false by default, whose key and description sit in the
 * annotation on its supertype. The output window factory reads it once and opens the window
 * minimized only when close-on-success is also set.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class IconifyOutputProperty
    extends @QPropDescB(key = "shellIntegration.iconifyOutputWindowByDefault", def = false,
        desc = "When performing an operation, for example a commit, via TalvaTra's shell integration, the Output window "
            + "is normally opened to report the status of the operation. "
            + "On the Output window, you can set whether it should be closed automatically after a certain delay. "
            + "In the case that the window is closed automatically, you can set this property to true to have the "
            + "window be opened in minimized state by default, in order to make it less intrusive.") PropDescriptor {
}
