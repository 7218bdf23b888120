/*
 * Client side of a line-based command protocol with a server on the loopback interface.
 * sendCommand writes the command, one escaped line per argument and an empty terminator line, then
 * reads reply lines until an empty line or end of stream. It reports success only when the reply
 * is exactly the single line "ok". readLine is a separate helper that reads one line byte by byte
 * from a raw stream.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ServerClient {
   @NotNull
   public static String readLine(@NotNull InputStream input) throws IOException {
      StringBuilder builder = new StringBuilder();

      int read;
      while((read = input.read()) >= 0) {
         if (read == 10) {
            String line = builder.toString();
            if (line.endsWith("\r")) {
               line = line.substring(0, line.length() - 1);
            }

            return line;
         }

         builder.append((char)read);
      }

      throw new EOFException("Unexpected end of stream");
   }

   public static boolean sendCommand(int port, String command, String... args) throws IOException {
      Logger2 logger = LoggerFactory.getLogger("server.send");
      // The log message lists the command and its arguments unescaped, one per tab-indented line.
      StringBuilder builder = new StringBuilder();
      builder.append("Sending command to localhost:");
      builder.append(port);
      builder.append(":\n\t");
      builder.append(command);
      for (String arg : args) {
         builder.append("\n\t");
         builder.append(arg);
      }

      logger.debug(builder.toString());

      // Both directions use the platform default charset, and closing the resources closes the
      // socket. A connection or I/O failure propagates to the caller as IOException.
      try (Socket socket = new Socket("127.0.0.1", port);
           PrintWriter writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
           BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
         // The command is followed by one line per argument and terminated by an empty line.
         writer.println(command);
         for (String arg : args) {
            writer.println(Escaping.escape(arg, true));
         }

         writer.println("");
         writer.flush();
         List lines = new ArrayList();

         for(String line = reader.readLine(); line != null && line.length() != 0; line = reader.readLine()) {
            lines.add(line);
         }

         builder.setLength(0);
         builder.append("Received: ");
         builder.append(lines.size());
         for (String line : (List<String>)lines) {
            builder.append("\n\t");
            builder.append(line);
         }

         logger.debug(builder.toString());
         // Replies ["ok"] give true, while ["ok", "x"] or no reply lines give false.
         return lines.size() == 1 && ((String)lines.get(0)).equals("ok");
      }
   }
}
