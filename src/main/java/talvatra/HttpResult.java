/*
 * Holds a response body, possibly null, and its header map; only this package can construct it.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class HttpResult
{
    public final Object body;
    public final Map headers;

    HttpResult(@Nullable Object body, Map headers)
    {
        this.body = body;
        this.headers = headers;
    }
}
