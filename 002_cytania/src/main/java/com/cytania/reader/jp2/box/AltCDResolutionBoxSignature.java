/*
 * Signature subclass whose factory turns a matched box into a CDResolutionBox built from its
 * length, data offset, signature bytes and reader.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class AltCDResolutionBoxSignature extends Signature {

    AltCDResolutionBoxSignature(String signature) {
        super(signature);
    }

    public Box createBox(long dataStartOffset, long boxLength, IOParameterBlock rai) throws IOException {
        // The constructor takes boxLength first and dataStartOffset second, the reverse of this
        // method's parameter order.
        return new CDResolutionBox(boxLength, dataStartOffset, signatureBytes, rai);
    }
}
