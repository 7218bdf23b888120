/*
 * Gathers remote changes from change records into a map keyed by each record's context, dropping
 * unchanged records; a later record for the same context replaces the earlier one.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.NodeKind;

public class RemoteStateCollector implements ChangeRecordHandler
{
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.remote-state.model.handler");

  private final Map entries = new HashMap();

  public RemoteStateCollector()
  {
  }

  @Override
  public void handleEntry(ChangeRecord entry)
  {
    if (LOG.isDebugEnabled())
    {
      LOG.debug(entry.getContext() + " " + entry.getAction() + " " + entry.isCopied());
    }

    final StateValue status = StateValue.fromChangeRecord(entry);
    if (status == StateValue.UNCHANGED)
    {
      return;
    }

    entries.put(entry.getContext(), new RemoteEntry(status, entry.getDetails(), entry.getNodeKind() == NodeKind.dir));
  }

  public Map getEntries()
  {
    // Returns the field itself, so callers see and share the live map.
    return entries;
  }
}
