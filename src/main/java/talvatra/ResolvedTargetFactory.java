/*
 * Builds ResolvedTarget values from a watched location, or from a name and root URL, and links
 * them to a tag/branch layout when the index allows it.
 */
package talvatra;

public final class ResolvedTargetFactory {
   public static PathKey createResolvedPair(WatchedLocation watched, NodeIndex index, boolean useLinking) {
      ResolvedTarget entry = createResolvedTarget(watched.getName(), watched.getRoot(), index, useLinking);
      return new PathKey(entry, HistorySettings.toFilter(watched.getDisplaySettings()));
   }

   public static ResolvedTarget createResolvedTarget(String name, SvnUrl root, NodeIndex index, boolean useLinking) {
      TagBranchLayout match = index != null ? index.findLayout(root, true) : null;
      // A layout is used only if linking is requested, the index finds a configured layout for the
      // root, and that layout's matcher maps the root. Otherwise the target keeps the plain root,
      // with no layout or path.
      if (match != null && match.isConfigured() && match.getMatcher().findLocation(root) != null && useLinking) {
         SvnUrl base = match.getRoot();
         LocationInfo location = match.getMatcher().findLocation(root);
         FileKey path = location != null ? location.getPath() : null;
         return new ResolvedTarget(name, base, match, path);
      } else {
         return new ResolvedTarget(name, root, null, null);
      }
   }
}
