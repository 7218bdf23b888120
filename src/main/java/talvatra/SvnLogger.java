/*
 * install creates the single instance and registers a factory that gives each logger an
 * SvnLogAdapter, which feeds the sinks list. Output stays off until installStream wraps a stream
 * in a JavahlLogger; that logger replaces any earlier one and turns forwarding on. Notifications,
 * completion and commit events go only to JavahlLogger sinks, while log goes to every sink.
 */
package talvatra;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.q.core.log.util.LogRegistration;
import org.apache.subversion.javahl.ClientNotifyInformation;

/**
 * Forwards all logging messages coming from SVN to a user-selected log stream.
 */
public final class SvnLogger implements LogSink {
  static SvnLogger instance;
  /**
   * True when the log preference reads "debug" in any case; it is handed to each JavahlLogger as
   * its verbose flag. loggingEnabled is read from a system property that defaults to true, and it
   * gates SvnLogAdapter, not this class.
   */
  private final static boolean debugMode = "debug".equals(StringUtil.nullToEmpty(Preferences.getString("log", (String) null)).toLowerCase()); //NON-NLS
  final static boolean loggingEnabled = Boolean.parseBoolean(System.getProperty("com.miratra.svn.logging.SuSvnDebugLogger.enabled", "true"));
  final List sinks = new ArrayList();
  private JavahlLogger javahlSink;
  private boolean enabled;

  public static SvnLogger getInstance() {
    Preconditions.checkNotNull(instance, "Not installed");  //$NON-NLS-1$
    return instance;
  }

  /**
   * Repeated calls return early, so the adapter registration happens only once.
   */
  public static void install() {
    if (instance != null) {
      return;
    }

    LoggerFactory.register(new LogRegistration(LoggerFactory.getRootLogger(), name -> new SvnLogAdapter()));

    instance = new SvnLogger();
  }

  public static void logError(Throwable throwable, Logger2 log, ErrorCallback callback) {
    callback.log(log, throwable.getMessage(), throwable);
  }

  private SvnLogger() {
  }

  /**
   * Sinks receive the notification's toString text through log, so JavahlLogger's own onNotify
   * formatting is not used on this path.
   */
  @Override
  public void onNotify(ClientNotifyInformation information) {
    if (enabled) {
      for (Iterator i = sinks.iterator(); i.hasNext();) {
        LogSink sink = (LogSink) i.next();
        if (sink instanceof JavahlLogger) {
          sink.log(information.toString(), null);
        }
      }
    }
  }

  @Override
  public void onCompleted() {
    if (enabled) {
      for (Iterator i = sinks.iterator(); i.hasNext();) {
        LogSink sink = (LogSink) i.next();
        if (sink instanceof JavahlLogger) {
          sink.onCompleted();
        }
      }
    }
  }

  @Override
  public void onEvent(ProgressEvent2 event) {
    if (enabled && event.isCommit()) {
      for (Iterator i = sinks.iterator(); i.hasNext();) {
        LogSink sink = (LogSink)i.next();
        if (sink instanceof JavahlLogger)
          sink.onEvent(event);
      }
    }
  }

  @Override
  public void log(String message, Throwable error) {
    if (enabled) {
      if (sinks.size() > 0) {
        for (Iterator i=sinks.iterator(); i.hasNext();) {
          LogSink sink = (LogSink)i.next();
          sink.log(message, error);
        }
      }
    }
  }

  private void removeSink(JavahlLogger sink) {
    Preconditions.check(sinks.remove(sink));
  }

  /**
   * The previous stream is closed and its sink is removed before the new sink is added, so at most
   * one JavahlLogger is held at a time.
   */
  public void installStream(final OutputStream stream) {
    if (javahlSink != null) {
      javahlSink.close();
      removeSink(javahlSink);
      javahlSink = null;
    }

    if (javahlSink == null) {
      JavahlLogger javahlSink = new JavahlLogger(new PrintStream(stream), System.currentTimeMillis(), debugMode);
      this.javahlSink = javahlSink;
      sinks.add(javahlSink);
      enabled = true;
    }
  }
}
