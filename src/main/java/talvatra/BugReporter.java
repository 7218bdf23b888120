package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.q.core.log.util.CompositeLoggerProvider;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;

public final class BugReporter implements Logger2, LoggerProvider {
  public static String getRunId() {
    return Long.toHexString(BugReporter.runId);
  }

  public static void setReportSettings(@NotNull final ReportSettings reportSettings) {
    BugReporter.reportSettings = reportSettings;
  }

  public static void install(@NotNull final Path bugFileDir, @NotNull final LoggerProvider rootAppender, @NotNull final ExceptionFormatter exceptionFormatter, @NotNull final ExtraFieldsProvider extraFields) throws IOException {
    final Path file = bugFileDir.resolve("~current-log." + System.currentTimeMillis() + ".tmp");

    instance = new BugReporter(file);
    BugReporter.exceptionFormatter = exceptionFormatter;
    BugReporter.extraFields = extraFields;

    LoggerFactory.register(new CompositeLoggerProvider(rootAppender, BugReporter.instance));
  }

  public static void cleanupOldFiles(@NotNull final Path oldDir) {
    for (final Path subject : (List<Path>) WriterUtils.listChildren(oldDir)) {
      if (BugReporter.instance.file.equals(subject)) {
        continue;
      } else if (PathNames.getName(subject).startsWith("~current-log.")) {
        PathNames.delete(subject);
      } else if (PathNames.getName(subject).startsWith("bug-") && PathNames.getName(subject).endsWith(".zip")) {
        final String suffix = PathNames.getName(subject).substring("bug-".length());
        final String timePart = suffix.substring(0, suffix.length() - ".zip".length());

        try {
          if (BugReporter.timestampFormat.parse(timePart).getTime() < System.currentTimeMillis() - 864000000L) {
            PathNames.delete(subject);
          }

        } catch (final ParseException ignored) { }
      }
    }
  }

  public static void setReportConfig(@Nullable final ReportConfig reportConfig) {
    BugReporter.instance.reportConfig = reportConfig;
  }

  public static void setDebugging(final boolean debugging) {
    BugReporter.debugging = debugging;
  }

  @NotNull
  public static BugReporter getInstance() {
    return BugReporter.instance;
  }

  private static Logger2 getLogger2() {
    return LoggerFactory.getLogger("q.bugfile");
  }

  public static StackTraceResult writeStackTrace(Throwable t, @NotNull final Writer w, @Nullable final ReportConfig reportConfig) throws IOException {
    ClassNotFoundException cnfe = null;
    final StringBuilder text = new StringBuilder();

    int loopCount = 0;
    while ((t != null) && (loopCount < 10)) {
      text.setLength(0);

      w.write((loopCount > 0 ? "Caused by: " : "") + t.getClass().getName());

      final String msg = BugReporter.exceptionFormatter.format(t);
      if (msg != null) {
        w.append(": ").append(msg);
      }
      w.write("\n");

      final ClassLoader ownClassLoader = BugReporter.class.getClassLoader();

      List<StackTraceElement> stackTrace = new ArrayList<>(Arrays.asList(t.getStackTrace()));
      if ((t instanceof StackOverflowError) && (stackTrace.size() > 512)) {
        stackTrace = stackTrace.subList(stackTrace.size() - 512, stackTrace.size());
      }

      for (final StackTraceElement element : stackTrace) {
        String elementStr = element.toString();
        // frames loaded by a foreign class loader are masked
        if ((reportConfig != null) && reportConfig.isAnonymized()) {
          try {
            final String className = element.getClassName();
            final Class<?> clazz = Class.forName(className);
            final ClassLoader cl = clazz.getClassLoader();
            if ((cl != null) && (cl != ownClassLoader)) {
              elementStr = "<unknown>";
            }
          } catch (final ClassNotFoundException e2) {
            if (cnfe == null) {
              cnfe = e2;
            }
            elementStr = "<unknown>";
          }
        }

        w.write("\tat " + elementStr + "\n");

        text.append(elementStr);
        text.append("\u0000");
      }

      t = t.getCause();
      ++loopCount;
    }

    return new StackTraceResult(text.toString(), cnfe);
  }

