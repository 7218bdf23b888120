/*
 * Integer property capping commit message length in the annotate combobox, ranging from 10 to
 * 10000 with a default of 250; longer messages are truncated.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

class AnnotateDefaults extends com.miratra.q.core.prop.@QPropDescI(key = "annotate.maxComboboxMessageLength", min = 10, max = 10000, def = 250, desc = "In the *Annotate* window, commit messages are displayed in the combobox in the upper part of the window. This property limits the length of the displayed commit messages, i.e. all commit messages that are longer than this property's value will be truncated.") IntProperty {
  AnnotateDefaults() {
  }
}
