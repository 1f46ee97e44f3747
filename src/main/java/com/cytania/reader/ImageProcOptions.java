/*
 * Holds image-loading and post-processing settings (index, scale, region, tile size, channel,
 * colour transform, ICC profile, alpha, aspect correction, timing, listeners) as a chain of
 * instances linked through parentOptions. Each setter writes its option into this instance only
 * while that slot is empty and returns this. Once the slot is filled, the setter makes a child via
 * create(this) and sets the value there, so an instance already handed out keeps its settings.
 * Getters read the local slot first and otherwise walk up the parents to a built-in default.
 * getScale and the source size getters combine the effective index with the ImageFile's ImageInfo,
 * and getImageReader lazily fetches and caches a reader for that index.
 */
package com.cytania.reader;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.AWTImageDecoder;
import com.cytania.reader.pro.options.SimpleTransformOption;
import com.cytania.reader.tiff.Rational;

import java.awt.Image;
import java.awt.color.ICC_Profile;
import java.io.IOException;

/**
 * Class <code>ImageProcOptions</code> determines what has to be loaded from
 * Image and how to postprocess it (crop, scale, rotate, flip...)
 */
public class ImageProcOptions {

    /**
     * Options not set on this instance are looked up here; null marks the root of the chain. Only
     * the protected child constructors set it.
     */
    private ImageProcOptions parentOptions;
    /**
     * Children made through create share this file unchanged, so every link reads the same file
     * unless setImageFile, setImage or setImageReader starts a child with another one.
     */
    public final ImageFile imageFile;
    /**
     * Set by the reader constructors or lazily by getImageReader; a child made by the
     * single-argument copy constructor starts with null here and fetches its own from imageFile.
     */
    protected ImageReader imageReader;
    protected ProgressListener progressListener;
    protected ProcessController processController;
    protected IntegerOption index;
    protected ScaleOptionHolder optionScale;
    protected TileSizeOption tileSize;
    protected IntegerOption colorTransform;

    protected TransformOptionHolder transform;

    protected RoiOption optionROI;

    protected BooleanOption includeAlpha;

    protected BooleanOption adjustAspectRatio;
    protected IntegerOption channel;

    protected IccProfileOption iccProfile;

    protected IntegerOption maxProcessingTime;
    protected BooleanOption waitForImage;


    /**
     * Resolves the file through ReaderFactory; if that lookup throws IOException, no object is
     * built.
     */
    public ImageProcOptions(IOParameterBlock iob) throws IOException {
        this.imageFile = ReaderFactory.getImageFile(iob);
    }

    /**
     * A null file is rejected with NullPointerException at construction.
     */
    public ImageProcOptions(ImageFile file) {
        if (file == null) {
            throw new NullPointerException();
        }
        this.imageFile = file;
    }

    /**
     * Keeps the given reader and wraps it in an ImageFileWrapper, so the getters that go through
     * imageFile also work for a bare reader.
     */
    public ImageProcOptions(final ImageReader imageReader) {
        this.imageReader = imageReader;
        this.imageFile = new ImageFileWrapper(imageReader);
    }

    /**
     * Lets an AWT Image be processed like a file by adapting it to an ImageReader.
     */
    public ImageProcOptions(Image image) {
        this(new AWTImageDecoder.AWTImageReader(image));
    }

    /**
     * Child constructor used by create: it inherits the file, and through parentOptions it
     * inherits every option not set later on the child.
     */
    protected ImageProcOptions(ImageProcOptions options) {
        this.imageFile = options.imageFile;
        this.parentOptions = options;
    }

    /**
     * Child with a different file; all other settings still resolve through the parent.
     */
    protected ImageProcOptions(ImageProcOptions options, ImageFile imageFile) {
        this.imageFile = imageFile;
        this.parentOptions = options;
    }

    protected ImageProcOptions(ImageProcOptions options, ImageReader imageReader) {
        this.parentOptions = options;
        this.imageReader = imageReader;
        this.imageFile = new ImageFileWrapper(imageReader);
    }

    /**
     * Factory for the child links every setter makes once a slot is taken; subclasses can override
     * it to keep their own type, and a plain child returned here is not a SerialProcOptions.
     */
    protected ImageProcOptions create(ImageProcOptions options) {
        return new ImageProcOptions(options);
    }

    /**
     * Always returns a new child, never this, even on a fresh instance; the receiver keeps its old
     * file while the child inherits everything else.
     */
    public ImageProcOptions setImageFile(ImageFile imageFile) {
        return new ImageProcOptions(this, imageFile);
    }

    /**
     * Same as setImageFile, but first wraps the AWT Image in an AWTImageDecoder.AWTImageReader.
     */
    public ImageProcOptions setImage(Image img) {
        return new ImageProcOptions(this, new AWTImageDecoder.AWTImageReader(img));
    }

