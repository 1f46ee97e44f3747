/*
 * Models a list of regions of interest, each a shape type, priority, mode and integer rectangle,
 * and moves them between a box stream and memory. The value constructor sizes the box from each
 * region's fixed length. readData parses the count byte and then each region in sequence from the
 * same stream, and writeBox writes the count and regions in that same order.
 */
package com.cytania.reader.jp2.box;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Each ROI description shall be one of rectangular ROI or elliptical 
 */
public class ROI_DescriptionBox extends Box{
	
	public static final int ROI_RECTANGULAR = 0;
	public static final int ROI_ELLIPTICAL = 1;
	
	/**
	 * Region count as one byte; readData widens it with & 0xff, so counts up to 255 read back
	 * correctly.
	 */
	byte roiCount;
	RegionOfInterest[] regions;

	public ROI_DescriptionBox(RegionOfInterest[] regions){
		super(ROI_DescriptionBox.totalLength(regions), Signature.ROI_DESCRIPTION);
		this.regions = regions;
		this.roiCount = (byte) regions.length;
	}
	
	/**
	 * One byte for the count plus 19 per region, so two regions give 39.
	 */
	private static long totalLength(RegionOfInterest[] regions){
		long result = 1;
		for(int i = 0; i < regions.length; i++){
			result += regions[i].length();
		}
		return result;
	}
	
	public ROI_DescriptionBox(IOParameterBlock params) throws IOException{
		super(params);
	}
	
	public ROI_DescriptionBox(IOParameterBlock params, long length) throws IOException{
		super(params, length);
	}
	
	ROI_DescriptionBox(long size, long length, byte[] l, IOParameterBlock params)
			throws IOException {
		super(size, length, l, params);
	}
	
	
	@Override
	protected void readData() throws IOException {
		roiCount = rai.readByte();
		regions = new RegionOfInterest[roiCount & 0xff];
		for(int i = 0; i < regions.length; i++){
			// Every region reads from the box's own stream, so regions are consumed back to back
			// in stored order.
			regions[i] = new RegionOfInterest(new IOParameterBlock(rai));
		}
	}
	
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.writeByte(roiCount);
		for(int i = 0; i < regions.length; i++){
			regions[i].write(out);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.ROI_DESCRIPTION);
	}

	/**
	 * One region record: three single bytes followed by x, y, width and height as 32-bit ints.
	 */
	public static class RegionOfInterest{
		/**
		 * 0 = rectangular
		 * 1 = elliptical
		 */
		byte shapeType;
		byte priority;
		byte mode;
		
		IRectangle bounds;
		
		public RegionOfInterest(boolean elliptical, byte priority, byte mode, IRectangle bounds){
			shapeType = (byte) (elliptical ? ROI_ELLIPTICAL : ROI_RECTANGULAR);
			this.priority = priority;
			this.mode = mode;
			this.bounds = bounds;
		}
		
		public RegionOfInterest(IOParameterBlock params) throws IOException{
			RandomAccessInput rai = params.getSourceStream();
			shapeType = rai.readByte();
			priority = rai.readByte();
			mode = rai.readByte();
			int x = rai.readInt();
			int y = rai.readInt();
			int width = rai.readInt();
			int height = rai.readInt();
			bounds = new IRectangle(x, y, width, height);
		}
		
		public void write(DataOutput out) throws IOException{
			out.writeByte(shapeType);
			out.writeByte(priority);
			out.writeByte(mode);
			out.writeInt(bounds.x);
			out.writeInt(bounds.y);
			out.writeInt(bounds.width);
			out.writeInt(bounds.height);
		}
		
		/**
		 * Must match exactly what write emits and the stream constructor reads, since totalLength
		 * sums it into the box length.
		 */
		public int length(){
			// 3 bytes + 4 ints
			return 19;
		}
	}
}
