/*
 * Holds the latest error time that StatusCache4 has already shown.
 */
package talvatra;

public interface ErrorBackoff {
  long getLastErrorTime();

 void setLastErrorTime(long lastErrorTime);
}
