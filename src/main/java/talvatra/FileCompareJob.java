/*
 * Compare window for two CompareSide values. start checks its arguments and defers building and
 * opening the window to the application thread. createModel creates the view once and keeps it in
 * view, and createActions, runGuarded and applyContents all read that field. createActions picks
 * the FULL or BASIC action set from the view's state. runGuarded runs a task at once in BASIC mode
 * and otherwise hands it to the view.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.StreamEncoder;

public final class FileCompareJob extends AbstractFileCompare {

 /**
  * Null until createModel runs, and set only once after that.
  */
 private FileCompareView view;

 public static void start(@NotNull String title, @NotNull CompareSide c0, @NotNull CompareSide c1,
  @NotNull CompareContext context, @NotNull Application application) {
  if (title == null) {
   throwNullArgument(0);
  }
  if (c0 == null) {
   throwNullArgument(1);
  }
  if (c1 == null) {
   throwNullArgument(2);
  }
  if (context == null) {
   throwNullArgument(3);
  }
  if (application == null) {
   throwNullArgument(4);
  }
  // Both construction and opening happen inside the deferred task, not in the caller's thread.
  ApplicationContext.runLater(() -> {
   FileCompareJob i = new FileCompareJob(title, c0, c1, context, application);
   i.open();
  });
 }

 private FileCompareJob(String title, CompareSide c0, CompareSide c1, CompareContext context, @NotNull Application application) {
  // The dialog title is derived from the given title by CompareStrings, and application reaches
  // the superclass before its own null check.
  super(CompareStrings.getDialogTitle(title), c0, c1, context, application);
  if (application == null) {
   throwNullArgument(5);
  }

  initialize();
 }

 @Override
 public @NotNull AbstractProgressTask createModel() {
  // Guards that the view is created at most once.
  Preconditions.check(view == null);
  view = new FileCompareView(this);

  if (view == null) {
   throwNullArgument(6);
  }
  return view;
 }

 @Override
 protected @NotNull ActionSet createActions() {
  // Saving actions are offered only when the left side is editable and the panel reports changes;
  // the window asks before its panel is built, and then there are none yet.
  ActionSet set = view != null && !view.isLeftReadOnly() && view.hasChanges()
   ? ActionSet.FULL
   : ActionSet.BASIC;
  if (set == null) {
   throwNullArgument(7);
  }
  return set;
 }

 @Override
 protected void runGuarded(@NotNull Runnable task) {
  if (task == null) {
   throwNullArgument(8);
  }
  // BASIC covers the case where no view exists yet, so the task runs directly. FULL is only chosen
  // with a non-null view, so view.runLater is safe to call here.
  if (createActions() == ActionSet.BASIC) {
   task.run();
  } else {
   view.runLater(task);
  }
 }

 @Override
 protected void applyContents(
  @Nullable ContentWriter w0,
  @Nullable ContentWriter w1,
  StreamEncoder enc0,
  StreamEncoder enc1) {
  // At most one side may carry a writer.
  Preconditions.check(w0 == null || w1 == null);

  CompareViewer viewer = getViewer();
  SidePane p;
  SideData data;
  ContentWriter w;
  StreamEncoder enc;
  // The left side wins if w0 is set and the right side if w1 is set; with neither, view.apply
  // receives four nulls.
  if (w0 != null) {
   p = viewer.getLeftPane();
   data = viewer.getLeftData();
   w = w0;
   enc = enc0;
  } else if (w1 != null) {
   p = viewer.getRightPane();
   data = viewer.getRightData();
   w = w1;
   enc = enc1;
  } else {
   p = null;
   data = null;
   w = null;
   enc = null;
  }
  view.apply(p, data, w, enc);
 }

 /**
  * Codes 6 and 7 become an IllegalStateException saying a method returned null, with no format
  * arguments. Every other code becomes an IllegalArgumentException with one position: 0 gives "0",
  * 1 "1", 2 "2", 3 "3", and both 4 and 5 give "4".
  */
 private static void throwNullArgument(int argNumber) {
  String message;
  switch (argNumber) {
   case 6:
   case 7:
    message = "@NotNull method must not return null";
    break;
   default:
    message = "Argument %s for @NotNull parameter must not be null";
  }
  int rt;
  // rt is the number of format arguments: 0 for the return-value codes and 1 otherwise.
  switch (argNumber) {
   case 6:
   case 7:
    rt = 0;
    break;
   default:
    rt = 1;
  }
  Object[] args = new Object[rt];
  switch (argNumber) {
   case 6:
   case 7:
    break;
   default:
    switch (argNumber) {
     case 1:
      args[0] = "1";
      break;
     case 2:
      args[0] = "2";
      break;
     case 3:
      args[0] = "3";
      break;
     case 4:
     case 5:
      args[0] = "4";
      break;
     case 6:
     case 7:
      break;
     default:
      args[0] = "0";
    }
  }
  String str = String.format(message, args);
  RuntimeException ex;
  switch (argNumber) {
   case 6:
   case 7:
    ex = new IllegalStateException(str);
    break;
   default:
    ex = new IllegalArgumentException(str);
  }
  throw ex;
 }
}