  private static String threadName(@NotNull final Thread t) {
    if (ApplicationContext.isSwtThread(t)) {
      return "swt";
    }

    return t.getClass().getName();
  }

  private int exceptionCount;
  private int dialogCount;
  @Nullable
  private BaseDialog dialog;

  @Nullable
  private ReportConfig reportConfig;

  private final Set sentTraces;

  private void logLine(final String text) {
    synchronized (this) {
      writer.println(formatLine(text));
      writer.flush();
    }
  }

  private void logException(final Throwable t) {
    synchronized (this) {
      writer.println(formatLine(t.getMessage()));
      t.printStackTrace(writer);
      writer.flush();
    }
  }

  public Path getPath() {
    return this.file;
  }

  @Nullable
  private Path writeBugFile(@NotNull final Throwable t, final String supportURL, final ActionContext2 context) {
    final String timestamp = timestamp();

    if (!sendStackTrace(null, t)) {
      return null;
    }

    // The zip lies beside the run's log, where cleanupOldFiles looks for bug files.
    final Path bugFile = PathNames.resolveSibling(file, "bug-" + BugReporter.timestampFormat.format(new Date()) + ".zip");
    try {
      synchronized (this) {
        ClassNotFoundException cnfe = null;
        writer.println("Exception time: " + timestamp);
        writer.println("-- BEGIN STACKTRACE --");
        try {
          StackTraceResult logText = BugReporter.writeStackTrace(t, writer, reportConfig);
          cnfe = (ClassNotFoundException)logText.cause;
        } catch (IOException failure) {
          writer.println("<failure>");
        }
        writer.println("-- END STACKTRACE --");
        if (cnfe != null) {
          LoggerFactory.getLogger("q.bugfile").error(cnfe.getMessage(), cnfe);
        }

        writer.close();
        try (ZipOutputStream stream = new ZipOutputStream(Files.newOutputStream(bugFile))) {
          stream.putNextEntry(new ZipEntry("bug.txt"));
          try (InputStream in = Files.newInputStream(file)) {
            WriterUtils.copy(in, stream);
          }
        } finally {
          writer = new PrintWriter(Files.newBufferedWriter(
              file, StandardCharsets.UTF_8, StandardOpenOption.APPEND));
        }
      }

      return bugFile;
    } catch (final IOException e) {
      e.printStackTrace();
      BugReporter.getLogger2().error(e.getMessage(), e);
      StringBuilder message = new StringBuilder();
      message.append("Could not copy file\n");
      message.append(file);
      message.append("\n to \n");
      message.append(bugFile);
      message.append(".");
      StringBuilder details = new StringBuilder();
      details.append("This file contains important information on an internal error.\n");
      details.append("Please report this problem to ");
      details.append(supportURL);
      details.append(" and send the file\n");
      details.append(file);
      details.append("\nas attachment.");
      Dialogs.showMessage("qBugFileFreezeFailure", "Internal Error", message.toString(), details.toString(), false, context);
      return bugFile;
    }
  }

  @NotNull
  private String timestamp() {
    final DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    final String result = df.format(new Date());
    return result;
  }

  private String formatLine(final String text) {
    final StringBuilder line = new StringBuilder();
    LogFormats.appendPrefix(LoggerFactory.getRootLogger(), false, line);
    line.append(" ");
    line.append(Thread.currentThread());
    line.append(" ");
    line.append(text);
    return line.toString();
  }

  static {
    maxDialogsToShow = Preferences.getInt("bugFile.maxDialogsToShow", 0, 50, Describer.isDevelopment() ? 0 : 3);
    maxBugZipFiles = Preferences.getInt("bugFile.maxBugZipFileCount", 1, 50, Math.max(2, BugReporter.maxDialogsToShow + 1));
    runId = new Random().nextLong();
    timestampFormat = LogFormats.wrap(new SimpleDateFormat("yyyyMMddHHmmss"));
    uptimeFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
    BugReporter.debugging = Describer.isEnabled();
    BugReporter.exceptionFormatter = ExceptionFormatter.DEFAULT;
    BugReporter.extraFields = ExtraFieldsProvider.DEFAULT;
  }

  private BugReporter(final Path file) throws IOException {
    this.sentTraces = new HashSet();
    this.outOfMemoryReported = false;

    this.file = file;
    this.writer = new PrintWriter(PathNames.openWriter(file));
    ShutdownHooks.register(new PathCleanupTask(this, "Bug file " + file, file));
  }

