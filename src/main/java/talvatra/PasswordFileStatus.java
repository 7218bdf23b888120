/*
 * Result of decryptStore: file absent or empty, wrong password, or decrypted.
 */
package talvatra;

enum PasswordFileStatus {
  NOT_PRESENT,
  FAILURE,
  SUCCESS;
}
