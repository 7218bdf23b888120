/*
 * Indexes the lines of a line source by the top-level node each line belongs to and by the
 * elements on each line. rebuild walks the root node's children in order and consumes the
 * consecutive lines that point at each child. It records each node's half-open line range and each
 * element's absolute offsets, and the lookups then read those maps. setSource must be called
 * before rebuild. A missing entry comes back as null, or as Integer.MIN_VALUE from the *Value
 * methods, which isValidIndex detects.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LineIndex {

    /**
     * True for any index except the missing-index marker returned by the *Value lookups.
     */
    public static boolean isValidIndex(int index) {
        return index != Integer.MIN_VALUE;
    }

    /**
     * Start line of each indexed node, inclusive; written together with nodeEnds.
     */
    private final Map nodeStarts = new HashMap();
    /**
     * End line of each node, exclusive: the first line after its run.
     */
    private final Map nodeEnds = new HashMap();
    /**
     * Absolute start offset of each element, which is the line's offset plus the element's start
     * within the line.
     */
    private final Map elementStarts = new HashMap();
    private final Map elementEnds = new HashMap();
    /**
     * Element list of each line index that had a non-null one.
     */
    private final Map elementsByIndex = new HashMap();
    /**
     * Set through setSource; rebuild dereferences it without a null check.
     */
    private LineSource source;

    protected LineIndex() {
    }

    final void setSource(@NotNull LineSource source) {
        this.source = source;
    }

    public final void rebuild() {
        this.nodeStarts.clear();
        this.nodeEnds.clear();
        this.elementStarts.clear();
        this.elementEnds.clear();
        this.elementsByIndex.clear();
        LineInfo info = (LineInfo) this.source.lineAt(0);
        if (info != null) {
            int index = 0;
            // Lines must be grouped by node in the same order as the root's children. A node's run
            // ends at the first line with another node, and the next child starts there. Example:
            // children A, B over lines A, A, B give A=[0,2) and B=[2,3). A child with no lines
            // gets start equal to end.
            Iterator nodeIterator = ((LineNode) info.getNode()).getChildren().iterator();

            while (nodeIterator.hasNext()) {
                LineNode node = (LineNode) nodeIterator.next();
                this.nodeStarts.put(node, index);

                // The loop also stops at the end of the source, so the last node ends at
                // lineCount.
                while (index != this.source.lineCount()) {
                    info = (LineInfo) this.source.lineAt(index);
                    // Identity comparison: the line must reference this exact node object.
                    if (info.getNode() != node) {
                        break;
                    }

                    List elements = info.getElements();
                    if (elements != null) {
                        this.elementsByIndex.put(index, elements);
                        // Element positions are relative to their line. For example, a line offset
                        // of 40 plus an element start of 3 gives the absolute start 43.
                        int offset = this.source.offsetOf(index);
                        Iterator elementIterator = elements.iterator();

                        while (elementIterator.hasNext()) {
                            Element element = (Element) elementIterator.next();
                            this.elementStarts.put(element, offset + element.getStart());
                            this.elementEnds.put(element, offset + element.getEnd());
                        }
                    }

                    ++index;
                }

                this.nodeEnds.put(node, index);
            }

        }
    }

    @Nullable
    public final Integer startOf(@Nullable LineNode node) {
        return (Integer) this.nodeStarts.get(node);
    }

    /**
     * Same as startOf, but gives Integer.MIN_VALUE instead of null for a node that is not indexed.
     */
    public final int startIndexValue(@Nullable LineNode node) {
        return valueOrInvalid(this.startOf(node));
    }

    @Nullable
    public final Integer endOf(@Nullable LineNode node) {
        return (Integer) this.nodeEnds.get(node);
    }

    public final int endIndexValue(@Nullable LineNode node) {
        return valueOrInvalid(this.endOf(node));
    }

    @Nullable
    public final Integer elementStartOf(@Nullable Element element) {
        return (Integer) this.elementStarts.get(element);
    }

    public final int elementStartValue(@Nullable Element element) {
        return valueOrInvalid((Integer) this.elementStarts.get(element));
    }

    @Nullable
    public final Integer elementEndOf(@Nullable Element element) {
        return (Integer) this.elementEnds.get(element);
    }

    public final int elementEndValue(@Nullable Element element) {
        return valueOrInvalid((Integer) this.elementEnds.get(element));
    }

    @Nullable
    public final List elementsAt(int index) {
        return (List) this.elementsByIndex.get(index);
    }

    public final boolean hasNoNodes() {
        // Both node maps are filled, cleared and shifted together, so their sizes must match.
        Preconditions.check(this.nodeStarts.size() == this.nodeEnds.size());
        return this.nodeStarts.isEmpty();
    }

    /**
     * Number of lines in the node's run, end minus start. For example, [2,5) gives 3. Null or
     * unindexed nodes give 0.
     */
    public final int spanOf(@Nullable LineNode node) {
        if (node == null) {
            return 0;
        } else {
            Integer start = (Integer) this.nodeStarts.get(node);
            Integer end = (Integer) this.nodeEnds.get(node);
            return start != null && end != null ? end - start : 0;
        }
    }

    /**
     * Returns the previous sibling only if that sibling is indexed; otherwise null.
     */
    @Nullable
    public final LineNode previousNode(@Nullable LineNode node) {
        if (node == null) {
            return null;
        } else {
            return this.indexedNode(node.getPrevious());
        }
    }

    @Nullable
    public final LineNode nextNode(@Nullable LineNode node) {
        if (node == null) {
            return null;
        } else {
            return this.indexedNode(node.getNext());
        }
    }

    public final boolean containsNode(@Nullable LineNode node) {
        return this.indexedNode(node) != null;
    }

    /**
     * Removes the node's own range and moves every later indexed sibling by the change in span.
     * For example, a node spanning 3 lines that grows to 5 gives a delta of 2, so a following node
     * at [5,7) becomes [7,9). The delta is computed before the removal because spanOf reads the
     * maps.
     */
    public final void shiftNode(@NotNull LineNode node, int newSpan) {
        int delta = newSpan - this.spanOf(node);
        this.nodeStarts.remove(node);
        this.nodeEnds.remove(node);
        if (delta == 0) {
            return;
        }

        // Siblings missing from the index are skipped. An indexed start implies a stored end
        // because the two are always written together.
        for (LineNode next = node.getNext(); next != null; next = next.getNext()) {
            Integer start = (Integer) this.nodeStarts.get(next);
            if (start != null) {
                int startValue = start;
                int endValue = (Integer) this.nodeEnds.get(next);
                this.nodeStarts.put(next, startValue + delta);
                this.nodeEnds.put(next, endValue + delta);
            }
        }

    }

    // Returns the node only if it is indexed.
    @Nullable
    private LineNode indexedNode(@Nullable LineNode node) {
        if (node == null) {
            return null;
        } else {
            Integer start = (Integer) this.nodeStarts.get(node);
            Integer end = (Integer) this.nodeEnds.get(node);
            return start != null && end != null ? node : null;
        }
    }

    // Integer.MIN_VALUE stands for a missing index.
    private static int valueOrInvalid(@Nullable Integer value) {
        return value != null ? value : Integer.MIN_VALUE;
    }

}
