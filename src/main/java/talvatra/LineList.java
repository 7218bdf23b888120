/*
 * Keeps an editable list of text lines, parsed from a string or copied from a collection. It can
 * give them back either with a newline after every line or joined by newlines.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.jetbrains.annotations.Nullable;

final class LineList {

  private final ArrayList<String> lines;

  public LineList(String text) {
    // A null text gives an empty list, so getText then returns null.
    lines = text != null ? parseLines(text) : new ArrayList<>();
  }

  public LineList(Collection c) {
    lines = new ArrayList<String>(c);
  }

  private List copyLines() {
    return new ArrayList(lines);
  }
  
  @Nullable
  public String getText() {
    return formatLines(lines);
  }

  public String getJoinedText() {
    StringBuilder text = new StringBuilder();
    // This loop works on a copy of the lines and puts newlines only between them. For example,
    // ["a","b"] gives "a\nb", while getText gives "a\nb\n".
    for (String line : (List<String>) copyLines()) {
      if (text.length() != 0) {
        text.append("\n");
      }
      text.append(line);
    }
    return text.toString();
  }

  public void addLine(String line) {
    lines.add(line);
  }


  @Nullable
  private static String formatLines(ArrayList<String> l) {
    // An empty list gives null rather than an empty string.
    if (l.isEmpty()) {
      return null;
    }

    StringBuilder text = new StringBuilder();
    for (String line : (Iterable<String>) l) {
      text.append(line);
      text.append("\n");
    }
    return text.toString();
  }

  private static ArrayList<String> parseLines(String l) {
    ArrayList<String> lines = new ArrayList<>();

    // Tab, LF and CR all act as delimiters, so tabs also split lines and runs of delimiters leave
    // no blank lines. For example, "a\r\n\tb" gives ["a","b"].
    StringTokenizer tokens = new StringTokenizer(l, "\t\n\r");
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      if (token.length() == 0) {
        continue;
      }
      else {
        lines.add(token);
      }
    }

    return lines;
  }
}
