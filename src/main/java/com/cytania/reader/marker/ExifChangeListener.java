/*
 * Listens for IFD changes and clears canCopy on its ExifApp1 owner at each one; nothing here sets
 * it back.
 */
package com.cytania.reader.marker;

import com.cytania.reader.tiff.IFD_ChangeEvent;
import com.cytania.reader.tiff.IFD_ChangeListener;

class ExifChangeListener extends IFD_ChangeListener {
    final ExifApp1 owner;

    ExifChangeListener(ExifApp1 owner) {
        this.owner = owner;
    }

    @Override
    public void ifdChanged(IFD_ChangeEvent e) {
        owner.canCopy = false;
    }
}
