/*
 * Declares the boolean setting json.enableGzip, default false and applied without restart.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;

class GzipJsonProp extends com.miratra.q.core.prop.@QPropDescB(
    key = "json.enableGzip",
    def = false,
    needsRestart = false,
    desc = "Set to `true` to enable GZIP compression for JSON queries."
) PropDescriptor {}
