/*
 * Callback for refreshing a view, either in full or by a refresh type and flag.
 */
package talvatra;

public interface ChangeListener4
{
  public abstract void refresh();

  public abstract void update(RefreshType type, boolean flag);
}
