package app.lazy;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LazyValue.resolve parses once through the caller's codec and caches the result. */
@RunWith(RobolectricTestRunner.class)
public class LazyValueTest {

    /** A codec whose parser counts its calls and returns a fresh codec, or fails when told to. */
    static class CountingCodec implements Codec {
        int parses;
        boolean fail;

        @Override
        public Parser getParser() {
            return (options, buffer) -> {
                parses++;
                if (fail) throw new DecodeException("bad input");
                return new CountingCodec();
            };
        }
    }

    @Test
    public void parsesOnceAndCaches() {
        LazyValue lazy = new LazyValue();
        lazy.options = new Options();
        CountingCodec input = new CountingCodec();
        Codec parsed = lazy.resolve(input);
        assertNotSame(input, parsed);
        assertSame(lazy.options, lazy.state);
        assertSame(parsed, lazy.resolve(new CountingCodec()));
        assertSame(parsed, lazy.resolve(input));
        assertEquals(1, input.parses);
    }

    @Test
    public void missingOptionsOrFailedParseCacheTheInput() {
        LazyValue unset = new LazyValue();
        CountingCodec input = new CountingCodec();
        assertSame(input, unset.resolve(input));
        assertSame(Options.EMPTY, unset.state);
        assertEquals(0, input.parses);

        LazyValue failing = new LazyValue();
        failing.options = new Options();
        CountingCodec bad = new CountingCodec();
        bad.fail = true;
        assertSame(bad, failing.resolve(bad));
        assertSame(Options.EMPTY, failing.state);
        assertSame(bad, failing.resolve(new CountingCodec()));
        assertEquals(1, bad.parses);
    }
}
