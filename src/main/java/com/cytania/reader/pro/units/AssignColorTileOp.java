/*
 * Tiled image op tied to an AssignColorUnit owner; each output tile at (i, j) is built from the
 * first source tile.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.TiledImageOp;

class AssignColorTileOp extends TiledImageOp {

    final AssignColorUnit owner;

    AssignColorTileOp(AssignColorUnit owner, TiledImage parent, ColorInfo cr) {
        super(parent, cr);
        this.owner = owner;
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int i, int j) {
        // Any src entries past index 0 are not read here.
        return TileInfo.createTileInfo(this, src[0], i, j, 2);
    }
}
