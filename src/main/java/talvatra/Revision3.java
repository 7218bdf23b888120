/*
 * Represents a revision number or HEAD and converts between it and the "@" suffix of a path or URL
 * spec. HEAD is the only instance with a null value, since the constructor is private and of maps
 * null to HEAD, so identity checks against HEAD tell it apart. Parsing finds the suffix by
 * stripping it and reading what was removed.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class Revision3 {
   public static final Revision3 HEAD = new Revision3((Long)null);
   private final Long value;

   @Nullable
   public static String toSpecString(Revision3 revision) {
      if (revision == null) {
         return null;
      } else if (revision == HEAD) {
         return "HEAD";
      } else {
         return String.valueOf(revision.value);
      }
   }

   @Nullable
   public static String withRevision(String spec, Revision3 revision) {
      if (spec == null) {
         return null;
      } else {
         Revision3 specRevision = parseRevision(spec);
         String stripped = stripRevision(spec);
         if (revision == HEAD && specRevision == null) {
            return stripped;
         } else {
            return revision == null ? stripped : stripped + "@" + toSpecString(revision);
         }
      }
   }

   @Nullable
   public static String stripRevision(String spec) {
      if (spec == null) {
         return null;
      } else {
         return stripRevisionSuffix(spec);
      }
   }

   /**
    * Examples: "path@12" and "path@head" in any case give "path", "path@" gives "path", and "path"
    * is unchanged. An empty spec is returned as is because the index starts at -1.
    */
   public static String stripRevisionSuffix(String spec) {
      if (spec.toLowerCase().endsWith("@head")) {
         return spec.substring(0, spec.length() - 5);
      } else {
         // Skip trailing digits to find a possible "@<number>" suffix.
         int index;
         for(index = spec.length() - 1; index > 0 && Character.isDigit(spec.charAt(index)); --index) {
         }

         return index >= 0 && spec.charAt(index) == '@' ? spec.substring(0, index) : spec;
      }
   }

   @Nullable
   public static Revision3 parseRevision(String spec) {
      String stripped = stripRevision(spec);
      // Equal lengths mean no suffix was removed. For "trunk@42" the suffix "42" gives revision
      // 42, while "trunk@" leaves an empty suffix that fails to parse and yields null; a null spec
      // also yields null.
      if (stripped != null && stripped.length() != spec.length()) {
         String suffix = spec.substring(stripped.length() + 1);
         if (suffix.toLowerCase().equals("head")) {
            return HEAD;
         } else {
            try {
               return new Revision3(Long.valueOf(suffix));
            } catch (NumberFormatException e) {
               return null;
            }
         }
      } else {
         return null;
      }
   }

   public static Revision3 of(Long value) {
      return value == null ? HEAD : new Revision3(value);
   }

   @Nullable
   public static Long valueOrDefault(Revision3 revision, @Nullable Long defaultValue) {
      return revision != null ? revision.value : defaultValue;
   }

   private Revision3(Long value) {
      this.value = value;
   }

   @Override
   public int hashCode() {
      // Uses the low 32 bits of the value, so equal values always give equal hashes; HEAD hashes
      // to 0.
      return this.value != null ? this.value.intValue() : 0;
   }

   @Override
   public boolean equals(Object other) {
      return other != null && other.getClass() == this.getClass() ? Objects.equals(this.value, ((Revision3)other).value) : false;
   }
}
