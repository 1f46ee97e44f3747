/*
 * Orders IFD entries by ascending tag; equal tags, or a null on either side, compare as 0.
 */
package com.cytania.reader.tiff;

import java.util.Comparator;

class IfdEntryTagComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        IFD_Entry e1 = (IFD_Entry) o1;
        IFD_Entry e2 = (IFD_Entry) o2;

        if(e1 != null && e2 != null) {
            if(e1.tag == e2.tag) {
                return 0;
            }
            if(e1.tag > e2.tag) {
                return 1;
            }
            else {
                return -1;
            }
        }
        return 0;
    }

}
