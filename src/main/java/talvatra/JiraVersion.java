/*
 * Immutable value for a JIRA version: id, name, description and an order number, with equality
 * over all four. hashCode and equals dereference id, name and description, so those must be
 * non-null. toString shows the name with the description in parentheses.
 */
package talvatra;

public class JiraVersion {
   private final String id;
   private final String name;
   private final String description;
   private final int order;

   public JiraVersion(String id, String name, String description, int order) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.order = order;
   }

   public String toString() {
      return this.name + " (" + this.description + ")";
   }

   public int hashCode() {
      // XOR of the three string hashes and the order, so versions that are equal by equals hash
      // alike.
      return this.id.hashCode() ^ this.name.hashCode() ^ this.description.hashCode() ^ this.order;
   }

   public boolean equals(Object that) {
      if (that != null && that.getClass() == this.getClass()) {
    	  JiraVersion thatVersion = (JiraVersion)that;
         return this.id.equals(thatVersion.id) && this.name.equals(thatVersion.name) && this.description.equals(thatVersion.description) && thatVersion.order == this.order;
      } else {
         return false;
      }
   }

   public String getId() {
      return this.id;
   }

   public String getName() {
      return this.name;
   }

   public String getDescription() {
      return this.description;
   }

   public int getOrder() {
      return this.order;
   }
}
