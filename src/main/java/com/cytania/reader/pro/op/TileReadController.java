package com.cytania.reader.pro.op;

/**
 * Provides methods to control the tile read process.
 */
public interface TileReadController {

	/**
	 * Starts computing tiles.
	 * 
	 * @param startWorking
	 *            whether to start working
	 */
	void computeTiles(boolean startWorking);

	/**
	 * @return the maximum processing time.
	 */
	int getMaxProcessingTime();

	/**
	 * Set the maximum processing time to allow.
	 * 
	 * @param maxProcessingTime
	 *            the maximum processing time.
	 */
	void setMaxProcessingTime(int maxProcessingTime);

	/**
	 * Breaks off the running work.
	 */
	void breakWork();

	/**
	 * Destroys this controller.
	 */
	void destroy();

}
