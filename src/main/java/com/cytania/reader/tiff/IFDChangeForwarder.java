/*
 * A listener that relays each IFD change event unchanged to the EXIF object's post method.
 */
package com.cytania.reader.tiff;

class IFDChangeForwarder extends IFD_ChangeListener {
	final EXIF exif;

	IFDChangeForwarder(EXIF exif) {
		this.exif = exif;
	}

	@Override
	public void ifdChanged(IFD_ChangeEvent ifd_ChangeEvent) {
		exif.post(ifd_ChangeEvent);
	}
}
