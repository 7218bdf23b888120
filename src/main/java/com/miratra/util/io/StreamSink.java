package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Something that can open an output stream to receive content.
 */
public interface StreamSink {
    OutputStream openStream() throws IOException;
}
