package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The rows of a revision graph as RevisionGraph has RevisionGraphBuilder make them from the log.
 */
class RevisionGraphTest {

    private static final SvnUrl ROOT = SvnUrl.parse("file:///repo");

    @Test
    void tagsCopiedFromAnInlinedTagAreInlinedWithIt() {
        // r1 creates trunk, r4 makes two tags of trunk at once, r6 two tags of tags/t1 at once.
        final List<LogEntry> log = new ArrayList<>();
        final HandlerSink sink = new HandlerSink(log::add, ROOT, false);
        sink.accept(new LogRevision(1, null, "a", "trunk", "/", List.of(), false));
        sink.accept(new LogRevision(4, null, "a", "tags", "/", List.of(copy("/tags/t1", "/trunk", 3), copy("/tags/t2", "/trunk", 3)), false));
        sink.accept(new LogRevision(6, null, "a", "tags", "/", List.of(copy("/tags/t3", "/tags/t1", 5), copy("/tags/t4", "/tags/t1", 5)), false));
        final SvnUrl trunkUrl = ROOT.appendPath(FileKey.fromString("/trunk"));
        final GraphCollector collector = new GraphCollector(trunkUrl, ROOT, new PathRevision(trunkUrl, 1), false);
        log.forEach(collector::handleLogEntry);

        final TagBranchLayout layout = TagBranchLayout.forRoot(ROOT);
        final NodeIndex index = new NodeIndexImpl();
        index.addLayout(layout);
        final BranchGraph branches = BranchGraph.build(collector.getGraph(), ROOT, layout.getMatcher(), trunkUrl, new NotifyAdapter(index));
        // The revision tree as RevisionGraph.toRevisionTree makes it of the collected nodes.
        final RevisionEntry trunk = new RevisionEntry(new NodeIdRevision(FileKey.fromString("/trunk"), 1), log.get(0), null, null, true, false);
        final RevisionEntry t1 = tag("/tags/t1", log.get(1), trunk, "/trunk", 3);
        tag("/tags/t2", log.get(1), trunk, "/trunk", 3);
        tag("/tags/t3", log.get(2), t1, "/tags/t1", 5);
        tag("/tags/t4", log.get(2), t1, "/tags/t1", 5);

        final List rows = new RevisionGraphBuilder(ROOT, layout.getMatcher(), false, true, branches, new HashSet(branches.getNodes())).buildGraph(trunk, null).getNodes();
        assertEquals(1, rows.size());
        final List<String> labels = new ArrayList<>();
        for (Object label : ((GraphNode) rows.get(0)).getLabels()) {
            labels.add(((BranchLabel) label).getLabel());
        }
        labels.sort(null);
        assertEquals(List.of("tag 't1'", "tag 't2'", "tag 't3'", "tag 't4'"), labels);
    }

    private static ChangedPath copy(String path, String from, long fromRevision) {
        return new ChangedPath(path, ChangeKind3.ADDED, fromRevision, from, null, "");
    }

    private static RevisionEntry tag(String path, LogEntry log, RevisionEntry parent, String from, long fromRevision) {
        return new RevisionEntry(new NodeIdRevision(FileKey.fromString(path), log.getRevision()), log, parent,
                new NodeIdRevision(FileKey.fromString(from), fromRevision), true, false);
    }
}
