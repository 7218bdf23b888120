/*
 * ContentWriter that saves an edited compare document to the file behind a repository path. It
 * encodes through the given options holder, then refreshes that file and runs the onSaved
 * callback.
 */
package talvatra;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.StreamEncoder;

public final class ContentSaver implements ContentWriter {
 private final RepoPath2 target;
 private final OptionsHolder encoder;
 private final Runnable onSaved;

 public ContentSaver(RepoPath2 target, OptionsHolder encoder, Runnable onSaved) {
  this.target = target;
  this.encoder = encoder;
  this.onSaved = onSaved;
 }

 @Override
 public StreamEncoder getEncoder() {
  return encoder;
 }

 @Override
 public void write(@NotNull ContentModel doc, @NotNull EncodingOptions o) throws IOException {
  if (doc == null) {
   throwNullArgument(0);
  }
  if (o == null) {
   throwNullArgument(1);
  }

  // The path is resolved once, so the write and the later comparison in finally use the same
  // value.
  Path path = target.toFilePath();
  // newOutputStream with no options creates or truncates the file, and closing the writer flushes
  // the buffer before the finally block runs.
  try (Writer w = new BufferedWriter(encoder.wrap(Files.newOutputStream(path)))) {
   ModelWriter.write(doc, w, o);
  } finally {
   // refresh only while the target still resolves to the written file
   if (path.equals(target.toFilePath())) {
    // Runs in finally, so the refresh also happens when writing throws, as long as the path check
    // holds.
    RefreshController.notifyFileChanged(path, Depth3.FILES);
    RefreshController.refreshAll();
   }
  }

  // Reached only after a successful write; an IOException skips onSaved.
  onSaved.run();
 }

 /**
  * Index 0 (doc) reports "0" and index 1 (o) reports "1".
  */
 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   argNumber == 1 ? "1" : "0"
  }));
 }
}
