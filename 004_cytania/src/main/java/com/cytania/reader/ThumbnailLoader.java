/*
 * Builds preview images for JPEG, Canon raw, PSD, EPS and TIFF readers. Each method either returns
 * an embedded thumbnail or decodes through Cytania.readImage, using an ImageProcOptions that sets
 * the source, the image index and a scale. The scaled variants prefer an embedded preview that is
 * large enough. Otherwise they decode a full image whose scale is the smaller of size and its
 * longer side. The methods share no state.
 */
package com.cytania.reader;

import com.cytania.reader.eps.EPSReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ThumbnailResource;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.raw.crw.CR2Reader;
import com.cytania.reader.raw.crw.CRWReader;
import com.cytania.reader.tiff.TiffReader;

import java.awt.Image;
import java.io.IOException;

class ThumbnailLoader {

	static Image getJpegThumbnail(JpegReader jr) throws IOException {
		return jr.getJpegMetadataReader().getThumbnail();
	}

	/**
	 * Uses the embedded thumbnail unless its longer side equals size exactly, and shrinks it when
	 * it is larger. For size 128, a 160x120 thumbnail is scaled to 128; for size 200 it is used
	 * unscaled; for size 160 the code falls through to decode the main image.
	 */
	static Image getJpegThumbnailScaled(JpegReader jr, int size) throws IOException {
		ImageReader thumb = jr.getJpegMetadataReader().getThumbnail(size);
		if (thumb != null) {
			int tw = thumb.getWidth(0);
			int th = thumb.getHeight(0);
			int maxsize = Math.max(tw, th);
			if (((tw < th) || (tw != size)) && ((th < tw) || (th != size)) || maxsize > size) {
				ImageProcOptions opts = new ImageProcOptions();
				opts.setSource(thumb);
				opts.setIndex(0);
				if (maxsize > size) {
					opts.setScale(size);
				}
				return Cytania.readImage(opts);
			}
		}
		int width = jr.getWidth(0);
		int height = jr.getHeight(0);
		// Capping at the image's own longer side means a 3000x2000 image at size 256 is scaled to
		// 256, while a 100x80 image stays at 100.
		int maxsize = Math.min(size, Math.max(width, height));
		return Cytania.readImage(new ImageProcOptions().setSource(jr).setScale(maxsize));
	}

