/*
 * Shutdown hook that calls SuSubversionBinaryLoader.unload, closes the temp directory's lock
 * stream and then deletes TempFiles.tempDir recursively.
 */
package talvatra;

import com.miratra.talvatra.SuSubversionBinaryLoader;
import com.miratra.util.io.WriterUtils;

import java.io.IOException;
import java.io.OutputStream;

 class TempDirCleanup extends ShutdownHook {

  final OutputStream lockStream;

  TempDirCleanup(String name, OutputStream lockStream) {
    super(name);
    this.lockStream = lockStream;
  }

  @Override
  protected void shutdown() {
    SuSubversionBinaryLoader.unload();

    try {
      // Closed before the deletion so the lock file is no longer held open; a failed close is
      // ignored and deletion still runs.
      lockStream.close();
    } catch (IOException e) {

    }

    WriterUtils.deleteRecursively(TempFiles.tempDir);
  }
}
