/*
 * Always reports the licence type NONE.
 */
package com.cytania.reader;

/**
 * Gives the type of the installed licence. No licence is installed (CodebaseInfo.instance is null),
 * so the type is NONE.
 */
class LicenseFactory {

    static LicenseType createLicenseType() {
        return LicenseType.NONE;
    }
}
