/*
 * Smooths each channel of the source with an edge-preserving weighted mean. Each output sample
 * averages its (2·radius+1)-square neighbourhood, weighting every neighbour by a normalized
 * Gaussian spatial kernel times a factor that depends on how far its value is from the centre
 * value. The constructor builds these weight tables once, and createTile slides a window along
 * every row of each source channel, writing one mean per pixel.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.FloatMatrix;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class AdaptiveSmoothOp extends SingleSourceImageOp {
	int threshold;
	int radius;
	FloatMatrix gaussianMatrix;
	double[] logWeights;
	float[][] spatialKernel;
	float gaussianRow[];
	float distanceMatrix[][];

	public AdaptiveSmoothOp(TiledImage source, int threshold, int radius) {
		super(source);
		// The source tile is widened by radius on every side so a window centred on an edge pixel
		// still has a full neighbourhood.
		addInsets(new Insets(radius, radius, radius, radius));
		this.threshold = threshold;
		this.radius = radius;
		gaussianMatrix = MatrixFactory.createGaussianMatrix(radius);
		float s2 = (float) gaussianMatrix.sum();
		spatialKernel = gaussianMatrix.get2dMatrix();
		// Dividing each entry by the matrix sum makes the spatial kernel sum to 1.
		for (int i = 0; i < spatialKernel.length; i++) {
			float[] r = spatialKernel[i];
			for (int j = 0; j < r.length; j++) {
				r[j] /= s2;
			}
		}
		gaussianRow = new float[513];
		MatrixFactory.fillGaussianRow(gaussianRow, 0);
		logWeights = new double[256];
		// Indexed by the absolute sample difference d from 0 to 255. From d=3 upward,
		// ln(5+d)/√(5+d) falls as d grows: d=0 gives about 0.72 and d=95 gives ln100/10 ≈ 0.46, so
		// neighbours with very different values count less.
		for (int i = 0; i < logWeights.length; i++) {
			logWeights[i] = Math.log(5 + i) / Math.sqrt(5 + i);
		}
		int kernelSize = radius + radius + 1;
		distanceMatrix = buildDistanceMatrix(kernelSize);
	}

	private float[][] buildDistanceMatrix(int kernelSize) {
		float distanceMatrix[][] = new float[kernelSize][kernelSize];
		int cx = radius;
		int cy = radius;
		for (int y = 0; y < kernelSize; y++) {
			for (int x = 0; x < kernelSize; x++) {
				int xx = x - cx;
				int yy = y - cy;
				distanceMatrix[y][x] = (float) Math.sqrt(xx * xx + yy * yy);
			}
		}
		return distanceMatrix;
	}

	@Override
	public TileInfo createTile(TileInfo[] src, int tx, int ty) {
		TileInfo ti = createEmptyTile(tx, ty);
		TileInfo ti0 = src[0];
		int height = imageBounds.tileHeight;
		int width = imageBounds.tileWidth;
		for (int ch = 0; ch < colorInfo.samplesPerPixel; ch++) {
			ChannelInfo ch1 = ti0.getChannel(ch);
			ChannelInfo cho = ti.getChannel(ch);
			int T = threshold;
			int kernelSize = radius + radius + 1;
			SlidingView view = new SlidingView.HSView(ch1, 0, 0, kernelSize);
			try {
				for (int y = 0; y < height; y++) {
					view.reset(0, y);
					for (int x = 0; x < width; x++) {
						// Centre sample of the window; each neighbour's weight depends on its
						// difference from this value.
						int ves = view.view[radius][radius];
						double sum = 0;
						double sumk = 0;
						for (int yy = 0; yy < kernelSize; yy++) {
							for (int xx = 0; xx < kernelSize; xx++) {
								int ve = view.view[yy][xx];
								double k = spatialKernel[yy][xx] * logWeights[Math.abs(ves - ve)];
								sumk += k;
								sum += k * ve;
							}
						}
						// Dividing by the summed weights turns the weighted sum into a mean that
						// lies within the range of the neighbour values.
						cho.setSample(sum / sumk, x, y);
						// Shifts the window one pixel right; view.reset repositions it at the
						// start of each row.
						view.move();
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return ti;
	}
}
