/*
 * Reads an int type and, only when the padded length is exactly 12, a 4-byte blend signature and a
 * 4-byte blend mode key. writeBody applies the same length test, so reading and writing stay in
 * step.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

public class SectionDivider extends PsdObject {
  public final int type;
  final String blendSignature;
  public final String blendModeKey;

  public SectionDivider(IOParameterBlock pb) throws IOException {
    super(pb);
    type = ro.readInt();
    // Length 12 is 4 bytes of type plus 8 for the two strings. Any other length leaves both
    // strings null, and write skips them under the same condition, so the nulls are never
    // dereferenced.
    if (length == 12) {
      blendSignature = ReadUtil.readString(ro, 4);
      blendModeKey = ReadUtil.readString(ro, 4);
    } else {
      blendSignature = null;
      blendModeKey = null;
    }
  }

  protected void writeBody(DataOutput out) throws IOException {
    out.writeInt(type);
    if (length == 12) {
      out.write(blendSignature.getBytes());
      out.write(blendModeKey.getBytes());
    }
  }

}
