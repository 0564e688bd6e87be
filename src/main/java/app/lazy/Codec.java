package app.lazy;

/**
 * A value that knows the Parser that builds values of its kind; implemented by LazyValue's caller.
 */
public interface Codec {

    Parser getParser();
}
