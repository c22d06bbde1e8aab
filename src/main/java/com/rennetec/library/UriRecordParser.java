package com.rennetec.library;

import android.net.Uri;
import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * Reads the URI of an NDEF URI record (well-known type "U", or an absolute URI record).
 */
public class UriRecordParser {
    private final Uri uri;

    private UriRecordParser(Uri uri) {
        this.uri = uri;
    }

    public static boolean isUriRecord(NdefRecord record) {
        return record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI
                || (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI));
    }

    public static UriRecordParser parse(NdefRecord record) {
        return new UriRecordParser(record.toUri());
    }

    public Uri getUri() {
        return uri;
    }
}
