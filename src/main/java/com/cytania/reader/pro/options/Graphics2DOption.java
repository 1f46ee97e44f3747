/*
 * Gives access to a GraphicsOperatorList that callers fill with drawing operators. createUnit
 * returns a new Graphics2DUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.GraphicsOperator;
import com.cytania.reader.pro.units.Graphics2DUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.util.Enumeration;

public class Graphics2DOption extends IProcOption {

	public Enumeration<GraphicsOperator> operators() {
		return graphics.enumerateOps();
	}

	public IProcUnit createUnit() {
		return new Graphics2DUnit();
	}

	/**
	 * Created along with each option even though it is declared after the methods. operators()
	 * enumerates its contents.
	 */
	public final GraphicsOperatorList graphics = new GraphicsOperatorList();
}
