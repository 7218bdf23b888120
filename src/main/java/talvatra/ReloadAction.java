package talvatra;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exports the comparison shown in a compare window as an HTML page with both sides next to each
 * other and the differences marked.
 */
final class ReloadAction extends AbstractProgressTask {

    private final DiffViewer viewer;
    private final String leftTitle;
    private final String rightTitle;
    private final ActionContext2 context;

    ReloadAction(@NotNull DiffViewer viewer, @Nullable String leftTitle, @Nullable String rightTitle,
                 @NotNull ActionContext2 context) {
        super("Export as HTML...");
        this.viewer = viewer;
        this.leftTitle = leftTitle != null ? leftTitle : "";
        this.rightTitle = rightTitle != null ? rightTitle : "";
        this.context = context;
    }

    @Override
    protected void execute() {
        final FileDialog dialog = new FileDialog(context.getShell(), SWT.SAVE);
        dialog.setFilterExtensions(new String[]{"*.html", "*.*"});
        dialog.setFileName("compare.html");
        dialog.setOverwrite(true);
        final String file = dialog.open();
        if (file == null) {
            return;
        }
        try (Writer out = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8)) {
            writeHtml(out);
        } catch (IOException ex) {
            Dialogs.showError(null, "Export as HTML", "The comparison could not be exported.", ex.getMessage(), false, context);
        }
    }

    private void writeHtml(Writer out) throws IOException {
        final String[] left = viewer.getLeftLines();
        final String[] right = viewer.getRightLines();
        out.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(leftTitle) + " - "
                + escape(rightTitle) + "</title>\n<style>td{font-family:monospace;white-space:pre;vertical-align:top}"
                + " .removed{background:#fdd} .added{background:#dfd} .changed{background:#dde6ff}</style></head><body>\n");
        out.write("<table>\n<tr><th>" + escape(leftTitle) + "</th><th>" + escape(rightTitle) + "</th></tr>\n");
        int leftLine = 0;
        int rightLine = 0;
        for (int[] difference : viewer.getDifferences()) {
            while (leftLine < difference[0]) {
                row(out, left[leftLine++], right[rightLine++], null);
            }
            final boolean both = difference[0] < difference[1] && difference[2] < difference[3];
            while (leftLine < difference[1] || rightLine < difference[3]) {
                final String a = leftLine < difference[1] ? left[leftLine++] : null;
                final String b = rightLine < difference[3] ? right[rightLine++] : null;
                row(out, a, b, both ? "changed" : a != null ? "removed" : "added");
            }
        }
        while (leftLine < left.length && rightLine < right.length) {
            row(out, left[leftLine++], right[rightLine++], null);
        }
        out.write("</table>\n</body></html>\n");
    }

    private static void row(Writer out, @Nullable String left, @Nullable String right, @Nullable String kind) throws IOException {
        final String cell = kind != null ? "<td class=\"" + kind + "\">" : "<td>";
        out.write("<tr>" + cell + (left != null ? escape(left) : "") + "</td>" + cell + (right != null ? escape(right) : "")
                + "</td></tr>\n");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
