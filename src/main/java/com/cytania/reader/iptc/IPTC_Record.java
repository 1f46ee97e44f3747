package com.cytania.reader.iptc;

/**
 * Class to describe IPTC record which is Integer between 0 and 255
 */
public class IPTC_Record {

    /**
     * get existing IPTC_Record by code
     * @param code record number
     * @return IPTC_Record for the code
     */
    public static IPTC_Record getRecord(int code) {
        return code < records.length ? records[code] : null;
    }

    protected IPTC_Record(int code) {
        this(code, false);
    }

    private IPTC_Record(int code, boolean predefined) {
        this.code = code;
        this.predefined = predefined;
        IPTC_Record[] records = getRecordTable();
        if (code < records.length) {
            IPTC_Record old = records[code];
            /* if there is already predefined record then do not override */
            if (old == null || !old.predefined) {
                records[code] = this;
            }
        }
    }

    /**
     * get existing IPTC_Record by code or create new one if not exists
     * @param record record number
     * @return IPTC_Record for the record number
     */
    static IPTC_Record getOrCreateRecord(int record) {
        IPTC_Record[] records = getRecordTable();
        IPTC_Record ir = null;
        if (record < records.length) {
            ir = records[record];
        }
        if (ir == null) {
            ir = new IPTC_Record(record, false);
        }
        return ir;
    }
    private static IPTC_Record[] records;

    private static IPTC_Record[] getRecordTable() {
        if (records == null) {
            records = new IPTC_Record[0xff];
        }
        return records;
    }
    final int code;
    final boolean predefined;

    @Override
    public String toString() {
        return code + "";
    }
    public static final IPTC_Record ENVELOPE = new IPTC_Record(1, true),
            APPLICATION = new IPTC_Record(2, true),
            DIGITAL_NEWSPHOTO_PARAMETER = new IPTC_Record(3, true),
            ABSTRACT_RELATIONSHIP = new IPTC_Record(6, true),
            PRE_OBJECTDATA_DESCRIPTOR = new IPTC_Record(7, true),
            OBJECTDATA = new IPTC_Record(8, true),
            POST_OBJECTDATA_DESCRIPTOR = new IPTC_Record(9, true);
}
