/*
 * Pairs a display name and repository URL with an optional tag/branch layout and a path key inside
 * that layout, all held in final fields. When a layout is given, the constructor requires the URL
 * to lie under the layout root and stores the result of TagBranchLayout.copy. matches uses this
 * data to decide whether a source URL belongs to the target.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class ResolvedTarget {
   private final String name;
   private final SvnUrl file;
   private final TagBranchLayout link;
   private final FileKey status;

   public ResolvedTarget(String name, @NotNull SvnUrl file, TagBranchLayout link, FileKey status) {
      if (link != null) {
         Preconditions.check(link.getRoot().contains(file));
      }

      this.name = name;
      this.file = file;
      this.link = link != null ? TagBranchLayout.copy(link) : null;
      this.status = status;
   }

   @Override
   public String toString() {
      return this.name + " (" + this.file + ")";
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof ResolvedTarget)) {
         return false;
      } else {
         ResolvedTarget that = (ResolvedTarget) o;
         return Objects.equals(this.name, that.name) && Objects.equals(this.file, that.file) && TagBranchLayout.equalLayouts(this.link, that.link) && Objects.equals(this.status, that.status);
      }
   }

   @Override
   public int hashCode() {
      // The hash uses only name and file, which are a subset of what equals compares, so equal
      // objects still get equal hashes.
      return 31 * (this.name != null ? this.name.hashCode() : 0) + (this.file != null ? this.file.hashCode() : 0);
   }

   public String getName() {
      return this.name;
   }

   public SvnUrl getFile() {
      return this.file;
   }

   public FileKey getStatus() {
      return this.status;
   }

   public boolean matches(SvnUrl sourceUrl) {
      // Without a layout or path key, the plain URL containment test is used. With both, a URL
      // that the matcher maps is accepted only if its path lies at or under status, and a URL it
      // cannot map falls back to containment. A layout without a matcher matches nothing.
      if (this.link != null && this.status != null) {
         LocationMapping matcher = this.link.getMatcher();
         if (matcher != null) {
            LocationInfo location = matcher.findLocation(sourceUrl);
            if (location == null) {
               return this.file.contains(sourceUrl);
            } else {
               FileKey locationPath = location.getPath();
               return this.status.isAncestorOrSelfOf(locationPath);
            }
         } else {
            return false;
         }
      } else {
         return this.file.contains(sourceUrl);
      }
   }
}
