/*
 * Declares leveled logging from trace to error; every level but trace also has an overload that
 * logs a throwable with the message.
 */
package com.solsalor.client.logging;

public interface Logger2 {

    void trace(String message);

    void verbose(String message);

    void verbose(String message, Throwable throwable);

    void debug(String message);

    void debug(String message, Throwable throwable);

    void info(String message);

    void info(String message, Throwable throwable);

    void warn(String message);

    void warn(String message, Throwable throwable);

    void error(String message);

    void error(String message, Throwable throwable);
}
