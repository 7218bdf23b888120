/*
 * Adapter that SvnLogger.install gives to each logger. While the loggingEnabled system property
 * holds, errors and warnings alike go to every sink of the installed SvnLogger. The message is
 * turned into a string by String.valueOf, and a null message stays null.
 */
package talvatra;

import java.util.Iterator;

class SvnLogAdapter extends LogAdapter {

  @Override
  public void onError(final Object message, final Throwable throwable) {
    if (SvnLogger.loggingEnabled) {
      for (Iterator i = SvnLogger.instance.sinks.iterator(); i.hasNext();) {
        LogSink sink = (LogSink)i.next();
        String string = null;

        if (message != null) {
          string = String.valueOf(message);
        }
        sink.log(string, throwable);
      }
    }
  }

  @Override
  public void onWarning(final Object message, final Throwable throwable) {
    if (SvnLogger.loggingEnabled) {
      for (Iterator i = SvnLogger.instance.sinks.iterator(); i.hasNext();) {
        LogSink sink = (LogSink)i.next();
        String string = null;

        if (message != null) {
          string = String.valueOf(message);
        }
        sink.log(string, throwable);
      }
    }
  }
}
