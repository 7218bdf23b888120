package talvatra;

import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a mail to the product's support, naming the product version and the topic in the
 * subject.
 */
public final class SupportMailOpener extends EmailClientOpener {
    @NotNull
    private final String topic;
    @NotNull
    private final BuildInfo build;
    @Nullable
    private final String body;
    @Nullable
    private final Path attachment;

    public SupportMailOpener(@NotNull final String topic, @NotNull final BuildInfo build, @NotNull final Executor executor,
                             @Nullable final String body, @Nullable final Path attachment) {
        super(executor);
        this.topic = topic;
        this.build = build;
        this.body = body;
        this.attachment = attachment;
    }

    @Override
    protected String getAddress() {
        return Product.getSupportContact();
    }

    @Override
    protected String getSubject() {
        return Product.getName() + " " + build.getMessage2() + " (" + topic + ")";
    }

    @Override
    @Nullable
    protected String getBody() {
        return body;
    }

    @Override
    @Nullable
    protected Path getAttachment() {
        return attachment;
    }
}