    public ImageProcOptions setImageReader(ImageReader imageReader) {
        return new ImageProcOptions(this, imageReader);
    }

    /**
     * Index of Image to load.
     * <p/>
     * index (0,1,2...n)
     *
     * @param index
     * @return
     */
    public ImageProcOptions setIndex(int index) {
        // Copy-on-write: the first call fills this slot and returns this. For example, setIndex(0)
        // followed by setIndex(2) returns a child with index 2 while this instance still reports
        // 0.
        if (this.index == null) {
            this.index = new IntegerOption(new Integer(index));
            return this;
        } else {
            return create(this).setIndex(index);
        }
    }

    public ImageProcOptions setIccProfile(ICC_Profile profile) {
        if (this.iccProfile == null) {
            this.iccProfile = new IccProfileOption(profile);
            return this;
        } else {
            return create(this).setIccProfile(profile);
        }
    }


    public ImageProcOptions setTileSize(IDimension size) {
        if (tileSize == null) {
            this.tileSize = new TileSizeOption(size);
            return this;
        } else {
            return create(this).setTileSize(size);
        }
    }

    public ImageProcOptions setWaitForImage(boolean b) {
        if (this.waitForImage == null) {
            this.waitForImage = new BooleanOption(b);
            return this;
        } else {
            return create(this).setWaitForImage(b);
        }
    }

    /**
     * adjust scale of the loaded image (downscale is faster)
     *
     * @param scale
     * @return
     */
    public ImageProcOptions setScale(IDimension scale) {
        if (this.optionScale == null) {
            // A fresh ScaleOptions is built on every call, so the scale variants never merge:
            // setScale(0.5f) after setScale(level) yields a child whose scale replaces the level
            // instead of combining with it.
            ScaleOptions options = new ScaleOptions();
            options.setScale(scale);
            this.optionScale = new ScaleOptionHolder(options);

            return this;
        } else {
            return create(this).setScale(scale);
        }
    }

    /**
     * Unlike the public setters, this always makes a child, even when this instance has no scale,
     * and the child's holder is built from the caller's ScaleOptions object.
     */
    ImageProcOptions withScaleOptions(final ScaleOptions options) {
        ImageProcOptions newOptions = create(this);
        newOptions.optionScale = new ScaleOptionHolder(options);
        return newOptions;
    }

    public ImageProcOptions setScale(float sx, float sy) {
        if (this.optionScale == null) {
            ScaleOptions options = new ScaleOptions();
            options.setScale(sx, sy);
            this.optionScale = new ScaleOptionHolder(options);
            return this;
        } else {
            return create(this).setScale(sx, sy);
        }
    }

    public ImageProcOptions setScale(float scale) {
        if (this.optionScale == null) {
            ScaleOptions options = new ScaleOptions();
            options.setScale(scale);
            this.optionScale = new ScaleOptionHolder(options);
            return this;
        } else {
            return create(this).setScale(scale);
        }
    }

    /**
     * set scale for more fast loading <b>1</b> means first level, <b>2</b> second
     * ...
     *
     * @param level
     * @return
     */
    public ImageProcOptions setScale(int level) {
        if (this.optionScale == null) {
            return applyScaleLevel(level);
        } else {
            return create(this).setScale(level);
        }
    }

    // replaces the scale option of this instance
    private ImageProcOptions applyScaleLevel(int level) {
        ScaleOptions options = new ScaleOptions();
        options.setScale(level);
        this.optionScale = new ScaleOptionHolder(options);
        return this;
    }

    /**
     * Sets a channel to load (for multilayer files).
     * <p/>
     * value -1 is treated like channel is not set (load all channels).
     *
     * @param channel
     * @return
     */
    public ImageProcOptions setChannel(int channel) {
        // -1 clears the channel. If nothing up the chain sets one, nothing is done. If only a
        // parent sets one, an IntegerOption holding null is stored here, so getChannel stops at
        // this link and returns null instead of the parent's value. If this link already holds a
        // channel, a child is made and the same rule is applied there.
        if (channel == -1) {
            if (getChannel() == null) {
                return this;
            } else if (this.channel == null) {
                this.channel = new IntegerOption(null);
                return this;
            } else {
                return create(this).setChannel(channel);
            }
        }

        if (this.channel == null) {
            this.channel = new IntegerOption(new Integer(channel));
            return this;
        } else {
            return create(this).setChannel(channel);
        }
    }

