/*
 * Spell-check dictionary entry made of a name and a dictionary file path, read from and written to
 * a settings store under the keys "name" and "file".
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class SpellDictionary implements Identifiable {

  private Path file;
  private String name;

  @Nullable
  public static SpellDictionary read(SettingsStore settings) {
    String name = StringUtil.emptyToNull(settings.getString("name", null));
    Path file = SettingsAccess.readPath("file", settings);
    if (name != null && file != null) {
      return new SpellDictionary(name, file);
    }

    return null;
  }

  private SpellDictionary(String name, Path file) {
    this.name = name;
    this.file = file;
  }

  public SpellDictionary() {
  }

  @Override
  public String getId() {
    // A null name gives the empty id.
    return StringUtil.nullToEmpty(name);
  }

  @Override
  public String toString() {
    return name + " " + "(" + file + ")";
  }

  public void write(SettingsStore settings) {
    settings.setString("name", name);
    SettingsAccess.writePath("file", file, settings);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Path getFile() {
    return file;
  }

  public void setFile(Path file) {
    this.file = file;
  }
}
