package com.solsalor.shared;

/** Failure of a request to the platform; the error type tells what went wrong. */
public class DeviceDetails extends ServerRequestDispatchException {

    public static final int GENERAL_ERROR = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_TIMEOUT = 3;
    public static final int REQUEST_FAILED = 4;
    public static final int SERVER_ERROR = 5;

    private final int errorType;

    public DeviceDetails(int errorType) {
        super("Error type " + errorType);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
