package com.rennetec.library;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Reads the payload that a tag carries after its URI: an NDEF text record (well-known type "T":
 * a status byte with the encoding bit and the language code length, the language code, the text).
 */
public class PayloadRecordParser {
    private final String payload;

    private PayloadRecordParser(String payload) {
        this.payload = payload;
    }

    public static boolean isPayloadRecord(NdefRecord record) {
        return record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
    }

    public static PayloadRecordParser parse(NdefRecord record) {
        byte[] bytes = record.getPayload();
        Charset charset = Charset.forName((bytes[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int start = 1 + (bytes[0] & 0x3f);
        return new PayloadRecordParser(new String(bytes, start, bytes.length - start, charset));
    }

    public String getPayload() {
        return payload;
    }
}
