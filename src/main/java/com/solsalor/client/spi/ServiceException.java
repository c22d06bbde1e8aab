/*
 * Checked exception the service loaders throw for lookup and creation failures, optionally
 * wrapping a cause.
 */
package com.solsalor.client.spi;

public class ServiceException extends Exception {

    private static final long serialVersionUID = -5686319436065211243L;

    public ServiceException(final String msg) {
        super(msg);
    }

    public ServiceException(final String msg, final Throwable e) {
        super(msg, e);
    }
}
