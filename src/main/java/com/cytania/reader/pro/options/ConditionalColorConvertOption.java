/*
 * Stores an ICC_Profile for a conditional colour conversion. Every createUnit call returns a fresh
 * ConditionalColorConvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConditionalColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ICC_Profile;

public class ConditionalColorConvertOption extends IProcOption {
	public final ICC_Profile profile;

	public ConditionalColorConvertOption(ICC_Profile profile) {
		this.profile = profile;
	}

	@Override
	public IProcUnit createUnit() {
		return new ConditionalColorConvertUnit();
	}
}
