/*
 * Collects revision numbers as a RevisionSink, checking with Preconditions.check that each
 * accepted revision is lower than the previous one, so the returned list is strictly descending.
 */
package talvatra;

import java.util.LinkedList;

class RevisionCollector implements RevisionSink {
    private final LinkedList revisions = new LinkedList();

    @Override
    public void accept(LogRevision log) {
        long reva = log.getRevision();

        if (!revisions.isEmpty()) {
            Preconditions.check(((Long) revisions.getLast()).longValue() > reva);
        }

        revisions.add(Long.valueOf(reva));
    }

    public LinkedList getRevisions() {
        return revisions;
    }
}
