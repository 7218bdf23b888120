/*
 * Declares the integer setting, default 16384, that caps the stored length of a commit message in
 * characters.
 */
package talvatra;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MaximumMessageLengthProperty
extends @QPropDescI(
key = "logcache.maximumMessageLength",
def = 16384,
desc = "Sets a length limit for the storage of commit messages, in characters. " +
       "Commit messages whose lengths exceed this limit will be truncated, and " +
       "a note about the truncation will be appended."
) IntProperty {}
