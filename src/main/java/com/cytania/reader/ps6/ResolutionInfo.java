package com.cytania.reader.ps6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Contains the horizontal and vertical resolution of the image.
 */
class ResolutionInfo {
	public static final int INCH = 1;
	public static final int CENTIMETER = 2;
	public static final int POINTS = 3;
	public static final int PICAS = 4;
	public static final int COLUMNS = 5;

	/**
	 * Horizontal resolution.
	 */
	int horizontalResolution;

	/**
	 * 1 = display horizontal resolution in inches.
	 * 2 = display horizontal resolution in cm.
	 */
	short horizontalResolutionUnit;

	/**
	 * Display width as 1 = inches, 2 = cm, 3 = points, 4 = picas, 5 = columns.
	 */
	short widthUnit;

	/**
	 * Vertical resolution.
	 */
	int verticalResolution;

	/**
	 * 1 = display vertical resolution in inches.
	 * 2 = display vertical resolution in cm.
	 */
	short verticalResolutionUnit;

	/**
	 * Display height as 1 = inches, 2 = cm, 3 = points, 4 = picas, 5 = columns.
	 */
	short heightUnit;

	ResolutionInfo(ImageResourceBlock iRB) throws IOException {
		if (iRB.getID() != 1005) {
			throw new IllegalArgumentException();
		}
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(iRB.getData()));
		horizontalResolution = dis.readInt();
		horizontalResolutionUnit = dis.readShort();
		widthUnit = dis.readShort();
		verticalResolution = dis.readInt();
		verticalResolutionUnit = dis.readShort();
		heightUnit = dis.readShort();
	}

	public int getHorizontalResolution() {
		return horizontalResolution;
	}

	public int getHorizontalResolutionUnit() {
		return horizontalResolutionUnit;
	}

	public int getWidthUnit() {
		return widthUnit;
	}

	public int getVerticalResolution() {
		return verticalResolution;
	}

	public int getVerticalResolutionUnit() {
		return verticalResolutionUnit;
	}

	public int getHeightUnit() {
		return heightUnit;
	}
}
