/*
 * A column of some kind that decides whether it matches a directory status or a property.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface Column2 {
  @NotNull
  ColumnKind getKind();

 boolean matchesStatus(ColumnContext context, DirStatus status);

 boolean matchesInfo(ColumnContext context, SvnProperty info);
}
