/*
 * Three parallel arrays, indexed by a component's position in a scan, pair each component
 * identifier with its DC and AC table index.
 */
package com.cytania.reader.jpeg.enc;

/**
 * Component identifiers and the DC and AC Huffman table of each component of a scan.
 */
class ScanComponents {
    final int[] componentIds;
    final int[] dcTableIndices;
    final int[] acTableIndices;

    ScanComponents(int componentCount) {
        componentIds = new int[componentCount];
        dcTableIndices = new int[componentCount];
        acTableIndices = new int[componentCount];
    }
}