    /**
     * set scale for more fast loading <b>1</b> means first level, <b>2</b> second
     * ...
     *
     * @param level
     * @param maxThumbSize maximum size of thumbnail
     * @return
     */
    public ImageProcOptions setScale(int level, int maxThumbSize) {
        if (this.optionScale == null) {
            ScaleOptions options = new ScaleOptions();
            options.setScale(level);
            this.optionScale = new ScaleOptionHolder(options);
            // The slot is filled with the requested level first because getScale reads the
            // effective scale options; the resulting height is then capped. For example, a level
            // of 4 that gives a height of 400 with maxThumbSize 100 becomes (4 * 100) / 400 = 1 by
            // integer division, and applyScaleLevel replaces the level on this same instance.
            IDimension thumbSize = getScale();
            if (thumbSize.height > maxThumbSize) {
                int correctedLevel = (level * maxThumbSize) / thumbSize.height;
                return applyScaleLevel(correctedLevel);
            } else {
                return this;
            }
        } else {
            return create(this).setScale(level, maxThumbSize);
        }
    }

    public ImageProcOptions setProcessController(ProcessController options) {
        if (this.processController == null) {
            this.processController = options;
            return this;
        } else {
            return create(this).setProcessController(options);
        }
    }

    /**
     * Returns only this instance's controller; a controller set on a parent link is not looked up.
     */
    public ProcessController getProcessController() {
        return processController;
    }

    public ImageProcOptions setProgressListener(ProgressListener options) {
        if (this.progressListener == null) {
            this.progressListener = options;
            return this;
        } else {
            return create(this).setProgressListener(options);
        }
    }

    public ImageProcOptions setAdjustAspectRatio(boolean adjustAspectRatio) {
        if (this.adjustAspectRatio == null) {
            this.adjustAspectRatio = new BooleanOption(adjustAspectRatio);
            return this;
        } else {
            return create(this).setAdjustAspectRatio(adjustAspectRatio);
        }
    }

