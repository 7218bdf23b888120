package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Texts and variables for editing the command line of an external tool.
 */
final class ColumnUtils {

    private ColumnUtils() {
    }

    /**
     * The variables every tool command may use: file path, file URI and encoding.
     */
    @NotNull
    static List getDefaultVariables() {
        return Collections.unmodifiableList(Arrays.asList(ExternalTool.FILE_PATH_KEY, ExternalTool.FILE_URI_KEY, ExternalTool.ENCODING_KEY));
    }

    @NotNull
    static String getCommandHint() {
        return "The arguments may contain variables such as " + ExternalTool.FILE_PATH_KEY.getDisplayName() + " or "
                + ExternalTool.FILE_URI_KEY.getDisplayName() + ", which are replaced by the file or directory the tool is invoked on.";
    }
}
