package com.cytania.reader.bmp;

import com.cytania.java.geom.Rectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.BmpDecoder;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class BmpReader extends ImageReader {

    BmpFile file;

    public BmpReader(BmpFile bmpFile) {
        super(bmpFile.imageInfo);
        this.ro = bmpFile.getInput();
        this.file = bmpFile;
    }

    public RandomAccessInput getInput() {
        return ro;
    }

    @Override
    public int getCompression() {
        return file.bitmapInfoHeader.compression;
    }

    @Override
    public Orientation getOrientation() {
        return file.bitmapInfoHeader.orientation;
    }

    @Override
    public int getRowLength() {
        return file.bitmapInfoHeader.getRowLength();
    }

    @Override
    public int getOffsetToBits() {
        if (file.fileHeader != null)
            return file.fileHeader.offset2bits;
        return (int) (file.bitmapInfoHeader.offset + file.bitmapInfoHeader.infoSize +
                            BmpColorTable.getColorTableLength(file.bitmapInfoHeader));
    }

    @Override
    protected ImageDecoder createDecoder(Rectangle window) throws IOException {
        return new BmpDecoder(this, window.x, window.y, window.width, window.height);
    }

    @Override
    public int getEndian() {
        return 18761;
    }

    @Override
    public void close() {
        ro = null;
        file.close();
    }
}
