/*
 * Builds the Filter text field for the revision table and ties it to the graph search.
 * createControl creates the field and a FilterFieldController. The controller's matching function
 * turns the filter on, clears the table selection and returns the RevisionGraph search for the
 * typed text. Its menu is filled from the filters added with addFilter. refilter and getSelection
 * go through that controller, so they need createControl to have run.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filter Panel
 */
class FilterPanel implements Refilterable {
  private final RevisionGraph matcher;
  private final FilterSettings columns;
  private final GraphColumnRenderer settings;
  private final TableWrapper context;
  /**
   * Actions shown in the filter field's menu, in the order added.
   */
  private final List filters = new ArrayList();
  private FilterFieldController filterControl;

  /**
   * False for a null string, otherwise the predicate's answer; matches(null, s -> true) is false.
   */
  public static boolean matches(@Nullable String string, @NotNull Predicate predicate) {
    if (predicate == null) {
      reportNull(0);
    }

    return string != null && predicate.test(string);
  }

  public FilterPanel(@NotNull RevisionGraph matcher, @NotNull FilterSettings columns, @NotNull GraphColumnRenderer settings, @NotNull TableWrapper context) {
    if (matcher == null) {
      reportNull(1);
    }

    if (columns == null) {
      reportNull(2);
    }

    if (settings == null) {
      reportNull(3);
    }

    if (context == null) {
      reportNull(4);
    }

    this.matcher = matcher;
    this.columns = columns;
    this.settings = settings;
    this.context = context;
  }

  @Override
  public void refilter() {
    // Throws NullPointerException when createControl has not yet created the controller.
    this.filterControl.refilter();
  }

  public void addFilter(@NotNull FilterAction filter) {
    if (filter == null) {
      reportNull(5);
    }

    this.filters.add(filter);
  }

  public Control createControl(@NotNull Composite composite) {
    if (composite == null) {
      reportNull(6);
    }

    final FilterFieldBuilder factory = FilterFieldBuilder.create();
    HitResult filterResult = factory.createField("Filter", composite);
    factory.setModel(this.context.getModel());
    // Each match request marks the filter active and clears the table selection before searching.
    FilterFunction isFilterMatching = (text, cols) -> {
      this.settings.setFilterActive(true);
      this.context.clearSelection();
      return this.matcher.search(text, false);
    };

    // Each time the initializer runs it clears the menu and refills it from the current list, so
    // filters added after createControl still show.
    FilterMenuInitializer initializer = menu -> {
      menu.clear();
      Iterator iter = this.filters.iterator();

      while(iter.hasNext()) {
        AbstractProgressTask filter = (AbstractProgressTask)iter.next();
        menu.add(filter);
      }

    };
    this.filterControl = new FilterFieldController(isFilterMatching, factory, this.context, initializer);
    this.filterControl.setMenuBuilder((MenuBuilder)filterResult.second);
    this.filterControl.setColumns(this.columns);
    // The pair's first element is the field's control; the second is the menu builder already
    // handed to the controller.
    return (Control)filterResult.first;
  }

  public AbstractProgressTask getSelection() {
    return this.filterControl.getSelectedFilter();
  }

  private static void reportNull(int i) {
    Object[] args = new Object[1];
    switch(i) {
      case 1:
      case 5:
      case 6:
        args[0] = "0";
        break;
      case 3:
        args[0] = "2";
        break;
      case 4:
        args[0] = "3";
        break;
      default:
        args[0] = "1";
        break;
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
