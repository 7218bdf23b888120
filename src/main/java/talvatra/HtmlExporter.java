/*
 * Writes the rows of the revision table to an HTML file chosen in a save dialog. export opens the
 * dialog and passes the chosen path to writeHtml. writeHtml measures a row height from the table
 * font, writes a fixed stylesheet and a header row of column ids, then writes one HTML row per
 * table row. Path columns become escaped text cells. Each graph cell is painted into an off-screen
 * image by renderImage, written beside the HTML file by saveImage and referenced by an img tag.
 */
package talvatra;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

class HtmlExporter {

    /**
     * Source of the SWT table, its visible columns and its rows, all read when the file is written
     * rather than when the exporter is created.
     */
    private final TableWrapper treeView;

    public HtmlExporter(TableWrapper treeView) {

        this.treeView = treeView;
    }

    public void export(ActionContext2 ctx) {

        // The callback runs only once a path is chosen. An IOException from writing is shown in an
        // error dialog with the path and the exception message, and is not rethrown.
        SaveFileDialog.create(new ExtensionFilter("HTML-files", "*.html"), Strings.localize("Export as HTML-File"), (String) null).save((BaseWindow) null, ctx, (html) -> {
            try {
                writeHtml(html);
            } catch (IOException e) {
                Dialogs.showError((String) null, "Export as HTML-File", "While writing the file\n" + PathNames.toDisplayString(html) + "\nan error occurred.", "Details: " + e.getMessage(), false, ctx);
            }

        });
    }

    private void writeHtml(Path path) throws IOException {

        Table table = treeView.getTable();
        // A temporary GC on the table reads the font height, and four pixels are added, so a
        // 15-pixel font gives 19-pixel images. The GC is disposed in finally even if reading the
        // metrics fails.
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(table);
        int rowHeight = 0;

        try {
            rowHeight = gc.getFontMetrics().getHeight() + 4;
        } finally {
            gc.dispose();
        }

        // The same column list drives the header row and every data row, so each cell stays under
        // its header.
        List<Column> columns = treeView.getVisibleColumns();
        List rows = treeView.getRows();
        // The file is written as UTF-8, and the writer is closed in the finally below whatever
        // happens while rows are built.
        PrintWriter writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(Files.newOutputStream(path), StandardCharsets.UTF_8)));

        try {
            writer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">");
            writer.println("<html>");
            writer.println("<head>");
            writer.println("<style type=\"text/css\"><!--");
            writer.println("td, img {");
            writer.println("padding: 0 3;");
            writer.println("margin: 0;");
            writer.println("border: 0;");
            writer.println("width:");
            writer.println("}");
            writer.println("");
            writer.println("td {");
            writer.println("white-space: nowrap;");
            writer.println("}");
            writer.println("");
            writer.println("img {");
            writer.println("float: left;");
            writer.println("}");
            writer.println("");
            writer.println("table {");
            writer.println("font-size: 15;");
            writer.println("border-collapse: collapse;");
            writer.println("}");
            writer.println("@import \"allgemein.css\";");
            writer.println("--></style>");
            writer.println("</head>");
            writer.println("<body>");
            writer.println("<table>");

            StringBuilder builder = new StringBuilder();
            builder.append("<tr>");

            for (Column column : columns) {
                builder.append("<th>");
                builder.append(column.getId());
                builder.append("</th>");
            }

            builder.append("</tr>");
            writer.println(builder.toString());

            for (int i = 0; i < rows.size(); ++i) {
                TableRow row = (TableRow) rows.get(i);
                StringBuilder rowData = new StringBuilder();
                rowData.append("<tr>");

                for (Column column : columns) {
                    String imagePath;
                    // Path columns keep their right alignment. Their text goes through
                    // StringUtil.escape and then HTML escaping before it is appended.
                    if (column instanceof PathNodeRenderer) {
                        PathNodeRenderer pathColumn = (PathNodeRenderer) column;
                        if (pathColumn.isRightAligned()) {
                            rowData.append("<td align=\"right\">");
                        } else {
                            rowData.append("<td>");
                        }

                        HtmlText.appendEscaped(StringUtil.escape(pathColumn.getText(row)), rowData);
                        rowData.append("</td>");
                    } else {
                        // Only path and graph columns can be exported. Any other column type
                        // throws CacheException2 and ends the export, and the outer finally still
                        // closes the writer.
                        if (!(column instanceof GraphColumnRenderer)) {
                            throw new CacheException2();
                        }

                        GraphColumnRenderer graphColumn = (GraphColumnRenderer) column;
                        rowData.append("<td nowrap>");
                        // The row index i numbers the image files, so each row's graph image gets
                        // its own name. The image is disposed right after saving, even if saving
                        // fails, because only the returned file name is needed afterwards.
                        Image image = renderImage(row, rowHeight, graphColumn, table);

                        try {
                            imagePath = saveImage(path, image, i);
                        } finally {
                            image.dispose();
                        }

                        rowData.append("<img src=\"");
                        rowData.append(imagePath);
                        rowData.append("\">");
                        HtmlText.appendEscaped(row.getText(), rowData);
                        rowData.append("</td>");
                    }
                }

                rowData.append("</tr>");
                writer.println(rowData.toString());
            }

            writer.println("</table>");
            writer.println("</body>");
            writer.println("</html>");
        } finally {
            writer.close();
        }

    }

    /**
     * Paints one row's graph cell into a new image of the given height, and the caller must
     * dispose that image. The width comes from getCellWidth, measured with a throwaway GC on the
     * table. paintBackground then draws using the table's foreground and background colours.
     */
    private static Image renderImage(@NotNull TableRow row, int height, @NotNull GraphColumnRenderer stateMachine, @NotNull Control table) {

        org.eclipse.swt.graphics.GC measureGc = new org.eclipse.swt.graphics.GC(table);
        int width;
        try {
            width = stateMachine.getCellWidth(row, height, measureGc);
        } finally {
            measureGc.dispose();
        }
        Image image = new Image(table.getDisplay(), new Rectangle(0, 0, width, height));
        org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(image);

        try {
            stateMachine.paintBackground(row, height, gc, table.getForeground(), table.getBackground(), table.getDisplay());
        } finally {
            gc.dispose();
        }

        return image;
    }

    // Writes the image as PNG next to the HTML file and returns its file name
    private static String saveImage(@NotNull Path file, @NotNull Image image, int number) throws IOException {

        ImageLoader saver = new ImageLoader();
        saver.data = new ImageData[]{image.getImageData()};
        String fileName = PathNames.toDisplayString(file);
        int extensionIndex = fileName.lastIndexOf(46);
        // The base is the display string up to the last occurrence of the searched character, or
        // the whole string if that character is absent. For row 3 the image is named base-3.png.
        String baseName = extensionIndex >= 0 ? fileName.substring(0, extensionIndex) : fileName;
        Path imagePath = Paths.get(baseName + "-" + number + ".png");

        // If that name is taken, createTempFile picks an unused name in the same directory with
        // the same prefix and suffix, so no existing file is overwritten.
        if (Files.exists(imagePath)) {
            imagePath = Files.createTempFile(file.getParent(), PathNames.toBaseName(Paths.get(baseName)) + "-" + number, ".png");
        }

        // The stream is closed in finally even if encoding fails. What gets encoded is the single
        // ImageData set above.
        OutputStream stream = Files.newOutputStream(imagePath);

        try {
            saver.save(stream, 5);
        } finally {
            stream.close();
        }

        return PathNames.toBaseName(imagePath);
    }
}
