/*
 * Holds one APP2 segment (tag 226) that carries a piece of an ICC profile: a 12-byte header, a
 * sequence number, a count, and the remaining bytes as profile data. The constructor only sizes
 * the header buffer, and readMarker fills every field from ro. writeMarker0 writes the fields back
 * under the stored length, so a segment is read before it is written.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class ICCApp2 extends Marker {
	public static final String NAME;
	static final byte[] ICC_PROFILE_HEADER = {73, 67, 67, 95, 80, 82, 79, 70, 73, 76, 69, 0};
	
	byte[] profileHeader;
	byte markerSequenceNumber;
	byte markerCount;
	byte[] profileData;

	private static final int[] KEY = {92, 114, 110, 118, 116};

	/** XOR-decodes an encoded string constant. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % 5]);
		}
		return new String(chars).intern();
	}

	static {
		NAME = decode("");
	}

 public ICCApp2(RandomAccessInput in, long offset)
    throws IOException
  {
    super(in, offset);
    profileHeader = new byte[ICC_PROFILE_HEADER.length];
  }

  public void readMarker() throws IOException {
    // Skips the two marker bytes and the two-byte length field.
    ro.seek(offset + 4);

    ro.readFully(profileHeader);
    markerSequenceNumber = ro.readByte();
    markerCount = ro.readByte();
    // segment length minus length field, header, sequence number and count
    int dataLength = getLength() - 2 - profileHeader.length - 2;
    if (dataLength < 0) {
      throw new IOException("Invalid ICC_PROFILE segment length: " + getLength());
    }
    profileData = new byte[dataLength];
    ro.readFully(profileData);
  }

  protected void writeMarker0(DataOutput out) throws IOException {
	  out.write(255);
	  out.write(226);
	  out.writeShort(getLength());
	  // The constant header is written, not the profileHeader bytes that were read.
	  for (int i = 0; i < ICC_PROFILE_HEADER.length; i++) {
		  out.writeByte(ICC_PROFILE_HEADER[i]);
	  }
    out.writeByte(markerSequenceNumber);
    out.writeByte(markerCount);
    out.write(profileData);
  }

  /**
   * buffer must hold at least 16 bytes. The length field at bytes 2 and 3 is skipped.
   */
  public static boolean isICCApp2(byte[] buffer)
  {
    if ((buffer[0] & 0xFF) == 255)
      if ((buffer[1] & 0xFF) == 226)
      {
        int start = 4;
        for (int offset = 0; offset < ICC_PROFILE_HEADER.length; offset++)
        {
          if (buffer[offset + start] != ICC_PROFILE_HEADER[offset]) {
            return false;
          }
        }
        return true;
      }

    return false;
  }

  public String getName()
  {
    return NAME;
  }

  /**
   * Masking maps the signed byte to the range 0 to 255.
   */
  public int getMarkerSequenceNumber() {
    return markerSequenceNumber & 0xFF;
  }

  public int getMarkerCount() {
    return markerCount & 0xFF;
  }

  public byte[] getData() {
    return profileData;
  }
}
