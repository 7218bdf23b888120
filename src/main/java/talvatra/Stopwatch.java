/*
 * Measures elapsed time from System.nanoTime against a movable mark and formats nanosecond spans
 * as text whose unit grows with the span. lap both reads and resets the mark, while elapsedNanos
 * only reads it.
 */
package talvatra;

public class Stopwatch {

  /**
   * Read once when the class loads; it changes only how spans under one second are written.
   */
  private static final boolean simpleFormat = Preferences.getBoolean("debug.timeMeasure.simpleFormat", false);
  
  private long lastMark;

  public static String formatNanos(long nanos, boolean shortFormat) {
    long seconds = nanos / 1000000000L;
    long millis = nanos % 1000000000L / 1000000L;

    if (seconds == 0) {
      if (simpleFormat) {
        return String.format("%d ms", millis);
      } else {
        if (shortFormat) {
          return "< 1 s";
        }
        if (millis == 0) {
          return String.format("%d ns", nanos);
        } else {
          long remainingNanos = nanos % 1000000L;
          // Example: 1,500,000 ns is 1 ms plus 500,000 remaining ns, written 1.500000 ms; under
          // one millisecond the raw count shows, as in 999 ns.
          return String.format("%d.%06d ms", millis, remainingNanos);
        }
      }
    } 
    else if (seconds < 60) {
      if (shortFormat) {
        return seconds + " s";
      }
      return String.format("%d.%03d s", seconds, millis);
    } 
    else {
      long minutes = seconds / 60;
      long remainingSeconds = seconds % 60;
      if (minutes < 60) {
        if (shortFormat) {
          if (minutes < 5)
            return String.format("%d:%02d min", minutes, remainingSeconds);
          return minutes + " min";
        }
        // Example: 61.5 s gives 1:01.500 min, or 1:01 min in short form; from five minutes on, the
        // short form drops the seconds.
        return String.format("%d:%02d.%03d min", minutes, remainingSeconds, millis);
      } else {
        long hours = minutes / 60;
        long remainingMinutes = minutes % 60;
        if (shortFormat) {
          return String.format("%d:%02d h", hours, remainingMinutes);
        }
        if (hours < 24) {
          return String.format("%d:%02d:%02d h", hours, remainingMinutes, remainingSeconds);
        }
        long days = hours / 24;
        long remainingHours = hours % 24;
        // Example: 90,000 s is 25 hours, written 1d 1:00:00 h.
        return String.format("%dd %d:%02d:%02d h", days, remainingHours, remainingMinutes, remainingSeconds);
      }
    }
  }

  public Stopwatch() {
    // Sets the first mark so elapsed times count from construction; the returned span is ignored.
    lap();
  }

  public long elapsedNanos() {
    return System.nanoTime() - lastMark;
  }

  public String elapsedString(boolean shortFormat) {
    return formatNanos(elapsedNanos(), shortFormat);
  }

  public long lap() {
    long now = System.nanoTime();
    long elapsed = now - lastMark;
    lastMark = now;
    return elapsed;
  }
}