  @Override
  public Logger2 getLogger(final String category) {
    return (Logger2)this;
  }

  @Override
  public boolean isTraceEnabled() {
    return false;
  }

  @Override
  public boolean isDebugEnabled() {
    return false;
  }

  @Override
  public boolean isErrorEnabled() {
    return true;
  }

  @Override
  public void trace(final Object text) {
  }

  @Override
  public void trace(final Object text, final Throwable t) {
  }

  @Override
  public void trace(final MessageSupplier supp) {
  }

  @Override
  public void debug(final Object text) {
  }

  @Override
  public void debug(final Object text, final Throwable t) {
  }

  @Override
  public void debug(final MessageSupplier supp) {
  }

  @Override
  public void info(final Object text) {
    this.logLine(String.valueOf(text));
  }

  @Override
  public void info(final Object text, final Throwable t) {
    this.info(text);
    this.logException(t);
  }

  @Override
  public void warn(final Object text) {
    this.logLine(String.valueOf(text));
  }

  @Override
  public void warn(final Object text, final Throwable t) {
    this.warn(text);
    this.logException(t);
  }

  @Override
  public void error(final Object text) {
    this.logLine(String.valueOf(text));
  }

  @Override
  public void error(final Object text, final Throwable t) {
    this.error(text);
    this.logException(t);
  }

  @Override
  public void fatal(final Object text) {
    this.logLine(String.valueOf(text));
  }

  @Override
  public void fatal(final Object text, final Throwable t) {
    this.fatal(text);
    this.logException(t);
  }

  public void reportCrash(final Throwable t2, final String supportURL, final BugDialogFactory dialogFactory, final ActionContext2 context) {
    final Path bugFile = this.writeBugFile(t2, supportURL, context);
    if (bugFile == null) {
      return;
    }

    ApplicationContext.runLater(() -> {
      if (this.dialog != null) {
        this.dialog.close(-1);
      } else {
        ++this.dialogCount;

        final boolean warning = (BugReporter.maxDialogsToShow == 0) || (this.dialogCount <= BugReporter.maxDialogsToShow);

        this.dialog = dialogFactory.createInstance(bugFile, warning, context);
        this.dialog.open((DialogCallback) result -> this.dialog = null);
      }

    });
  }

  public boolean sendStackTrace(@Nullable final String streamProperties, final Throwable t2) {
    final Logger2 log = BugReporter.getLogger2();

    int exceptionCount;
    synchronized (this) {
      this.exceptionCount++;
      exceptionCount = this.exceptionCount;
    }

    if (exceptionCount > BugReporter.maxBugZipFiles) {
      log.fatal("Too many exceptions, not sending any more.");
      return false;
    } else if (this.reportConfig == null) {
      return true;
    } else if ((BugReporter.reportSettings == null) || !BugReporter.reportSettings.isEnabled()) {
      return true;
    } else if (!Describer.isEnabled()) {
      return true;
    }

    log.trace(() -> "Sending " + t2.getClass());

    synchronized (this) {
      if (this.outOfMemoryReported) {
        return false;
      }
      if (t2 instanceof OutOfMemoryError) {
        this.outOfMemoryReported = true;
      }
    }

    final StringWriter bw = new StringWriter();
    final String traceText;
    try {
      if (streamProperties != null) {
        bw.write(streamProperties);
      }

      final StackTraceResult result = BugReporter.writeStackTrace(t2, bw, this.reportConfig);
      traceText = (String)result.text;
    } catch (final IOException e) {
      this.logLine("FAILED TO SEND STACK TRACE.");
      log.error(e.getMessage(), e);
      return true;
    }

    synchronized (this) {
      if (!this.sentTraces.add(traceText)) {
        log.warn("Ignoring already sent stack trace.");
        return false;
      }
    }

    this.sendFootprint(bw.toString(), exceptionCount, null, -1L, null);

    return true;
  }

