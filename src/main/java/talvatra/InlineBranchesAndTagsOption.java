/*
 * Declares the boolean property revisionGraph.inlineBranchesAndTags, default true, which
 * RevisionGraphBuilder reads once into a static flag.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

class InlineBranchesAndTagsOption extends @QPropDescB(key = "revisionGraph.inlineBranchesAndTags", def = true, desc = "Set to `false` to always show a separate line for branch/tags creations (even if they don't contain any other change).")
PropDescriptor
{
}
