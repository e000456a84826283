/*
 * Exercises library helpers: stream copying and reading with optional close, null-tolerant array
 * membership, the size-limit boundary, and ConsumeParams requiring a purchase token. Each test
 * stands on its own.
 */
package io.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import billing.ConsumeParams;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.junit.Test;

/** The library code kept in the build does what its comments say. */
public class IoUtilsTest {

    @Test
    public void copyAndReadAll() throws IOException {
        // The byte cast wraps modulo 256, so the pattern repeats every 256 bytes, and misordered
        // chunks would fail the comparison.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With a buffer of 1000, the 2500 bytes go in chunks of 1000, 1000 and 500; the returned
        // count is the total.
        assertEquals(2500, IoUtils.copy(new ByteArrayInputStream(data), out, false, 1000));
        assertArrayEquals(data, out.toByteArray());

        final boolean[] closed = {false};
        // The subclass records close() so the test can see that readAll with true closes the
        // stream.
        InputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertArrayEquals(data, IoUtils.readAll(in, true));
        assertTrue(closed[0]);
        // Passing null must not throw.
        IoUtils.closeQuietly(null);
    }

    @Test
    public void arraysAndLimits() {
        assertTrue(ArrayUtils.contains(new int[] {1, 5}, 5));
        assertFalse(ArrayUtils.contains(null, 5));
        // new String("a") is a distinct object, so this match needs equals rather than identity,
        // and the null element must not break the scan.
        assertTrue(ArrayUtils.containsElement(new String[] {"a", null}, new String("a")));
        assertTrue(ArrayUtils.containsElement(new String[] {"a", null}, null));
        assertFalse(ArrayUtils.containsElement(null, "a"));
        // 3,200,000 counts as over and 3,199,999 does not, so the limit itself is over.
        assertTrue(SizeLimits.isOverLimit(3200000));
        assertFalse(SizeLimits.isOverLimit(3199999));
    }

    @Test
    public void consumeParamsNeedsToken() {
        // An empty token is accepted; only a token never set makes build throw
        // IllegalArgumentException.
        assertEquals("", ConsumeParams.newBuilder().setPurchaseToken("").build().getPurchaseToken());
        try {
            ConsumeParams.newBuilder().build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
