package app.lazy;

/**
 * Turns options into a value; supplied by the caller's Codec.
 */
public interface Parser {

    Object parse(Options options, MemoryBuffer buffer) throws DecodeException;
}