	/**
	 * Picks the image whose longer side is the smallest one that still reaches size. With sides
	 * 160, 1536 and 3000 and size 256, it picks 1536 and scales it to 256. If no image qualifies,
	 * index stays -1 and the result is null.
	 */
	static Image getCrwScaledImage(CRWReader cr, int size) {
		int control = ImageProducerAdapter.controlFlag;
		int min = Integer.MAX_VALUE;
		int index = -1;
		int imageCount = cr.getImageCount();

		for (int i = 0; control != 0 || i < imageCount; i++) {
			int maxSize = Math.max(cr.getWidth(i), cr.getHeight(i));
			if (maxSize >= size && maxSize < min) {
				min = maxSize;
				index = i;
			}
		}
		if (control == 0) {
			if (index != -1) {
				int maxsize = Math.min(size, Math.max(cr.getWidth(index), cr.getHeight(index)));
				return Cytania.readImage(new ImageProcOptions().setSource(cr).setIndex(index).setScale(maxsize));
			}
			else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Same selection as getCrwScaledImage, applied to the images of a CR2 reader.
	 */
	static Image getCr2ScaledImage(CR2Reader cr, int size) {
		int control = ImageProducerAdapter.controlFlag;
		int min = Integer.MAX_VALUE;
		int index = -1;
		int imageCount = cr.getImageCount();

		for (int i = 0; control != 0 || i < imageCount; i++) {
			int maxSize = Math.max(cr.getWidth(i), cr.getHeight(i));
			if (maxSize >= size && maxSize < min) {
				min = maxSize;
				index = i;
			}
		}
		if (control == 0) {
			if (index != -1) {
				int maxsize = Math.min(size, Math.max(cr.getWidth(index), cr.getHeight(index)));
				return Cytania.readImage(new ImageProcOptions().setSource(cr).setIndex(index).setScale(maxsize));
			}
			else {
				return null;
			}
		}
		return null;
	}

	static Image getPsdThumbnail(PSDReader pr) throws IOException {
		// Counts resource blocks that carry either listed ID. If any exist, the first reader from
		// PSDutils is decoded at its own size.
		int tref = PSDutils.countIRBs(pr, new int[]{1033, 1036});
		if (tref > 0) {
			ImageProcOptions opts = new ImageProcOptions();
			opts.setSource(PSDutils.getImageReader(pr, 0));
			opts.setIndex(0);
			return Cytania.readImage(opts);
		}
		return null;
	}

	/**
	 * The first thumbnail whose width or height reaches size is returned unscaled, so it can be
	 * larger than size.
	 */
	static Image getPsdScaledThumbnail(PSDReader pr, int size) throws IOException {
		ImageResourceBlock[] rbr = PSDutils.getIRBsWithThumbnails(pr);
		for (int i = 0; i < rbr.length; i++) {
			ThumbnailResource tr = PSDutils.getThumbnailResource(rbr[i]);
			int wThumb = tr.getThumbnailWidth();
			int hThumb = tr.getThumbnailHeight();

			if (wThumb >= size || hThumb >= size) {
				ImageReader thumb = tr.getImageReader();
				ImageProcOptions opts = new ImageProcOptions();
				opts.setSource(thumb);
				opts.setIndex(0);
				return Cytania.readImage(opts);
			}
		}
		// If no thumbnail is big enough, the last image in the file is decoded instead.
		int index=pr.getImageCount()-1;
		int maxsize = Math.min(size, Math.max(pr.getWidth(index), pr.getHeight(index)));
		return Cytania.readImage(new ImageProcOptions().setSource(pr).setIndex(index).setScale(maxsize));
	}

	static Image getEpsThumbnail(EPSReader er) {
		if (er.hasThumbnail()) {
			return er.getThumbnail();
		}
		return null;
	}

	static Image getTiffThumbnail(TiffReader tr, int i) throws IOException {
		ImageReader thumb = tr.getThumbnailForImage(i);
		if (thumb != null) {
			ImageProcOptions opts = new ImageProcOptions();
			opts.setSource(thumb);
			return Cytania.readImage(opts);
		}
		return null;
	}

	static Image getTiffScaledThumbnail(TiffReader r, int index, int size) throws IOException {
		// Only the resource blocks of IFD index are searched; if none is large enough, image index
		// itself is decoded scaled.
		ImageResourceBlock[] irbs = PSDutils.getIRBsWithThumbnails(r.getImageIFD(index).getIRBs());
		for (int i = 0; i < irbs.length; i++) {
			ThumbnailResource tr = PSDutils.getThumbnailResource(irbs[i]);
			int wThumb = tr.getThumbnailWidth();
			int hThumb = tr.getThumbnailHeight();

			if (wThumb >= size || hThumb >= size) {
				ImageReader thumb = tr.getImageReader();
				ImageProcOptions opts = new ImageProcOptions();
				opts.setSource(thumb);
				return Cytania.readImage(opts);
			}
		}
		int maxsize = Math.min(size, Math.max(r.getWidth(index), r.getHeight(index)));
		return Cytania.readImage(new ImageProcOptions().setSource(r).setIndex(index).setScale(maxsize));
	}

	/**
	 * Same selection as getCrwScaledImage, applied to the images of an EPS reader.
	 */
	static Image getEpsScaledImage(EPSReader cr, int size) {
		int control = ImageProducerAdapter.controlFlag;
		int min = Integer.MAX_VALUE;
		int index = -1;
		int imageCount = cr.getImageCount();

		for (int i = 0; control != 0 || i < imageCount; i++) {
			int maxSize = Math.max(cr.getWidth(i), cr.getHeight(i));
			if (maxSize >= size && maxSize < min) {
				min = maxSize;
				index = i;
			}
		}
		if (control == 0) {
			if (index != -1) {
				int maxsize = Math.min(size, Math.max(cr.getWidth(index), cr.getHeight(index)));
				return Cytania.readImage(new ImageProcOptions().setSource(cr).setIndex(index).setScale(maxsize));
			}
			else {
				return null;
			}
		}
		return null;
	}
}
