/*
 * Defines the six transaction layouts as shared static entries and tracks which one is selected
 * for an instance. Static helpers register each layout's menu action and title. createViews builds
 * one LayoutAction per layout, and selectLayout changes the selection and re-marks every created
 * action. group builds the root TransactionGroup with whichever layout is selected at the moment
 * it is called.
 */
package talvatra;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionLayouts {
  /**
   * Filled by the static block at the end of the class; that block runs after every entry is
   * created, because static initializers run in textual order.
   */
  private static final List/*<LayoutEntry>*/ layouts = new ArrayList();
  private static final LayoutEntry ungrouped = new LayoutEntry("Ungrouped Revisions", "Show revisions ungrouped, sorted by date.", ActionId.of("transaction-layout-raw"), (TransactionGrouper)null,
      (SelectionApplier)null);
  private static final LayoutEntry byDays = new LayoutEntry("Grouped by Days", "Show revisions grouped by days.", ActionId.of("transaction-layout-days"), new RelativeDateBucketStrategy(),
      new DefaultSelectionApplier());
  private static final LayoutEntry byWeeks = new LayoutEntry("Grouped by Weeks", "Show revisions grouped by week.", ActionId.of("transaction-layout-weeks"), new WeekGrouping(),
      new DefaultSelectionApplier());
  /**
   * Nests year, month and day grouping to build a calendar tree.
   */
  private static final LayoutEntry byDate = new LayoutEntry("Grouped by Date", "Show revisions grouped by time.", ActionId.of("transaction-layout-calendar"),
      new YearGrouping(new MonthGrouping(new DayBucketStrategy())), new DefaultSelectionApplier());
  private static final LayoutEntry byAuthors = new LayoutEntry("Grouped by Authors", "Show revisions grouped by authors.", ActionId.of("transaction-layout-authors"), new MessageGrouper(),
      new HandledAction());
  private static final LayoutEntry byLocation = new LayoutEntry("Grouped by Location", "Show revisions grouped by the location.", ActionId.of("transaction-layout-location"),
      new RevisionGrouper(), new DefaultSelectionApplier());

  public static void addLayoutMenu(final MenuModel2 mb, final MenuBuildContext c) {
    for (Object attr : layouts) {
      final LayoutEntry e = (LayoutEntry)attr;
      c.setName(e.getKey(), e.getName());
      mb.addAction(e.getKey());
    }
  }

  public static void addLayoutTitles(final NameRegistry reg) {
    for (Object attr : layouts) {
      final LayoutEntry e = (LayoutEntry)attr;
      reg.register(e.getKey(), "Transactions " + e.getName());
    }
  }

  private final List/*<LayoutAction>*/ layoutViews = new ArrayList();
  private LayoutEntry selected;

  public TransactionLayouts() {
    // New instances start with the by-days layout selected.
    this.selected = byDays;
  }

  public Collection getLayoutViews() {
    return Collections.unmodifiableList(this.layoutViews);
  }

  /**
   * An unknown key leaves the selection unchanged, but every action is still refreshed.
   */
  public void selectLayout(String key) {
    for (Object attr : layouts) {
      final LayoutEntry e = (LayoutEntry)attr;
      if (e.getKey().getId().equals(key)) {
        selected = e;
        break;
      }
    }

    this.refreshViews();
  }

  public String getSelectedKey() {
    return this.selected.getKey().getId();
  }

  @Nullable
  public SelectionApplier getSelectedPanel() {
    return this.selected.getPanel();
  }

  @NotNull
  public TransactionGroup group(@NotNull final List parts, @Nullable Comparator subOrder,
      @NotNull final DateFormat iso) {
    if (parts == null) {
      throwNullArgument(0);
    }

    if (iso == null) {
      throwNullArgument(1);
    }

    // The grouper is read at call time, so a later selectLayout changes the next grouping.
    final TransactionGrouper g = this.selected.getGrouper();

    if (g == null) {
      // With no grouper, the parts go straight into the root unchanged; with a grouper, its result
      // takes the first slot and the parts slot stays empty.
      return new TransactionGroup(Collections.emptyList(), parts, "ROOT");
    }
    else {
      final List c = g.group(parts, subOrder, iso);
      return new TransactionGroup(c, Collections.emptyList(), "ROOT");
    }
  }

  /**
   * Creates one action per layout and returns them keyed by ActionId. Actions are appended to
   * layoutViews on every call.
   */
  public Map/*<ActionId, LayoutAction>*/ createViews(@NotNull RevisionTreeView view, @NotNull TransactionModel model) {
    if (view == null) {
      throwNullArgument(2);
    }

    if (model == null) {
      throwNullArgument(3);
    }

    final Map views = new HashMap();
    for (Object attr : layouts) {
      final LayoutEntry e = (LayoutEntry)attr;
      final LayoutAction a = new LayoutAction(model, view, e.getPanel(), this, e.getKey(), e);
      // Actions are appended, so a second call keeps the earlier actions too, and refreshViews
      // marks all of them.
      this.layoutViews.add(a);
      views.put(e.getKey(), a);
    }

    // Marks the selected layout on the new actions right away.
    this.refreshViews();
    return views;
  }

  private void refreshViews() {
    for (Object attr : this.layoutViews) {
      final LayoutAction a = (LayoutAction)attr;
      a.setSelected(this.selected);
    }
  }

  /**
   * Maps call-site indexes to parameter positions: 1 (iso) gives "2", 3 (model) gives "1", and 0
   * (parts) and 2 (view) give "0".
   */
  private static void throwNullArgument(int index) {
    Object[] args = new Object[1];
    switch(index) {
      case 1:
        args[0] = "2";
        break;
      case 3:
        args[0] = "1";
        break;
      default:
        args[0] = "0";
    }

    final String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }

  static {
    // The order added here is the order in which the menu and title helpers register the layouts.
    layouts.add(ungrouped);
    layouts.add(byDays);
    layouts.add(byWeeks);
    layouts.add(byDate);
    layouts.add(byAuthors);
    layouts.add(byLocation);
  }
}
