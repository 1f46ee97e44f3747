/*
 * Base for deferred drawing steps: subclasses report the area they affect and draw onto a
 * GraphicsTarget, and GraphicsOp skips a step whose non-null area misses the tile. The static
 * helpers build ImageProcOptions and read the result through Cytania.readImage.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;

import java.awt.Graphics2D;
import java.awt.Image;

public abstract class GraphicsOperator {

    abstract IRectangle computeBounds(Graphics2D g2) ;

    abstract void apply(GraphicsTarget tile) ;

    static Image scaleImage(Image image, int tw, int th) {
        ImageProcOptions options = new ImageProcOptions(image);
        options.setScale(new IDimension(tw, th));
        return Cytania.readImage(options);
    }

    /**
     * The source region is set from its corner points, and a scale is requested only when its size
     * differs from the destination; mapping 0,0 to 100,100 into 0,0 to 50,50 adds a scale, while
     * equal sizes only crop.
     */
    static Image cropAndScale(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
        ImageProcOptions options = new ImageProcOptions(image);
        IRectangle roi = new IRectangle(new IPoint(sx1,sy1),new IPoint(sx2,sy2));
        options.setRoi(roi);
        IRectangle dest = new IRectangle(new IPoint(dx1,dy1),new IPoint(dx2,dy2));
        if(roi.width != dest.width || roi.height != dest.height){
            options.setScale(dest.width, dest.height);
        }
        return Cytania.readImage(options);
    }

}
