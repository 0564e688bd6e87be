/*
 * Checks LazyValue.resolve with protobuf's StringValue. Once its bytes are parsed, the result is
 * cached, and later calls return it whatever message or new bytes they bring. When the bytes are
 * absent or malformed, the message passed in is cached instead, and memoizedBytes becomes
 * ByteString.EMPTY.
 */
package app.lazy;

import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.google.protobuf.StringValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LazyValue.resolve parses once through the caller's message parser and caches the result. */
@RunWith(RobolectricTestRunner.class)
public class LazyValueTest {

    @Test
    public void parsesOnceAndCaches() {
        LazyValue lazy = new LazyValue();
        lazy.delayedBytes = StringValue.of("chapter 1").toByteString();
        StringValue input = StringValue.getDefaultInstance();
        // The bytes are parsed with the parser of the message passed in.
        MessageLite parsed = lazy.resolve(input);
        assertEquals("chapter 1", ((StringValue) parsed).getValue());
        // memoizedBytes ends up as the same ByteString object that was parsed.
        assertSame(lazy.delayedBytes, lazy.memoizedBytes);
        lazy.delayedBytes = StringValue.of("chapter 2").toByteString();
        // New bytes and another message are both ignored once a result is cached.
        assertSame(parsed, lazy.resolve(StringValue.of("other")));
        assertSame(parsed, lazy.resolve(input));
    }

    @Test
    public void missingBytesOrFailedParseCacheTheInput() {
        LazyValue unset = new LazyValue();
        StringValue input = StringValue.of("as given");
        assertSame(input, unset.resolve(input));
        // With no bytes to parse, the input itself is returned and memoizedBytes is set to the
        // empty ByteString.
        assertSame(ByteString.EMPTY, unset.memoizedBytes);

        LazyValue failing = new LazyValue();
        // field 1 announces five bytes, but only one follows
        failing.delayedBytes = ByteString.copyFrom(new byte[] {0x0a, 0x05, 'a'});
        StringValue bad = StringValue.of("fallback");
        // The parse fails, so the argument is returned as it is.
        assertSame(bad, failing.resolve(bad));
        assertSame(ByteString.EMPTY, failing.memoizedBytes);
        // Later calls keep returning the cached fallback and do not try again.
        assertSame(bad, failing.resolve(StringValue.of("later")));
    }
}
