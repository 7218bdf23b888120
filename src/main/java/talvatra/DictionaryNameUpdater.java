/*
 * Keeps the dialog's name field in step with the chosen dictionary file. On each editor change it
 * derives a name from the file name and writes it, unless the user has typed a name of their own.
 * lastName holds the last name it wrote, which is how user edits are told apart.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

class DictionaryNameUpdater implements EditorChangeListener {

  private String lastName;
  final DictionaryDialog dialog;

  DictionaryNameUpdater(DictionaryDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void editorChanged(@NotNull Editor editor) {
    String newName = deriveNameFromFile();
    if (shouldUpdateName(newName)) {
      updateName(newName);
    }
  }

  private boolean shouldUpdateName(@Nullable String newName) {
    if (newName == null) {
      return false;
    }

    String currentName = dialog.nameField.getText();
    if (currentName == null) {
      return true;
    }

    // Example: choosing "en.dic" sets "en"; choosing "de.dic" next replaces it because the field
    // still holds "en", but if the user changed it to "Mine", it stays.
    if (Objects.equals(lastName, currentName)) {
      return true;
    }

    return Objects.equals(currentName, newName);
  }

  private void updateName(@Nullable String newName) {
    dialog.nameField.setText(newName);
    this.lastName = newName;
  }

  @Nullable
  private String deriveNameFromFile() {
    Path file = dialog.fileField.getPath();
    if (file == null) {
      return null;
    }

    if (!Files.isRegularFile(file)) {
      return null;
    }

    String name = PathNames.getName(file);
    String extension = ".dic";
    // Only a ".dic" suffix is stripped; any other file name is used whole.
    if (name.endsWith(extension)) {
      name = name.substring(0, name.length() - extension.length());
      name = StringUtil.trimToNull(name);
    }
    return name;
  }
}
