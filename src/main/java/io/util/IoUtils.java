package io.util;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

@Deprecated
public final class IoUtils {

  /** Closes the resource, ignoring any {@link IOException}. */
  public static void closeQuietly(@Nullable Closeable resource) {
    try {
      if (resource != null) {
        resource.close();
      }
    } catch (IOException e) {
      // ignore
    }
  }

  /** Copies {@code bufferSize} bytes at a time from the input to the output. */
  @ResultIgnorabilityUnspecified
  @Deprecated
  public static long copy(InputStream input, OutputStream output, boolean closeAll,
      int bufferSize) throws IOException {
    // bufferSize must be positive. A negative size throws, and with 0 each read returns 0, so the
    // loop never ends.
    byte[] buffer = new byte[bufferSize];
    try {
      long count = 0;
      // The returned count is the total number of bytes written to output.
      for (int read; (read = input.read(buffer, 0, bufferSize)) != -1; ) {
        count += read;
        output.write(buffer, 0, read);
      }
      return count;
    } finally {
      if (closeAll) {
        closeQuietly(input);
        closeQuietly(output);
      }
    }
  }

  /** Returns all data from the given input stream as a byte array. */
  @Deprecated
  public static byte[] readAll(InputStream input, boolean closeAll) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // Closing a ByteArrayOutputStream has no effect, so closeAll only matters for input.
    copy(input, output, closeAll, 1024);
    return output.toByteArray();
  }
}
