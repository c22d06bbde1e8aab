package com.solsalor.plugin.paypal.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A sink that keeps a buffer internally so that callers can do small writes without a performance
 * penalty.
 */
public interface BufferedSink extends Sink {
  /** Returns this sink's internal buffer. */
  Buffer buffer();

  BufferedSink write(ByteString byteString) throws IOException;

  BufferedSink write(byte[] source) throws IOException;

  BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

  /**
   * Removes all bytes from {@code source} and appends them to this sink. Returns the number of
   * bytes read.
   */
  long writeAll(Source source) throws IOException;

  /** Removes {@code byteCount} bytes from {@code source} and appends them to this sink. */
  BufferedSink write(Source source, long byteCount) throws IOException;

  BufferedSink writeUtf8(String string) throws IOException;

  BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

  BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

  BufferedSink writeString(String string, Charset charset) throws IOException;

  BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
      throws IOException;

  BufferedSink writeByte(int b) throws IOException;

  /**
   * Writes the low 16 bits big-endian, so 0x1234 becomes the bytes 0x12 then 0x34.
   */
  BufferedSink writeShort(int s) throws IOException;

  /**
   * Writes the same 16 bits in little-endian order, so 0x1234 becomes 0x34 then 0x12.
   */
  BufferedSink writeShortLe(int s) throws IOException;

  BufferedSink writeInt(int i) throws IOException;

  BufferedSink writeIntLe(int i) throws IOException;

  BufferedSink writeLong(long v) throws IOException;

  BufferedSink writeLongLe(long v) throws IOException;

  /**
   * Writes the value as ASCII digits, so -42 becomes the three bytes '-', '4' and '2'.
   */
  BufferedSink writeDecimalLong(long v) throws IOException;

  /**
   * Treats v as unsigned and writes lowercase hex digits, so -1 becomes sixteen 'f' characters.
   */
  BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

  /**
   * Writes complete segments to the underlying sink. Unlike {@link #flush}, this does not flush
   * the underlying sink.
   */
  BufferedSink emitCompleteSegments() throws IOException;

  /**
   * Unlike emitCompleteSegments, this writes every buffered byte, including a partly filled last
   * segment. It still does not flush the underlying sink.
   */
  BufferedSink emit() throws IOException;

  /** Flushes buffered data to the underlying sink and flushes that writer. */
  @Override void flush() throws IOException;


  /**
   * Bytes written to the returned stream go to this sink.
   */
  OutputStream outputStream();
}
