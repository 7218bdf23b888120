/*
 * Table column for URL alias rows that shows each alias's name under a header given by the caller;
 * the owning page is kept in owner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PathColumn2 extends LabelProvider {

  public String getPath(@NotNull UrlAliasEntry alias) {
    return alias.getName();
  }

  PathColumn2(final UrlAliasesPage page, String otherModelLabel) {
    super(otherModelLabel);
    owner = page;
  }

  @Override
  public String getText(@NotNull final Object item) {
    return this.getPath((UrlAliasEntry) item);
  }


  final UrlAliasesPage owner;
}
