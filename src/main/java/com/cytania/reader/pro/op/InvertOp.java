package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class InvertOp extends SingleSourceImageOp {

    public InvertOp(TiledImage parent) {
        super(parent);
    }

    @Override
    public TileInfo createTile(TileInfo[] srcArr, int tileX, int tileY) {
        TileInfo src = srcArr[0];
        int c = src.getChannelCount();
        ChannelInfo[] cs = new ChannelInfo[c];
        for (int i = 0; i < cs.length; i++) {
            cs[i] = src.getChannel(i).invert();
        }
        return new TileInfo(this, cs, src.width, src.height, tileX, tileY);
    }
}
