package com.miratra.util.io;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.PropDescriptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reader factory that picks a charset from a leading BOM or, optionally, from a UTF-8 scan, and
 * otherwise delegates to the fallback factory. Each createReader call overwrites charset and
 * bomDetected, so one instance should not serve concurrent calls.
 */
public class DetectingReaderFactory implements ReaderFactory {
  private static final PropDescriptor detectUtf8WithoutBomProp =
      new DetectUtf8WithoutBomOption();

  public static final IntProperty maxCharsProp =
      new DetectUtf8MaxCharsOption();

  private final ReaderFactory fallbackFactory;
  private final boolean detectUtf8WithoutBom;
  private final int maxChars;

  /**
   * @see #getCharset()
   */
  @Nullable
  private Charset charset;
  private boolean bomDetected;

  /**
   * Takes byte values as returned by InputStream.read(), 0 to 255, so the signed Java bytes of the
   * BOM must not be passed directly.
   */
  public static boolean isUtf8Bom(int b0, int b1, int b2) {
    return (b0 == 0xef) && (b1 == 0xbb) && (b2 == 0xbf);
  }

  public static InputStream stripUtf8Bom(@NotNull final InputStream in) throws IOException {
    // A capacity of 3 is exactly enough to push back all three peeked bytes.
    final PushbackInputStream res = new PushbackInputStream(in, 3);
    final int b0 = res.read();
    if (b0 < 0) {
      // end-of-stream
      return res;
    }

    final int b1 = res.read();
    if (b1 < 0) {
      // end-of-stream
      res.unread(b0);
      return res;
    }

    final int b2 = res.read();
    if (b2 < 0) {
      // end-of-stream
      res.unread(b1);
      res.unread(b0);
      return res;
    }

    // The BOM is left consumed, so the returned stream starts at the first byte after it.
    if (isUtf8Bom(b0, b1, b2)) {
      return res;
    }

    // skipping the first 3 bytes was wrong
    res.unread(b2);
    res.unread(b1);
    res.unread(b0);
    return res;
  }

  protected DetectingReaderFactory(@NotNull final ReaderFactory fallbackFactory) {
    this(fallbackFactory, detectUtf8WithoutBomProp.getValue(), maxCharsProp.getValue());
  }

  DetectingReaderFactory(@NotNull final ReaderFactory fallbackFactory, final boolean detectUtf8WithoutBom,
                         final int maxChars) {
    this.fallbackFactory = fallbackFactory;
    this.detectUtf8WithoutBom = detectUtf8WithoutBom;
    this.maxChars = maxChars;
  }

  /**
   * Resets both fields first so that getCharset() and isDetected() never report the result of an
   * earlier call.
   */
  @Override
  @NotNull
  public Reader createReader(@NotNull final InputStream in) throws IOException {
    // charset and bomDetected will both be initialized here
    charset = null;
    bomDetected = false;

    // read first three bytes to detect BOM or encoding
    PushbackInputStream stream = new PushbackInputStream(in, 3);
    int b0 = in.read();
    if (b0 >= 0) {
      try {
        int b1 = in.read();
        if (b1 >= 0) {
          try {
            // 0xFF 0xFE is checked before reading a third byte because UTF-16 BOMs are only two
            // bytes long.
            if ((b0 == 255) && (b1 == 254)) {
              // UTF-16 LE BOM detected
              //noinspection ConstantConditions
              return createCharsetReader("UTF-16LE", StandardCharsets.UTF_16LE, in, true);
            }

            if ((b0 == 254) && (b1 == 255)) {
              // UTF-16 BE BOM detected
              //noinspection ConstantConditions
              return createCharsetReader("UTF-16BE", StandardCharsets.UTF_16BE, in, true);
            }

            int b2 = in.read();
            if (b2 >= 0) {
              try {
                if ((b0 == 239) && (b1 == 187) && (b2 == 191)) {
                  // UTF-8 BOM detected
                  //noinspection ConstantConditions
                  return createCharsetReader("UTF-8", StandardCharsets.UTF_8, in, true);
                }
              } finally {
                stream.unread(b2);
              }
            } // only two bytes were read
          } catch (UnsupportedEncodingException ex) {
            // continue with the detection below
          } finally {
            stream.unread(b1);
          }
        } // ok, just one byte was read. no big deal.
      } finally {
        stream.unread(b0);
      }
    } // the stream is empty

    // Without UTF-8 detection the fallback factory decides alone, reading from the pushed-back
    // stream.
    if (!detectUtf8WithoutBom) {
      final Reader result = fallbackFactory.createReader(stream);
      return result;
    }

    final Reader result = createReaderWithDetection(stream);
    return result;
  }

