/*
 * Immutable description of one side of a file comparison. It holds a title, an optional content
 * stream, an options holder, an optional writer for saving edits, an optional binary flag and a
 * label. orNullable merges two three-state flags.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.StreamSource2;

public final class CompareSide {

 /**
  * True if either flag is true; otherwise the first non-null value, which can only be false; null
  * only when both are null. For example, (null, false) gives false, (false, true) gives true, and
  * (null, null) gives null.
  */
 @Nullable
 public static Boolean orNullable(@Nullable Boolean b1, @Nullable Boolean b2) {
  if (b1 != null && b1) {
   return true;
  }
  if (b2 != null && b2) {
   return true;
  }
  return b1 != null ? b1 : b2;
 }

 private final String title;

 private final StreamSource2 contents;
 private final ContentWriter writer;
 private final OptionsHolder sink;
 private final Boolean binary;
 private final String label;

 /**
  * Only the title is checked; every other argument may be null, including sink.
  */
 public CompareSide(@NotNull String title, @Nullable StreamSource2 s, OptionsHolder sink, @Nullable ContentWriter w, @Nullable Boolean binary, @Nullable String label) {
  if (title == null) {
   throwNullArgument(0);
  }
  this.title = title;
  this.contents = s;
  this.sink = sink;
  this.writer = w;
  this.binary = binary;
  this.label = label;
 }

 public String getTitle() {
  return this.title;
 }

 public OptionsHolder getSink() {
  return this.sink;
 }

 @Nullable
 public StreamSource2 getContents() {
  return this.contents;
 }

 @Nullable
 public ContentWriter getWriter() {
  return this.writer;
 }

 @Nullable
 public Boolean getBinary() {
  return this.binary;
 }

 @Nullable
 public String getLabel() {
  return this.label;
 }

 /**
  * The message always names argument "0", whatever index is passed.
  */
 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   "0"
  }));
 }
}
