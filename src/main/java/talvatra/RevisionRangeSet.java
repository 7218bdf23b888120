/*
 * Keeps a list of inclusive revision ranges sorted by start, with overlapping or adjacent ranges
 * merged, and writes the whole list to a SettingsList of from/to entries after each change. add
 * inserts at the binary-search position and merges with neighbours. remove cuts an interval out,
 * splitting any range that straddles its bounds. contains checks whether a single stored range
 * encloses an interval. Every public method synchronizes on the instance.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RevisionRangeSet {
  private final List<RevisionRange> ranges = new ArrayList<>();
  private final SettingsList store;

  public RevisionRangeSet(SettingsStore store) {
    this.store = store.getList("entries");

    for(SettingsStore entry : (List<SettingsStore>) this.store.getEntries()) {
      final long start = entry.getLong("from", -1L);
      final long end = entry.getLong("to", -1L);
      // Entries with a missing or negative from or to (read as -1) are deleted from the store
      // while loading.
      if(start < 0 || end < 0) {
        this.store.remove(entry);
        continue;
      }
      ranges.add(new RevisionRange(start, end));
    }
  }

  public synchronized boolean add(long start, long end) {
    RevisionRange added = new RevisionRange(start, end);
    if(ranges.isEmpty()) {
      ranges.add(added);
      save();
      return true;
    }

    int pos = Collections.binarySearch(ranges, added, new RangeStartComparator());
    if(pos < 0) {
      // Converts a miss into the insertion point, which is the index of the first range that
      // starts after the new start.
      pos = -(pos + 1);
    }

    // Only one range is checked, with the index clamped to the last range. For example, with
    // [10..20] and add(12, 15), the insertion point is 1, which is clamped to 0, and [10..20]
    // encloses 12..15, so nothing changes.
    RevisionRange selected = ranges.get(pos < ranges.size() ? pos : ranges.size() - 1);
    if(selected.getStart() <= added.getStart() && added.getEnd() <= selected.getEnd()) {
      // added range is already part of this range set
      return false;
    }

    ranges.add(pos, added);

    // merge with the preceding range if possible, then with all following overlapping ones
    if(mergeAt(pos - 1)) {
      --pos;
    }
    while(mergeAt(pos)) {
    }

    save();
    return true;
  }

  public synchronized boolean remove(long start, long end) {
    // Zero-width ranges let the start comparator search for start and the end comparator search
    // for end.
    RevisionRange startRange = new RevisionRange(start, start);
    RevisionRange endRange = new RevisionRange(end, end);

    int startPos = Collections.binarySearch(ranges, startRange, new RangeStartComparator());
    int endPos = Collections.binarySearch(ranges, endRange, new RangeEndComparator());

    if(startPos < 0) {
      // not included
      startPos = -(startPos + 1) - 1;
    }
    if(endPos < 0) {
      // not included
      endPos = -(endPos + 1);
    }

    if(startPos > endPos) {
      return false;
    }

    // Ranges strictly between the two positions lie entirely inside start..end and are dropped.
    while(startPos + 1 < endPos) {
      ranges.remove(startPos + 1);
      --endPos;
    }

    // Both bounds fall in one range, which is split. For example, removing 15..20 from [10..30]
    // leaves [10..14] and [21..30], inserted at the same index so the list stays sorted.
    if(startPos == endPos) {
      RevisionRange selected = ranges.get(startPos);
      ranges.remove(startPos);
      if(selected.getEnd() > end) {
        RevisionRange add = new RevisionRange(end + 1, selected.getEnd());
        ranges.add(startPos, add);
      }
      if(selected.getStart() < start) {
        RevisionRange add = new RevisionRange(selected.getStart(), start - 1);
        ranges.add(startPos, add);
      }
      save();
      return true;
    }

    if(endPos < ranges.size()) {
      RevisionRange endRangeT = ranges.get(endPos);
      // The range at endPos is trimmed only if it reaches into the removed interval; its part
      // after end is kept.
      if(endRangeT.getStart() <= end) {
        ranges.remove(endPos);
        if(end < endRangeT.getEnd()) {
          RevisionRange add = new RevisionRange(end + 1, endRangeT.getEnd());
          ranges.add(endPos, add);
        }
      }
    }

    if(startPos >= 0) {
      RevisionRange startRangeT = ranges.get(startPos);
      // The range at startPos is trimmed only if it ends at or after start; its part before start
      // is kept.
      if(startRangeT.getEnd() >= start) {
        ranges.remove(startPos);
        if(startRangeT.getStart() < start) {
          RevisionRange add = new RevisionRange(startRangeT.getStart(), start - 1);
          ranges.add(startPos, add);
        }
      }
    }

    save();
    return true;
  }

  public synchronized boolean contains(long start, long end) {
    if(ranges.size() == 0) {
      return false;
    }

    RevisionRange searched = new RevisionRange(start, start);
    int pos = Collections.binarySearch(ranges, searched, new RangeStartComparator());
    if(pos < 0) {
      // Steps back to the last range that starts before the searched start.
      pos = -(pos + 1);
      --pos;
    }

    if(pos < 0) {
      return false;
    }
    if(pos >= ranges.size()) {
      pos = ranges.size() - 1;
    }

    RevisionRange selected = ranges.get(pos);
    // The whole interval must lie inside that one range; for example, with [10..20] and [30..40],
    // contains(15, 35) is false.
    return start >= selected.getStart() && end <= selected.getEnd();
  }

  private void save() {
    store.write(ranges, (o, store1) -> {
      RevisionRange range = (RevisionRange) o;
      store1.setLong("from", range.start);
      store1.setLong("to", range.end);
    });
  }

  /**
   * Joins the ranges at pos and pos+1 when they overlap or touch, for example 1..5 and 6..9 become
   * 1..9; an index without a successor returns false.
   */
  private boolean mergeAt(int pos) {
    if(pos < 0 || pos >= ranges.size() - 1) {
      return false;
    }
    RevisionRange first = ranges.get(pos);
    RevisionRange second = ranges.get(pos + 1);
    Preconditions.check(second.getStart() >= first.getStart());
    if(first.getEnd() < second.getStart() - 1) {
      return false;
    }
    ranges.remove(pos);
    ranges.remove(pos);
    // The maximum of the two ends is taken because the second range can lie entirely inside the
    // first.
    RevisionRange merged = new RevisionRange(first.getStart(), Math.max(first.getEnd(), second.getEnd()));
    ranges.add(pos, merged);
    return true;
  }
}
