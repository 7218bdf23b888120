/*
 * Snapshot of a JavaHL Lock's token, owner, comment and dates, with final fields and built only
 * through fromLock.
 */
package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.Lock;
import org.jetbrains.annotations.Nullable;

public final class LockInfo {
   private final String token;
   private final String owner;
   private final Date creationDate;
   private final Date expirationDate;
   private final String comment;

   @Nullable
   public static LockInfo fromLock(Lock l) {
      // Returns null for a null lock and for a lock without a token, so every LockInfo that is
      // returned has a token.
      return l != null && l.getToken() != null
         ? new LockInfo(l.getToken(), l.getComment(), l.getCreationDate(), l.getExpirationDate(), l.getOwner())
         : null;
   }

   /**
    * The parameter order is token, comment, dates, owner, which differs from the field order.
    */
   private LockInfo(String token, String comment, Date creationDate, Date expirationDate, String owner) {
      this.token = token;
      this.comment = comment;
      this.creationDate = creationDate;
      this.expirationDate = expirationDate;
      this.owner = owner;
   }

   public String getToken() {
      return this.token;
   }

   public String getComment() {
      return this.comment;
   }

   public Date getCreationDate() {
      return this.creationDate;
   }

   public Date getExpirationDate() {
      return this.expirationDate;
   }

   public String getOwner() {
      return this.owner;
   }
}
