package com.cytania.reader.pro.op;

/**
 * Parameter type marking the package-visible constructor of PngEncoderState.
 */
class ConstructorTag {

}
