/*
 * Declares the dialog.buttonsRightAligned property with default false; DialogButtonBar reads it
 * for right-aligned button placement.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class ButtonsRightAlignedOption extends @QPropDescB(
   key = "dialog.buttonsRightAligned",
   def = false,
   desc = "Configures whether the confirmation buttons in a dialog should be right beside the aborting button.") PropDescriptor {
}
