/*
 * Stand-in for javax.media.jai.TileRequest of Java Advanced Imaging (JAI), which no registry serves.
 * The code uses it only as a type (the requests handed to a TileComputationListener).
 */
package javax.media.jai;

/**
 * Declares no members, unlike JAI's TileRequest, which has getTileIndices and cancelTiles.
 */
public interface TileRequest {
}
