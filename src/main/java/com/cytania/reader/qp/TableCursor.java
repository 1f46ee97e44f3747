package com.cytania.reader.qp;

/**
 * common methods for {@link ValueEnumerator} and
 * {@link EntryDumpEnumerator}
 */

class TableCursor {
    /**
     * hash table
     */
    KeyValueEntry[][] table;

    /**
     * next bucket in table
     */
    int bucket;
    /**
     * next slot in bucket of table
     */
    int slot;
    /**
     * true if cursor has to advance before next check
     */
    boolean pending;
    /**
     * true if an entry has been found at current position
     */
    boolean valid = true;

    public TableCursor(KeyValueEntry[][] table) {
        this.table = table;
        advance();
    }

    /**
     * @return true if more elements can be found in table
     */
    public boolean hasMoreElements() {
        if (!valid) {
            return false;
        }
        if (pending) {
            advance();
        }
        return valid;
    }

    public KeyValueEntry nextEntry() {
        if (slot >= table[bucket].length ||
                table[bucket][slot] == null) {
            advance();
        } else {
            pending = true;
        }
        return table[bucket][slot++];
    }

    /**
     * searches for next entry in table
     */
    void advance() {
        if (bucket >= table.length) {
            slot = -1;
            valid = false;
            return;
        }
        KeyValueEntry[] subTable = table[bucket];
        int i = slot;
        while (true) {
            if (i < subTable.length) {
                if (subTable[i] != null) {
                    slot = i;
                    valid = true;
                    return;
                }
            } else {
                bucket++;
                slot = 0;
                advance();
                return;
            }
            i++;
        }
    }
}
