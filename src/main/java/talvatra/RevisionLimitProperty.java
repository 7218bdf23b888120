/*
 * Declares the integer system property revisionChooser.maxRevisions, with a minimum of 1 and a
 * default of Integer.MAX_VALUE. RevisionLogTask reads it once into MAX_REVISIONS, so the default
 * leaves log passes effectively unbounded.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RevisionLimitProperty extends @QPropDescI(
    key = "revisionChooser.maxRevisions",
    min = 1,
    def = 2147483647,
    desc = "Use this system property to limit the amount of revisions when opening a revision chooser (e.g. from the *Update* dialog). This should only be necessary if you are frequently running into out-of-memory problems when using the revision chooser."
) IntProperty {
}
