package com.cytania.reader.tools;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;

/**
 * Some static procedures for working with streams
 *  
 */
public class IOUtils extends IOutils {

	/**
	 * Closes source and destination streams from given IOParameterBlock
	 */
	public static void closeStream(IOParameterBlock param) {
		RandomAccessInput in = null;
		try{
			in = param.getSourceStream();
		}catch(Throwable e){
			Debug.print(e);
		}
		RandomAccessOutput out = null;
		try{
			out = param.getDestinationStream();
		}catch(Throwable e){
			Debug.print(e);
		}
		closeStream(in);		
		closeStream(out);				
	}
}
