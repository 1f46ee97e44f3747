/*
 * Contract for the component that holds the working image. It covers loading, zoom and drag
 * updates, undo, per-pixel reads and writes to output or displayed images, and merging of a paint
 * layer. It also defines start and stop hooks around effect processing.
 */
package gui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

public interface AbstractPicContainer {

	public void updateSize(long zoom);

	public void repaintFrame();

	public void updateDrag(Point pickedFrom, Point releasedTo);

	public boolean undo();

	public int[] startProcessing();

	public void loadImage(URL url);

	public void stopProcessing();

	public File loadImage(String fileName);

	public Color getSelectedColor(Point selPoint);

	public int[] getRGB(int x, int y);

	public void writeRGB_Output(int x, int y, int[] rgb);

	public void writeRGB_Displayed(int x, int y, int[] rgb);
	
	/**
	 * Images are exposed as Object, leaving the concrete image type to the implementation.
	 */
	public Object getImage();
	
	public Object getBackImage();
	public void mergePaintImage();
	public Object getPaintImage();
	
	public void stopProcessing(Object processedImage);

	
	public void setCenter(Point pickedFrom);

	public void setNewImage(Image loadedImage);

	public void writeRGB(BufferedImage image, int x, int y, int[] argb);

	public void dropUndo();
}
