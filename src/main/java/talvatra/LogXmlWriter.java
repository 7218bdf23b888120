/*
 * Writes log entries as XML in the layout of Subversion's log XML: a log root, then one logentry
 * per revision with author, date, optional paths and msg children. create opens the root element,
 * writeEntry may be called any number of times, and close must come last to end the root and close
 * the underlying writer. The shared date formatter is set to GMT in the static initializer and
 * guarded by synchronization because SimpleDateFormat is not thread-safe.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class LogXmlWriter
{
  /**
   * Milliseconds are followed by the literal 000Z, so a time with 123 ms prints as .123000Z, six
   * fractional digits in UTC.
   */
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000Z'");

  private final XmlWriter xml;
  private final boolean includePaths;

  public static LogXmlWriter create(OutputStream out, boolean includePaths) throws IOException
  {
    XmlWriter xml = new XmlWriter(out, "UTF-8");
    xml.startElement("log");

    return new LogXmlWriter(xml, includePaths);
  }

  private LogXmlWriter(XmlWriter xml, boolean includePaths)
  {
    this.xml = xml;
    this.includePaths = includePaths;
  }

  public void writeEntry(LogEntry entry) throws IOException
  {
    xml.startElement("logentry");
    xml.writeAttribute("revision", String.valueOf(entry.getRevision()));

    String author = entry.getAuthor();
    if (author != null)
    {
      writeElement(xml, "author", author);
    }

    Date date = entry.getDate();
    if (date != null)
    {
      writeElement(xml, "date", formatDate(date));
    }

    List<LogPath> changedPaths = entry.getChangedPaths();
    // The paths element is left out both when paths are not requested and when the entry has none,
    // so no empty element is written.
    if (includePaths && changedPaths.size() > 0)
    {
      xml.startElement("paths");

      for (LogPath changedPath : changedPaths)
      {
        writePath(changedPath, entry.getRepositoryUrl());
      }

      xml.endElement();
    }

    String message = entry.getMessage();
    writeElement(xml, "msg", message);

    xml.endElement();
  }

  public void close() throws IOException
  {
    try
    {
      xml.endElement();
    }
    finally
    {
      xml.close();
    }
  }

  private void writePath(LogPath changedPath, SvnUrl repoUrl) throws IOException
  {
    xml.startElement("path");

    NodeInfo kind = changedPath.getKind();
    if (kind == NodeInfo.FILE)
    {
      xml.writeAttribute("kind", "file");
    }
    else if (kind == NodeInfo.DIR)
    {
      xml.writeAttribute("kind", "dir");
    }

    PathRevision copyFrom = changedPath.getCopyFrom();
    if (copyFrom != null)
    {
      // Copy sources are written relative to the entry's repository URL; a null relative path is
      // rejected by the checkNotNull call.
      FileKey copyFromPath = Preconditions.checkNotNull(copyFrom.getPath().getRelativePathTo(repoUrl));
      xml.writeAttribute("copyfrom-path", copyFromPath.getPath());
      xml.writeAttribute("copyfrom-rev", String.valueOf(copyFrom.getRevision()));
    }

    String actionCode;
    ChangeKind3 action = changedPath.getAction();
    // Copies are written as additions with copyfrom attributes; any action outside the four
    // handled ones aborts with CacheException2.
    if (action == ChangeKind3.ADDED || action == ChangeKind3.COPIED)
    {
      actionCode = "A";
    }
    else if (action == ChangeKind3.DELETED)
    {
      actionCode = "D";
    }
    else if (action == ChangeKind3.MODIFIED)
    {
      actionCode = "M";
    }
    else if (action == ChangeKind3.REPLACED)
    {
      actionCode = "R";
    }
    else
    {
      throw new CacheException2();
    }

    xml.writeAttribute("action", actionCode);
    // A leading slash is prepended to the path text, e.g. trunk/a.txt becomes /trunk/a.txt.
    xml.writeText("/" + changedPath.getPath(), false);

    xml.endElement();
  }

  private static void writeElement(XmlWriter xml, String name, String value) throws IOException
  {
    xml.startElement(name);
    xml.writeText(value, false);
    xml.endElement();
  }

  private static String formatDate(Date date)
  {
    // Null or epoch-zero dates give null; writeEntry only calls this for non-null dates.
    if (date == null || date.getTime() == 0)
    {
      return null;
    }

    synchronized (dateFormat)
    {
      return dateFormat.format(date);
    }
  }

  static
  {
    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  }
}
