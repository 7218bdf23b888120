/*
 * Mutable holder for a target's local path, URL, revision and peg revision. Each factory sets the
 * field it is given and fills the other with a fixed literal, so after either factory both
 * getLocalPath and getUrl return non-null values. The revisions stay null until they are set, and
 * toString lists all four fields through ArgumentMap.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class ResolvedTarget2 {
   private FileKey localPath;
   private String url;
   private Long revision;
   private Long pegRevision;

   public static ResolvedTarget2 withUrl(String url) {
      ResolvedTarget2 target = new ResolvedTarget2();
      target.url = url;
      target.localPath = FileKey.fromString("/foo");
      return target;
   }

   public static ResolvedTarget2 withLocalPath(FileKey localPath) {
      ResolvedTarget2 target = new ResolvedTarget2();
      target.url = "svn://foo";
      target.localPath = localPath;
      return target;
   }

   public FileKey getLocalPath() {
      return this.localPath;
   }

   public void setLocalPath(FileKey localPath) {
      this.localPath = localPath;
   }

   public String getUrl() {
      return this.url;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public Long getRevision() {
      return this.revision;
   }

   public void setRevision(Long revision) {
      this.revision = revision;
   }

   @Nullable
   public Long getPegRevision() {
      return this.pegRevision;
   }

   public void setPegRevision(@Nullable Long pegRevision) {
      this.pegRevision = pegRevision;
   }

   @Override
   public String toString() {
      return (new ArgumentMap()).with("localPath", this.localPath).with("url", this.url).with("revision", this.revision).with("pegRevision", this.pegRevision).toString();
   }
}
