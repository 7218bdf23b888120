/*
 * Table column for URL alias rows that shows each alias's raw URL under a header given by the
 * caller; the owning page is kept in owner.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class LabelColumn2 extends LabelProvider {

  public String getLabel(@NotNull UrlAliasEntry alias) {
    return alias.getUrl().getRawUrl();
  }

  LabelColumn2(final UrlAliasesPage page, String otherModelLabel) {
    super(otherModelLabel);
    owner = page;
  }

  @Override
  public String getText(@NotNull final Object item) {
    return this.getLabel((UrlAliasEntry) item);
  }


  final UrlAliasesPage owner;
}
