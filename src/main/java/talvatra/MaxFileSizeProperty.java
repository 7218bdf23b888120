package talvatra;

import com.miratra.q.core.prop.QPropDescI;

/**
 * The size in bytes from which a file counts as too large to be compared in the changes view.
 */
class MaxFileSizeProperty extends com.miratra.q.core.prop.@QPropDescI(key = "changes.maximumFileSize", def = 1 * 1000 * 1000, needsRestart = false, alternates = "compare.maximum-file-size, compare.maximumFileSize", desc = "By default, the file comparison is disabled for very large files for performance reasons. Use this setting to adjust at what size (in bytes) a file is considered /too large/ for the Changes view.") IntProperty {
    MaxFileSizeProperty() {
    }
}
