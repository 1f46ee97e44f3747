/*
 * Holds one frame component; Nb starts as Hi * Vi, so a 2x2 sampled component has 4 blocks per
 * MCU, and SOFMarker.computeLayout sets startInMCU and resets Nb to 1 in single component frames.
 */
package com.cytania.reader.marker;

/**
 * One component of a frame header: identifier Ci, sampling factors Hi and Vi, quantization table Tqi
 * and the number of blocks Nb it has in an MCU.
 */
public class ComponentSpecification {
    public int Ci;
    public int Hi;
    public int Vi;
    public int Tqi;
    public int Nb;
    int startInMCU;

    public ComponentSpecification(int Ci, int Hi, int Vi, int Tqi) {
        this.Ci = Ci;
        this.Hi = Hi;
        this.Vi = Vi;
        this.Tqi = Tqi;
        this.Nb = Hi * Vi;
    }

    /**
     * @return index of this component's first block in an MCU
     */
    public int getStartInMCU() {
        return startInMCU;
    }
}
