package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class SIZMarker extends Marker {

	public static final String NAME;

	int requiredDecoderCapabilities;

	int gridWidth;
	int gridHeight;
	int gridXOffset;
	int gridYOffset;
	int xTileSize;
	int yTileSize;
	int xTileGridOffset;
	int yTileGridOffset;
	
	int componentCount;
	byte[] componentPrecisionAndSign;
	byte[] xRsizI;
	byte[] yRsizI;

	// decodes the marker name
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public SIZMarker(
			int gridWidth, int gridHeight,
			int gridXOffset, int gridYOffset,
			int xTileSize, int yTileSize,
			int xTileGridOffset, int yTileGridOffset,
			byte[] componentPrecisionAndSign, boolean[] isSigned,
			byte[] xRsizI, byte[] yRsizI) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.gridXOffset = gridXOffset;
		this.gridYOffset = gridYOffset;
		this.xTileSize = xTileSize;
		this.yTileSize = yTileSize;
		this.xTileGridOffset = xTileGridOffset;
		this.yTileGridOffset = yTileGridOffset;
		
		this.componentCount = componentPrecisionAndSign.length;
		this.componentPrecisionAndSign = componentPrecisionAndSign;
		this.xRsizI = xRsizI;
		this.yRsizI = yRsizI;
		
		for(int i=0; i<componentPrecisionAndSign.length; i++){
			if(isSigned[i]){
				componentPrecisionAndSign[i] |= 0x80;
			} else{
				componentPrecisionAndSign[i] &= 0x7F;
			}
		}
	}

	public SIZMarker(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	@Override
	public void readMarker() throws IOException {
		ro.seek(offset + 4); // skip marker code & length
		
		requiredDecoderCapabilities = ro.readUnsignedShort(); // Rsiz Required Decoder Capabilities.
		gridWidth = ro.readInt(); // widht of the reference grid (Xsiz)
		gridHeight = ro.readInt(); // height of the reference grid (Ysiz)
		gridXOffset = ro.readInt(); // horizontal offset from the origin of the reference grid to the left side of the image area  (XOsiz)
		gridYOffset = ro.readInt(); // vertical offset from the origin of the reference grid to the top side of the image area (YOsiz)
		xTileSize = ro.readInt(); //Width of one reference tile with respect to the reference grid(XTsiz)
		yTileSize = ro.readInt(); // Height of one reference tile with respect to the reference grid. (YTsiz)
		xTileGridOffset = ro.readInt(); // horizontal offset from the origin of the reference grid to the left side of the first tile (XTOsiz)
		yTileGridOffset = ro.readInt(); // vertical offset from the origin of the reference grid to the top side of the first tile (YTOsiz)
		
		componentCount = ro.readUnsignedShort(); // Number of components in the image (CSiz)
		
		componentPrecisionAndSign = new byte[componentCount];
		xRsizI = new byte[componentCount];
		yRsizI = new byte[componentCount];

		for (int i = 0; i < componentCount; i++) {
			componentPrecisionAndSign[i] = ro.readByte(); // Precision (depth) in bits and sign of the component samples (Ssiz)
			xRsizI[i] = ro.readByte(); // horizontal separation of a sample of ith component with respect to the reference grid (XRsizi)
			yRsizI[i] = ro.readByte(); // vertical separation of a sample of ith component with respect to the reference grid (YRsizi)
		}
	}

	@Override
	protected void writeMarker0(DataOutput out) throws IOException {
		out.write(0xFF);
		out.write(81);
		out.writeShort(38 + 3 * componentCount); // Lsiz
		
		out.writeShort(requiredDecoderCapabilities);
		out.writeInt(gridWidth);
		out.writeInt(gridHeight);
		out.writeInt(gridXOffset);
		out.writeInt(gridYOffset);
		out.writeInt(xTileSize);
		out.writeInt(yTileSize);
		out.writeInt(xTileGridOffset);
		out.writeInt(yTileGridOffset);
		
		out.writeShort(componentCount);
		for (int i = 0; i < componentCount; i++) {
			out.writeByte(componentPrecisionAndSign[i]);
			out.writeByte(xRsizI[i]);
			out.writeByte(yRsizI[i]);
		}
	}

	public int getRequiredDecoderCapabilities() {
		return requiredDecoderCapabilities;
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public int getGridXOffset() {
		return gridXOffset;
	}

	public int getGridYOffset() {
		return gridYOffset;
	}

	public int getXTileSize() {
		return xTileSize;
	}

	public int getYTileSize() {
		return yTileSize;
	}

	public int getXTileGridOffset() {
		return xTileGridOffset;
	}

	public int getYTileGridOffset() {
		return yTileGridOffset;
	}

	public int getComponentCount() {
		return componentCount;
	}

	public int getComponentPrecision(int i) {
		return (componentPrecisionAndSign[i] & 0x7f) + 1;
	}

	public boolean isComponentSamplesSigned(int i){
		if((componentPrecisionAndSign[i] & 0x80) != 0)
			return true;
		return false;
	}
	public int getXRsizI(int i) {
		return xRsizI[i] & 0xFF;
	}

	public int getYRsizI(int i){
		return yRsizI[i];
	}

	@Override
	public String getName() {
		return NAME;
	}
}
