/*
 * Supplies the fixed English texts for the master password settings and dialogs. Each method
 * returns a constant string. Two methods build their text from other input:
 * localizedChangeMasterPasswordTitle passes the change title through Strings.withEllipsis, and
 * noMasterPasswordWarning embeds the password file's path.
 */
package talvatra;

import java.nio.file.Path;

public class MasterPasswordTexts {
  public static String passwordsTitle() {
    return "Passwords";
  }

  public static String passwordsLabel() {
    return "Passwords";
  }

  public static String masterPasswordName() {
    return "Master Password";
  }

  public static String masterPasswordHint() {
    return "Configure the master password for the encrypted password store";
  }

  public static String masterPasswordInfo() {
    return "The master password is used to protect passwords and passphrases which are used to authenticate with " +
      "servers.";
  }

  public static String changeMasterPasswordTitle() {
    return "Change Master Password";
  }

  /**
   * Builds its text from changeMasterPasswordTitle, so changing that title changes this one as
   * well.
   */
  public static String localizedChangeMasterPasswordTitle() {
    return Strings.withEllipsis(changeMasterPasswordTitle());
  }

  public static String changeMasterPasswordDescription() {
    return "Change or reset the master password for the password store.";
  }

  public static String useMasterPasswordLabel() {
    return "Use the following master password";
  }

  public static String masterPasswordTitle() {
    return "Master Password";
  }

  public static String retypePasswordLabel() {
    return "Retype Again";
  }

  public static String noMasterPasswordLabel() {
    return "Don't use a master password";
  }

  /**
   * The path is inserted through its toString form, so the warning shows the same path the store
   * writes to.
   */
  public static String noMasterPasswordWarning(Path file) {
    return "Not using a master password makes your passwords and passphrases readable for everyone " +
            "who has access to the password file located at " + file + ". " +
            "Use this option only if you are sure that this file is safe.";
  }
}
