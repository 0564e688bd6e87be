package app.lazy;

/**
 * Caches the result of parsing options with the caller's codec parser; once value is set, later
 * calls return it and ignore their argument.
 */
public class LazyValue {

    static {
        // make sure the shared default instance is set up before first use
        MemoryBuffer.getDefault();
    }

    public volatile Codec value;

    public volatile Options state;

    /**
     * Double-checked locking: the volatile value lets the unsynchronized first read see a fully
     * assigned result, and the inner check stops two threads both parsing.
     */
    public Codec resolve(Codec input) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        // With options null or a failed parse, the input itself is cached and
                        // state becomes Options.EMPTY.
                        if(options!=null){
                            value = (Codec) input.getParser().parse(options,(MemoryBuffer) null);
                            state=options;
                        }else {
                            value=input;
                            state=Options.EMPTY;
                        }

                    } catch (DecodeException e) {
                        value=input;
                        state=Options.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    public Options options;
}
