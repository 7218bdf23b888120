package com.miratra.util.io;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the desktop's email composer through xdg-email, which can also attach a file.
 */
public final class MailClient {

    private MailClient() {
    }

    /**
     * Null subject, body or attachment are left out of the message.
     */
    public static void compose(@NotNull final String address, @Nullable final String subject, @Nullable final String body,
                               @Nullable final Path attachment, @NotNull final Executor executor) throws IOException {
        final List<String> command = new ArrayList<>();
        command.add("xdg-email");
        if (subject != null) {
            command.add("--subject");
            command.add(subject);
        }
        if (body != null) {
            command.add("--body");
            command.add(body);
        }
        if (attachment != null) {
            command.add("--attach");
            command.add(attachment.toAbsolutePath().toString());
        }
        command.add(address);
        new ProcessRunner(command, executor).execute();
    }
}
