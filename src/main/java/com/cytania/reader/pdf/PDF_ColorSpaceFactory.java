/*
 * Holds one instance each of the gray, RGB and CMYK device colour spaces and finds them by the
 * simple name of their class.
 */
package com.cytania.reader.pdf;

/**
 * Shared instances of the device colour spaces.
 */
class PDF_ColorSpaceFactory {

	private static final IColorSpace deviceGray = new IColorSpace.DeviceGrey();

	private static final IColorSpace deviceRGB = new IColorSpace.DeviceRGB();

	private static final IColorSpace deviceCMYK = new IColorSpace.DeviceCMYK();

	static IColorSpace getDeviceGray() {
		return deviceGray;
	}

	static IColorSpace getDeviceRGB() {
		return deviceRGB;
	}

	static IColorSpace getDeviceCMYK() {
		return deviceCMYK;
	}

	/**
	 * @return the device space whose class is named name, or null
	 */
	static IColorSpace getDeviceCS(String name) {
		IColorSpace[] spaces = { deviceGray, deviceRGB, deviceCMYK };
		for (int i = 0; i < spaces.length; i++) {
			// The match is exact and case-sensitive: "DeviceRGB" gives the RGB instance, and any
			// unmatched name gives null.
			if (spaces[i].getClass().getSimpleName().equals(name)) {
				return spaces[i];
			}
		}
		return null;
	}
}
