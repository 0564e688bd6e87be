package app.lazy;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

/**
 * Caches the result of parsing delayedBytes with the caller's message parser; once value is set,
 * later calls return it and ignore their argument.
 */
public class LazyValue {

    static {
        // make sure the shared default instance is set up before first use
        ExtensionRegistryLite.getEmptyRegistry();
    }

    public volatile MessageLite value;

    public volatile ByteString memoizedBytes;

    /**
     * Double-checked locking: the volatile value lets the unsynchronized first read see a fully
     * assigned result, and the inner check stops two threads both parsing.
     */
    public MessageLite resolve(MessageLite input) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        // With delayedBytes null or a failed parse, the input itself is cached and
                        // memoizedBytes becomes ByteString.EMPTY.
                        if(delayedBytes!=null){
                            value = input.getParserForType().parseFrom(delayedBytes, ExtensionRegistryLite.getEmptyRegistry());
                            memoizedBytes=delayedBytes;
                        }else {
                            value=input;
                            memoizedBytes=ByteString.EMPTY;
                        }

                    } catch (InvalidProtocolBufferException e) {
                        value=input;
                        memoizedBytes=ByteString.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    public ByteString delayedBytes;
}
