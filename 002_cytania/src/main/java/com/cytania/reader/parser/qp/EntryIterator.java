/*
 * Walks a two-level array of hash buckets in order, skipping null slots, with bucketIndex and
 * slotIndex pointing at the next entry. The constructor moves to the first entry, and after each
 * nextEntry the move on is deferred until hasMoreElements asks.
 */
package com.cytania.reader.parser.qp;

class EntryIterator {
    HashEntry[][] buckets;
    int slotIndex;
    int bucketIndex;
    boolean more = true;
    /**
     * Set after an entry is returned, so the next hasMoreElements advances past the slot just
     * used.
     */
    boolean advancePending;

    public EntryIterator(HashEntry[][] buckets) {
        this.buckets = buckets;
        advance();
    }

    public boolean hasMoreElements() {
        if (!more) return false;
        if (advancePending) {
            advance();
        }
        return more;
    }

    public HashEntry nextEntry() {
        if ((slotIndex >= buckets[bucketIndex].length) || buckets[bucketIndex][slotIndex] == null) {
            advance();
            if (QuickParser.stopFlag != 0) {
                advancePending = true;
            }
        } else {
            advancePending = true;
        }
        return buckets[bucketIndex][slotIndex++];
    }

    void advance() {
        // Past the last bucket there are no more entries; an empty bucket array ends here on
        // construction.
        if (bucketIndex >= buckets.length) {
            slotIndex = -1;
            more = false;
            return;
        }
        HashEntry[] realBucket = buckets[bucketIndex];
        for (int i = slotIndex; ((i < realBucket.length) && (QuickParser.stopFlag == 0)); i++) {
            if (realBucket[i] != null) {
                slotIndex = i;
                more = true;
                return;
            }
        }
        // No non-null slot is left in this bucket, so the scan restarts at slot 0 of the next
        // bucket.
        if (QuickParser.stopFlag == 0) {
            bucketIndex++;
            slotIndex = 0;
            advance();
        }
    }
}
