package com.solsalor.plugin.paypal.okhttp3.internal.framed;

import com.solsalor.plugin.paypal.okio.Buffer;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Writes transport frames for SPDY/3 or HTTP/2.
 */
public interface FrameWriter extends Closeable {
    /**
     * Sends the connection preface, which HTTP/2 requires before any other frame.
     */
    void connectionPreface() throws IOException;

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
            throws IOException;

    void flush() throws IOException;

    void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
                   List<Header> headerBlock) throws IOException;

    void synReply(boolean outFinished, int streamId, List<Header> headerBlock) throws IOException;

    void headers(int streamId, List<Header> headerBlock) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    /** Write okhttp's settings to the peer. */
    void settings(Settings okHttpSettings) throws IOException;

    /**
     * payload1 and payload2 form the ping's payload. reply marks the frame as the answer to a
     * peer's ping rather than a new ping.
     */
    void ping(boolean reply, int payload1, int payload2) throws IOException;

    /**
     * Applies the peer's settings and acknowledges them.
     *
     * @param settings the peer's settings
     * @throws IOException for any error writing the frame.
     */
    void applyAndAckSettings(Settings settings) throws IOException;

    /**
     * lastGoodStreamId is the highest stream id this side has processed. debugData is sent as
     * opaque bytes.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    /**
     * The increment is a long, so counts beyond int range reach the writer unchanged.
     */
    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    /**
     * Write a data frame.
     *
     * @param outFinished if the stream is complete
     * @param streamId stream that data is sent to
     * @param source the buffer to draw bytes from
     * @param byteCount number of bytes to take from {@code source}
     */
    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    /**
     * The largest byteCount that a single data() frame will take.
     */
    int maxDataLength();
}
