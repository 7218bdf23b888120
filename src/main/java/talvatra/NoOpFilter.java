/*
 * Pass-through UpdateFilter: filterNodes returns the same set and filterMappings leaves the map
 * untouched.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

public class NoOpFilter implements UpdateFilter {
  @Override
  public Set filterNodes(Set nodes, SvnSession sessionModel, NotifyListener listener) {
    return nodes;
  }

  @Override
  public void filterMappings(Map map, SvnSession sessionModel, NotifyListener listener) {
  }
}
