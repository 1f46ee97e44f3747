/*
 * Base type for every option; subclasses implement createUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;

public abstract class IProcOption {

	public abstract IProcUnit createUnit();
}
