/*
 * Registers a creator for each JPEG 2000 marker code this package handles, so the MarkerFactory
 * base can choose how to build a marker from the second byte of its code. Registration runs in an
 * instance initializer, so every new factory registers all nineteen creators, and all instances
 * share the same static creator objects. The static EXTENDED_MODE field is read by CODMarker and
 * COCMarker and changes how those markers read and write.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.MarkerFactory;
import com.cytania.reader.qp.ObjectStack;

public class JP2_MarkerFactory extends MarkerFactory {

    static final COCMarkerCreator cocReader = new COCMarkerCreator();
    static final CODMarkerCreator codReader = new CODMarkerCreator();
    static final COMMarkerCreator comReader = new COMMarkerCreator();
    static final CRGMarkerCreator crgReader = new CRGMarkerCreator();
    static final EOCMarkerCreator eocReader = new EOCMarkerCreator();
    static final EPHMarkerCreator ephReader = new EPHMarkerCreator();
    static final PLMMarkerCreator plmReader = new PLMMarkerCreator();
    static final PLTMarkerCreator pltReader = new PLTMarkerCreator();
    static final POCMarkerCreator pocReader = new POCMarkerCreator();
    static final PPMMarkerCreator ppmReader = new PPMMarkerCreator();
    static final PPTMarkerCreator pptReader = new PPTMarkerCreator();
    static final QCCMarkerCreator qccReader = new QCCMarkerCreator();
    static final QCDMarkerCreator qcdReader = new QCDMarkerCreator();
    static final SIZMarkerCreator sizReader = new SIZMarkerCreator();
    static final SOCMarkerCreator socReader = new SOCMarkerCreator();
    static final SODMarkerCreator sodReader = new SODMarkerCreator();
    static final SOPMarkerCreator sopReader = new SOPMarkerCreator();
    static final SOTMarkerCreator sotReader = new SOTMarkerCreator();
    static final TLMMarkerCreator tlmReader = new TLMMarkerCreator();
    public static int EXTENDED_MODE;
    /** Opaque flag read by TLMMarker; stays 0. */
    public static int controlFlag;

    {
        int mode = EXTENDED_MODE;
        // Each key is the byte after 0xFF in the marker code, and it matches what the
        // corresponding marker's writeMarker0 emits: 83 for COC, 82 for COD, 100 for COM.
        register(83, cocReader);
        register(82, codReader);
        register(100, comReader);
        register(99, crgReader);
        register(217, eocReader);
        register(146, ephReader);
        register(87, plmReader);
        register(88, pltReader);
        register(95, pocReader);
        register(96, ppmReader);
        register(97, pptReader);
        register(93, qccReader);
        register(92, qcdReader);
        register(81, sizReader);
        register(79, socReader);
        register(147, sodReader);
        register(145, sopReader);
        register(144, sotReader);
        register(85, tlmReader);

        if (ObjectStack.SObject.mode != 0) {
            mode++;
            EXTENDED_MODE = mode;
        }
    }
}
