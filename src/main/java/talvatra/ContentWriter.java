package talvatra;

import java.io.IOException;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.StreamEncoder;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the edited contents of a compare side back to where they came from.
 */
public interface ContentWriter {
    StreamEncoder getEncoder();

    void write(@NotNull ContentModel doc, @NotNull EncodingOptions lineEnding) throws IOException;
}
