package com.cytania.reader;

/**
 * Holds one option of an ImageProcOptions; an option that is not held is taken from the parent options.
 */
abstract class OptionHolder {
}
