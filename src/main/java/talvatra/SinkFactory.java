/*
 * Creates a non-null copy callback for the given sink source.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface SinkFactory {

    @NotNull
    CopyCallback createSink(SinkSource sinkSource);
}
