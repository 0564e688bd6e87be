package app.lazy;

/**
 * Thrown by a Parser that cannot decode its input.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }
}
