package com.solsalor.shared;

public interface SharedConstants {
    /** Memory key of the consumer id (string). */
    Integer CONSUMER_ID = Integer.valueOf(0x00460001);
}
