package com.solsalor.shared;

/** A message could not be dispatched to the platform or the server. */
public class ServerRequestDispatchException extends Exception {

    public ServerRequestDispatchException(String message) {
        super(message);
    }
}
