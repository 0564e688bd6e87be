package app.lazy;

/**
 * Options handed to a parser; EMPTY marks a value that was taken as it came, without parsing.
 */
public class Options {

    public static final Options EMPTY = new Options();
}
