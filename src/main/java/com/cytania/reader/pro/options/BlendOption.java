/*
 * Describes a blend step: an int blend mode, an optional ImageStateOption, a backdrop flag and two
 * optional opacities. The shorter constructors all delegate to the five-argument one, and
 * createUnit returns a new BlendUnit each time.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.BlendUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class BlendOption extends IProcOption {
	public final int blendMode;
	public final ImageStateOption imageStateOption;
	public final boolean backdrop;
	/**
	 * Both opacities are boxed Float fields so they can be null; every constructor that omits them
	 * stores null.
	 */
	public final Float sourceOpacity;
	public final Float backdropOpacity;

	/**
	 * Mode only: no image state (null), backdrop false and both opacities null.
	 */
	public BlendOption(int blendMode) {
		this(blendMode, null, false, null, null);
	}

	public BlendOption(int blendMode, Float sourceOpacity, Float backdropOpacity) {
		this(blendMode, null, false, sourceOpacity, backdropOpacity);
	}

	public BlendOption(int blendMode, ImageStateOption imageStateOption, boolean backdrop) {
		this(blendMode, imageStateOption, backdrop, null, null);
	}

	public BlendOption(int blendMode, ImageStateOption imageStateOption, boolean backdrop, Float sourceOpacity, Float backdropOpacity) {
		this.blendMode = blendMode;
		this.imageStateOption = imageStateOption;
		this.backdrop = backdrop;
		this.sourceOpacity = sourceOpacity;
		this.backdropOpacity = backdropOpacity;
	}

	@Override
	public IProcUnit createUnit() {
		return new BlendUnit();
	}
}
