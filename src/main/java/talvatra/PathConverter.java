/*
 * Supplies the table text for each path through PathNames.toDisplayString, and keeps the editor
 * that created it as owner.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;

class PathConverter extends LabelProvider {
   final DirectoryPathEditor owner;

   PathConverter(DirectoryPathEditor owner, String title) {
      super(title);
      this.owner = owner;
   }

   public String pathToText(@NotNull Path path) {
      if (path == null) {
         throwNullArgument(0);
      }

      return PathNames.toDisplayString(path);
   }

   @Override
   public String getText(@NotNull Object object) {
      // Casts to Path, so another type fails with ClassCastException and null fails with
      // IllegalArgumentException.
      return this.pathToText((Path)object);
   }

   private static void throwNullArgument(int index) {
      String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"});
      throw new IllegalArgumentException(message);
   }
}