  @Nullable
  public Charset getCharset() {
    // charset will be initialized by the last call to createReader
    return charset;
  }

  public boolean isDetected() {
    // bomDetected will be initialized by the last call to createReader
    return bomDetected && (charset != null);
  }

  private Reader createReaderWithDetection(final InputStream in) throws IOException {
    // The buffer is wrapped here so the same bytes keep flowing into the sequence stream after the
    // scan.
    final BufferedInputStream bin = new BufferedInputStream(in, 32000);
    final ByteArrayOutputStream bout = new ByteArrayOutputStream();
    // Every byte the scan consumes is copied to bout, and line 167 replays those bytes ahead of
    // the rest, so the reader sees the whole input.
    final boolean utf8 = looksLikeUtf8(new TeeInputStream(bin, bout));
    //init bis with ByteArrayInputStream and BufferedInputStream sequence
    final SequenceInputStream sis = new SequenceInputStream(new ByteArrayInputStream(bout.toByteArray()), bin);
    if (utf8) {
      return createCharsetReader("UTF-8", StandardCharsets.UTF_8, sis, false);
    }

    // use fallback factory for detection
    return fallbackFactory.createReader(sis);
  }

  /**
   * The fields are set only after the reader was built, so a thrown UnsupportedEncodingException
   * leaves them unchanged.
   */
  @NotNull
  private Reader createCharsetReader(@NotNull final String encoding, @NotNull final Charset charset,
                                     @NotNull final InputStream in, final boolean bomDetected)
      throws UnsupportedEncodingException {
    final Reader result = new InputStreamReader(in, encoding);
    // only write the fields if we are sure that creating the reader is successful
    // so getCharset() will always return correct information even if this method throws
    this.charset = charset;
    this.bomDetected = bomDetected;
    return result;
  }

  private boolean looksLikeUtf8(final InputStream in) {
    final CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder();
    utf8Decoder.onMalformedInput(CodingErrorAction.REPORT);
    utf8Decoder.onUnmappableCharacter(CodingErrorAction.REPORT);

    boolean eolFound = false;
    boolean eofFound = false;
    // A maxChars of 0 or less scans to the end of input. With maxChars 3, at most 3 characters are
    // read.
    int charCount = maxChars;
    final Reader reader = new InputStreamReader(in, utf8Decoder);
    try {
      do {
        // Read in a character
        final int charRead = reader.read();
        if (charRead < 0) {
          // End-of-file
          break;
        }
        // A NUL character rules out UTF-8 text, even if non-ASCII characters were already seen.
        if (charRead == 0) {
          // We encountered a NUL byte
          eofFound = true;
          break;
        }
        // eolFound actually marks that a character at or above 128 was seen. Pure ASCII input
        // therefore goes to the fallback factory.
        if (charRead >= 128) {
          // This is a non-ascii character
          eolFound = true;
        }
      }
      while ((charCount <= 0) || (--charCount != 0));
    } catch (IOException e) {
      // We encountered a invalid utf-8 sequence
      eofFound = true;
    }
    // UTF-8 only if a non-ascii character was seen and neither a NUL byte nor an invalid sequence
    return eolFound && !eofFound;
  }
}
