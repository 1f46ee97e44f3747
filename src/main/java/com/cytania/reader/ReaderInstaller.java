package com.cytania.reader;

/**
 * Installed by ReaderFactory (AbstractImageReader.install) as the default user of the readers.
 */
class ReaderInstaller {
}
