/*
 * Descriptor type for the compareWithRevision.localFileRight setting, default true, which
 * AbstractRevisionComparison instantiates to choose side order.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class LocalFileRightProperty extends @QPropDescB(key = "compareWithRevision.localFileRight", def = true, desc = "Compare with Revision: If set to 'true' the local/editable file is shown at the right for locally modified files compared with newer revisions.") PropDescriptor {

}
