package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

/**
 * Descriptor of the option that forces the post-1.5 svn:externals syntax; keep key and default in
 * step with the declaration in ExternalsUtil.
 */
class PropertyDescBuilder extends @QPropDescB(key = "externals.forceNewSyntax", alternates = "externals.force-new-syntax", def = false, desc = "In Subversion 1.5, the syntax for the `svn:externals` feature was changed. By default, TalvaTra will store all entered externals specifications in the pre-1.5 syntax, even if entered in the new syntax. With this option set to `true`, you can force TalvaTra to use the new syntax for storage instead.") PropDescriptor {

    /**
     * The configured value, or the default when it is not set.
     */
    boolean build() {
        return getValue();
    }
}
