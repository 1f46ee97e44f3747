/*
 * Creates boxes by reflection: createBox calls the box class's (IOParameterBlock, long)
 * constructor with the input and the offset, and the length argument is not used.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Maps its signature to a box class that reads its box from the input at the given offset (the
 * class's constructor taking the input and the offset).
 */
class BoxClassSignature extends Signature {

  private final Class<? extends Box> boxClass;

  BoxClassSignature(String sig, Class<? extends Box> boxClass) {
    super(sig);
    this.boxClass = boxClass;
  }

  @Override
  public Box createBox(long offset, long length, IOParameterBlock in) throws IOException {
    try {
      return boxClass.getConstructor(IOParameterBlock.class, long.class).newInstance(in, offset);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof IOException) {
        throw (IOException) e.getCause();
      }
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new IllegalStateException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

}
