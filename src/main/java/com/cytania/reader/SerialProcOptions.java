/*
 * Collects an ordered list of processing steps (IProcOption) to be applied one after another.
 * Built from another SerialProcOptions, it copies that list of steps. Built from any other
 * options, it turns the scale, colour transform and geometric transform settings into steps, in
 * that order. More steps can be appended with addOption and read back in insertion order through
 * getOptions.
 */
package com.cytania.reader;

import com.cytania.java.util.Vector;
import com.cytania.reader.pro.options.ColorConvertOption;
import com.cytania.reader.pro.options.ConditionalColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleOption;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;

public class SerialProcOptions extends ImageProcOptions {
    /**
     * Step order matters: the steps are kept in insertion order and enumerated in that order.
     */
    protected Vector options = new Vector();

    public SerialProcOptions(IOParameterBlock parameterBlock) throws IOException {
        super(parameterBlock);
    }

    public SerialProcOptions(ImageFile imageFile) {
        super(imageFile);
    }

    public SerialProcOptions(ImageReader imageReader) {
        super(imageReader);
    }

    public SerialProcOptions(Image image) {
        super(image);
    }

    public SerialProcOptions(ImageProcOptions options) {
        super(options);
        // The superclass copies the settings first, so getScale below sees the copied scale.
        initFromOptions(options);
    }

    @Override
    protected ImageProcOptions create(ImageProcOptions options) {
        return new SerialProcOptions(options);
    }

    protected SerialProcOptions(ImageProcOptions options, ImageFile imageFile) {
        super(options, imageFile);
        initFromOptions(options);
    }

    protected SerialProcOptions(ImageProcOptions options, ImageReader imageReader) {
        super(options, imageReader);
        initFromOptions(options);
    }

    private void initFromOptions(ImageProcOptions options) {
        if (options instanceof SerialProcOptions) {
            SerialProcOptions pOptions = (SerialProcOptions) options;
            for (int i = 0; i < pOptions.options.size(); i++) {
                // Only the references to the steps are copied, so both option objects share the
                // same step instances.
                this.options.add(pOptions.options.elementAt(i));
            }
            return;
        }
        if (options.optionScale != null) {
            addOption(new ScaleOption(getScale()));
        }
        if (options.colorTransform != null) {
            // With no ICC profile, converts to the colour model set in the transform. Bits per
            // sample come from the first sample of the current image. Alpha is kept only when the
            // image has alpha and alpha is to be included.
            if (options.iccProfile == null) {
                int colorModel = options.colorTransform.value;
                ImageInfo imageInfo = options.imageFile
                        .getImageInfo(options.getIndex());
                ColorInfo dstInfo = imageInfo.colorInfo;
                addOption(new ColorConvertOption(ColorInfo.get(colorModel,
                        dstInfo.getBitsPerSample(0), dstInfo.hasAlpha()
                                && options.isIncludeAlpha())));
            } else {
                // With an ICC profile set, a conditional conversion driven by that profile is used
                // instead.
                addOption(new ConditionalColorConvertOption(
                        options.iccProfile.value));
            }
        }
        if (options.transform != null) {
            addOption(options.getTransform());
        }
    }

    public SerialProcOptions addOption(IProcOption procOption) {
        // Null steps are silently ignored, so callers may pass optional steps directly.
        if (procOption != null) {
            options.add(procOption);
        }
        return this;
    }

    public Enumeration getOptions() {
        return options.elements();
    }
}
