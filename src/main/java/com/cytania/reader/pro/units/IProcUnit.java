package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Basic class for Processing Units.
 * 
 * Each IProcUnit is responsible for some image operation.
 */
public abstract class IProcUnit {
	public static int loopGuard;

	abstract public TiledImage process(IProcOption option, TiledImage image);
}
