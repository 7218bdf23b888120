package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A CommandRunner3 is a worker object to run the passed in commands as strings using
 * the system running this JVM.
 */
public class CommandRunner3 {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.main.command-executor");
  private final String command;
  private final List<String> arguments = new ArrayList<>();
  private boolean failed = false;

  /**
   * Creates a command executor for the given command and the given arguments. If an argument
   * is a null object, it will be ignored silently.
   */
  public CommandRunner3(final String command, final Object... arguments) {
    this.command = command;

    // Null arguments are dropped entirely, so they add no empty argument to the command line.
    for (Object a : arguments) {
      if (a != null) {
        this.arguments.add(a.toString());
      }
    }
  }

  /**
   * Executes the command and returns its output. In case of an error, or if the
   * command writes to its error stream, null is returned.
   *
   * @return The output of the command or null on error
   */
  public String execute() {
    StringBuilder cmd = new StringBuilder();

    cmd.append(command);
    // Arguments are joined with single spaces, and Runtime.exec(String) splits the text again on
    // whitespace. An argument containing spaces therefore becomes several arguments.
    for (String arg: arguments) {
      cmd.append(" ").append(arg);
    }

    final String commandText = cmd.toString();
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(commandText);

      BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));

      // The error stream is read on a thread of its own while standard output is read to its end,
      // so a command that fills the error pipe does not block.
      FutureTask<String> errorRead = new FutureTask<>(() -> readAll(err));
      new Thread(errorRead, "command-error-reader").start();
      String text = readAll(in);
      String errorText = errorRead.get();

      process.waitFor();

      // The exit code is not consulted; any text on the error stream counts as failure.
      if (errorText != null && errorText.length() > 0) {
        LOG.error(String.format("Error executing command %s. Got error: %s", commandText, errorText));
        failed = true;
        return null;
      }

      return text;
    } catch(Exception e) {
      LOG.error(String.format("Could not execute command %s. Got error: %s", commandText, e.getMessage()));
      failed = true;
      return null;
    } finally {
      if (process != null) {
        // The process is destroyed on every exit path, including success.
        process.destroy();
      }
    }
  }

  public boolean hasFailed() {
    return failed;
  }

  private static String readAll(BufferedReader input) throws IOException {
    StringBuilder builder = new StringBuilder();
    String line;
    while ((line = input.readLine()) != null) {
      // Each line is re-terminated with a newline, so CRLF output becomes LF and non-empty output
      // always ends with a newline.
      builder.append(line).append("\n");
    }

    return builder.toString();
  }
}
