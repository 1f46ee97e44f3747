package de.torbevio.xmpviewer.model;

import com.adobe.xmp.properties.XMPPropertyInfo;

import java.util.Comparator;

/**
 * Comparator zum Vergleich von XMPProperty-Objekten.
*
 */
public class XMPPropertyInfoComparator implements Comparator<XMPPropertyInfo> {

    private XmpPropertyRole xmpPropertyRole;

    /**
     * Konstruktor.
     *
     * @param xmpPropertyRole XmpPropertyRole
     *
     */
    public XMPPropertyInfoComparator(XmpPropertyRole xmpPropertyRole) {
        this.xmpPropertyRole = xmpPropertyRole;
    }

    /**
     * Vergleicht zwei Werte.
     * Als String-Kriterium, nach dem der Vergleich durchgeführt wird, wird der
     * in der Initialisierung gesetzte Wert des XmpPropertyRole verwendet.
     *
     * @param o1 Wert 1
     * @param o2 Wert 2
     * @return Ergebnis des String-Vergleichs: kleiner (negativ), gleich (0), größer (positiv)
     *
     */
    @Override
    public int compare(XMPPropertyInfo o1, XMPPropertyInfo o2) {
        // Plain String.compareTo, so ordering is case-sensitive; a null path from getPath would
        // throw here.
        return getString(o1).compareTo(getString(o2));
    }

    private String getString(XMPPropertyInfo xmpPropertyInfo) {
        // A null role throws a NullPointerException from the switch rather than reaching the
        // default branch.
        switch (xmpPropertyRole) {
            case Value:
                return xmpPropertyInfo.getValue().toString();

            case Path:
                return XmpProperty.getPath(xmpPropertyInfo);
            
            default: // never here
                return "";
        }
    }
}
