package app.lazy;

/**
 * A buffer that a parser may read from; LazyValue only makes sure the shared default exists.
 */
public class MemoryBuffer {

    private static final MemoryBuffer DEFAULT = new MemoryBuffer();

    public static MemoryBuffer getDefault() {
        return DEFAULT;
    }
}