  public void sendFootprint(final String buffer, final int exceptionCount, @Nullable final String crashPath, final long crashSize, @Nullable final String problems) {
    if (this.reportConfig == null) {
      return;
    } else if ((BugReporter.reportSettings == null) || !BugReporter.reportSettings.isEnabled()) {
      return;
    }

    final String threadName = threadName(Thread.currentThread());
    this.reportConfig.getExecutor().execute(() -> {
      final Logger2 log = getLogger2();
      try {
        final String url = (crashPath != null) ? this.reportConfig.getCrashUrl() : this.reportConfig.getFootprintUrl();

        final URL u = new URL(url);
        final List<Proxy> proxies = new ArrayList<>();
        try {
          proxies.addAll(ProxySelector.getDefault().select(u.toURI()));
        } catch (final URISyntaxException e) {
          log.error(e.getMessage(), e);
        }

        HttpURLConnection connection = null;
        for (final Proxy proxy : proxies) {
          try {
            connection = (HttpURLConnection)u.openConnection(proxy);
          } catch (final IOException ee) {
            log.warn(ee.getMessage());
          }
        }

        if (connection == null) {
          connection = (HttpURLConnection)u.openConnection();
        }

        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.connect();

        try (final OutputStream out = connection.getOutputStream()) {
          final PrintWriter pri = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
          try {
            pri.println(ErrorFormatter.wrap("This crash footprint has been created automatically and will be sent to " + u + " for the purposes of quality assurance for " + Product.getName() + ". This footprint does not contain any sensitive information nor any information from your repositories.", 75));

            pri.println("");

            pri.println("HEADER");

            writeHeader(pri);

            pri.println("time=" + BugReporter.timestampFormat.format(new Date()));

            if (crashPath != null) {
              pri.println("crashfile=" + crashPath);

              pri.println("crashfileSize=" + crashSize);
            }

            if (problems != null) {
              pri.println("problems=" + problems);
            }

            pri.println("uptime=" + BugReporter.uptimeFormat.format(ManagementFactory.getRuntimeMXBean().getUptime() / 3600000.0D));

            pri.println("thread=" + threadName);

            pri.println("exceptionCount=" + exceptionCount);

            pri.println("");

            if (crashPath != null) {
              pri.println("CRASHTRACE");
            } else {
              pri.println("STACKTRACE");
            }
          } finally {
            pri.flush();
          }

          out.write(buffer.getBytes(StandardCharsets.UTF_8));

          out.flush();

          connection.getInputStream().read();
        }
      } catch (final Throwable t3) {
        this.logLine("FAILED TO SEND STACK TRACE.");
        log.error(t3.getMessage(), t3);
      }
    });
  }

  public void writeHeader(final PrintWriter pri) {
    if (this.reportConfig == null) {
      return;
    }

    pri.println("debugging=" + BugReporter.debugging);

    pri.println("version=" + this.reportConfig.getBuildInfo().getVersion());

    pri.println("build=" + this.reportConfig.getBuildInfo().getBuildNumber());

    final String buildID = this.reportConfig.getBuildInfo().getBuildId();
    pri.println("buildid=" + ((buildID != null) ? buildID : ""));

    pri.println("run=" + getRunId());

    pri.println("machine=" + BugReporter.reportSettings.getMachineId());

    pri.println("os=" + Preferences.readSystemProperty("os.name"));

    pri.println("osv=" + Preferences.readSystemProperty("os.version"));

    pri.println("osarch=" + System.getProperty("os.arch"));

    pri.println("java=" + JavaInfo.javaVersion() + " (" + Preferences.readSystemProperty("java.vm.name") + ")");

    pri.println("maxmem=" + Runtime.getRuntime().maxMemory() / 1048576L);

    pri.println("swtVersion=" + ApplicationContext.getSwtVersion());

    for (final HitResult tuple : (List<? extends HitResult>) BugReporter.extraFields.getAdditionalFields()) {
      pri.println(tuple.first + "=" + tuple.second);
    }
  }

  private static final int maxDialogsToShow;

  private static final int maxBugZipFiles;

  private static final long runId;

  private static final DateFormat timestampFormat;

  private static final DecimalFormat uptimeFormat;

  private static ReportSettings reportSettings;

  private static boolean debugging;

  private static BugReporter instance;

  private static ExceptionFormatter exceptionFormatter;

  private static ExtraFieldsProvider extraFields;

  private final Path file;

  PrintWriter writer;

  private boolean outOfMemoryReported;
}