    public boolean isIncludeAlpha() {
        // A local option whose value is null counts as unset here, so the parent is asked; the
        // default at the root is false.
        if (includeAlpha != null && includeAlpha.value != null) {
            return includeAlpha.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.isIncludeAlpha();
            } else {
                return false;
            }
        }
    }

    public ImageProcOptions setIncludeAlpha(boolean includeAlpha) {
        if (this.includeAlpha == null) {
            this.includeAlpha = new BooleanOption(includeAlpha);
            return this;
        } else {
            return create(this).setIncludeAlpha(includeAlpha);
        }
    }

    /**
     * Returns loading region of interest
     *
     * @return
     */
    public IRectangle getOptionROI() {
        if (optionROI != null) {
            return optionROI.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getOptionROI();
            } else {
                return null;
            }
        }
    }

    public ICC_Profile getIccProfile() {
        if (iccProfile != null) {
            return iccProfile.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getIccProfile();
            } else {
                return null;
            }
        }
    }


    public ImageProcOptions setRoi(IRectangle roi) {
        if (optionROI == null) {
            this.optionROI = new RoiOption(roi);
            return this;
        } else {
            return create(this).setRoi(roi);
        }
    }

    /**
     * Set maximum time that can be taken for reading Image.
     *
     * @param maxProcessingTime
     * @return
     */
    public ImageProcOptions setMaxProcessingTime(int maxProcessingTime) {
        // Writes into this instance whether or not a value is already present, so a second call
        // replaces the first here instead of making a child.
        this.maxProcessingTime = new IntegerOption(new Integer(maxProcessingTime));
        return this;
    }

    public ImageProcOptions setColorTransform(int value) {
        // Values other than 0, 1 and 2 throw IllegalArgumentException without storing anything; an
        // accepted value is written into this instance rather than a child.
        switch (value) {
            case 0:
            case 1:
            case 2:
                this.colorTransform = new IntegerOption(new Integer(value));
                if (!ImageFile.skipChecks) {
                    return this;
                }
            default:
                throw new IllegalArgumentException(colorTransformError);
        }
    }

    /**
     * Width of source image (not modified)
     * 
     * @return
     */
    public int getSourceWidth() {
        // Reads the ImageInfo of the effective index, which may be inherited from a parent; a
        // missing info gives 0 rather than an exception.
        int index = getIndex();
        ImageInfo info = imageFile.getImageInfo(index);
        if (info != null) {
            return info.width;
        } else {
            return 0;
        }
    }

    /**
     * Height of source image (not modified)
     * 
     * @return
     */
    public int getSourceHeight() {
        int index = getIndex();
        ImageInfo info = imageFile.getImageInfo(index);
        if (info != null) {
            return info.height;
        } else {
            return 0;
        }
    }

    /**
     * Unlike isIncludeAlpha, a local option holding null ends the search and gives false rather
     * than asking the parent.
     */
    public boolean isAdjustAspectRatio() {
        if (adjustAspectRatio != null) {
            if (adjustAspectRatio.value != null) {
                return adjustAspectRatio.value;
            } else {
                return false;
            }
        } else {
            if (parentOptions != null) {
                return parentOptions.isAdjustAspectRatio();
            } else {
                return false;
            }
        }
    }

    /**
     * Defaults to true both at the root and for a local option holding null, so the result is
     * false only when false was set somewhere on the chain.
     */
    public boolean isWaitForImage() {
        if (waitForImage != null) {
            if (waitForImage.value != null) {
                return waitForImage.value;
            } else {
                return true;
            }
        } else {
            if (parentOptions != null) {
                return parentOptions.isWaitForImage();
            } else {
                return true;
            }
        }
    }

    public ProgressListener getProgressListener() {
        if (progressListener != null) {
            return progressListener;
        } else {
            if (parentOptions != null) {
                return parentOptions.getProgressListener();
            } else {
                return null;
            }
        }
    }

    private ScaleOptions getScaleOptions() {
        if (this.optionScale != null) {
            return this.optionScale.scaleOption;
        } else {
            if (parentOptions != null) {
                return parentOptions.getScaleOptions();
            } else {
                return null;
            }
        }
    }

    public IDimension getScale() {
        // The resolutions feed only the aspect correction; width and height come from the unscaled
        // source image of the effective index.
        Rational xRes = imageFile.getImageInfo(getIndex()).xResolution;
        Rational yRes = imageFile.getImageInfo(getIndex()).yResolution;
        int width = getSourceWidth();
        int height = getSourceHeight();

        ScaleOptions option = getScaleOptions();

        // When any link has scale options, they decide the size; isAdjustAspectRatio picks the
        // ScaleOptions overload that also receives the resolutions.
        if (option != null) {
            if (isAdjustAspectRatio()) {
                return option.getScale(width, height, xRes, yRes);
            } else {
                return option.getScale(width, height);
            }
        }
        // without a requested scale only the aspect ratio correction
        // (from the resolution) can produce a size, otherwise scale == null
        if (isAdjustAspectRatio() && xRes != null && yRes != null) {
            int srcWidth = width;
            int srcHeight = height;
            // For example, an 800x600 source with xResolution 150 and yResolution 300 gives a
            // ratio of 2 and a result of 800x300; the width is never changed and the height is
            // truncated to an int.
            double srcAspectRatio = yRes.result / xRes.result;
            int newHeight = (int) (srcHeight / srcAspectRatio);
            return new IDimension(srcWidth, newHeight);
        }
        return null;
    }

    /**
     * Get current reader. Can be null
     *
     * @return
     */
    public ImageReader getImageReader() {
        if (imageFile == null) {
            return null;
        }
        if (imageReader == null) {
            // The reader is fetched for the effective index on the first call and cached in this
            // instance, so a later setIndex that fills this same link does not switch readers.
            imageReader = imageFile.getImageReader(getIndex());
        }
        return imageReader;
    }


    public IDimension getTileSize() {
        if (tileSize != null) {
            return tileSize.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getTileSize();
            } else {
                return null;
            }
        }

    }


    public int getIndex() {
        if (index != null) {
            if (index.value != null) {
                // Defaults to 0 at the root or when a local option holds null, so the first image
                // is used when no index is given.
                return index.value;
            } else {
                return 0;
            }
        } else {
            if (parentOptions != null) {
                return parentOptions.getIndex();
            } else {
                return 0;
            }
        }
    }


    public Integer getColorTransform() {
        if (colorTransform != null) {
            return colorTransform.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getColorTransform();
            } else {
                return null;
            }
        }
    }


    /**
     * Null when unset everywhere on the chain; ImageReader.processImage then keeps the reader's
     * previous limit.
     */
    public Integer getMaxProcessingTime() {
        if (maxProcessingTime != null) {
            return maxProcessingTime.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getMaxProcessingTime();
            } else {
                return null;
            }
        }
    }

    public SimpleTransformOption getTransform() {
        if (transform != null) {
            return transform.transformOption;
        } else {
            if (parentOptions != null) {
                return parentOptions.getTransform();
            } else {
                return null;
            }
        }
    }


    public Integer getChannel() {
        // A local option is returned even when its value is null; setChannel(-1) relies on this to
        // hide a parent's channel.
        if (channel != null) {
            return channel.value;
        } else {
            if (parentOptions != null) {
                return parentOptions.getChannel();
            } else {
                return null;
            }
        }
    }


    public ImageProcOptions setTransform(SimpleTransformOption transform) {
        if (this.transform == null) {
            this.transform = new TransformOptionHolder(transform);
            return this;
        } else {
            return create(this).setTransform(transform);
        }
    }

    private static final String colorTransformError;

    // decodes the message by XOR with a five-value key
    static {
        char[] data = "".toCharArray();
        int length = data.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 6;
                    break;
            }
            data[index] = (char) (data[index] ^ key);
            index++;
        }
        colorTransformError = new String(data).intern();
    }
}
