/*
 * Encodes a TiledImage as a baseline JPEG in horizontal strips 16 rows tall. encodeImage renders
 * each strip through DCT_Utils, in CMYK or not depending on saveInCmyk, and feeds the strips in
 * order to a HuffmanEncoderPassthrough. Before any pixel data, writeHeaders builds and writes the
 * marker sequence up to the first SOS and gives the encoder its tables, components and scan. It
 * also points the encoder at the returned stream, so it must run before the first encodeImage0
 * call.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Hashtable;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.reader.jpeg.enc.DefaultHT;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOIMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessOutput;

import java.io.IOException;
import java.io.OutputStream;

public class SaveAsJpegOp {
	TiledImage tiledImage;
	/**
	 * Chooses createCmykImage over createImage for every strip; false unless setSaveInCmyk is
	 * called.
	 */
	boolean saveInCmyk;

	public SaveAsJpegOp(TiledImage tiledImage) {
		this.tiledImage = tiledImage;
	}

	/**
	 * The first strip is rendered before the headers because writeHeaders reads its quantization
	 * tables, component count and component specification. Example: a height of 40 gives rows =
	 * (40 + 15) / 16 = 3, with strips starting at y = 0, 16 and 32. The loops therefore start at
	 * 1, since strip 0 is already encoded.
	 */
	public void encodeImage(IOParameterBlock pb, Marker[] headers, int priority) throws IOException {
		boolean debug = TiledImageOp.debugMode;
		ImageBounds ib = tiledImage.getImageBounds();
		DCTImage img = null;
		if (saveInCmyk) {
			img = DCT_Utils.createCmykImage(tiledImage, 0, 0, ib.width, 16, priority);
			if (debug) {
				img = DCT_Utils.createImage(tiledImage, 0, 0, ib.width, 16, priority);
			}
		} else {
			img = DCT_Utils.createImage(tiledImage, 0, 0, ib.width, 16, priority);
		}
		HuffmanEncoderPassthrough h = new HuffmanEncoderPassthrough();
		// With optimizehuffman set to true, the DHT and DQT markers are written and not just
		// handed to the encoder.
		OutputStream os = writeHeaders(h, pb, headers, img, ib.width, ib.height, false, true);
		h.encodeImage0(img);
		// the image is encoded in strips of 16 lines
		int rows = (ib.height + 15) / 16;
		if (saveInCmyk) {
			for (int i = 1; i < rows; i++) {
				DCTImage img1 = DCT_Utils.createCmykImage(tiledImage, 0, i * 16, ib.width, 16, priority);
				Debug.println(i + "");
				img1.drawImage(img, 0, 0);
				h.encodeImage0(img);
			}
		} else {
			for (int i = 1; i < rows; i++) {
				DCTImage img1 = DCT_Utils.createImage(tiledImage, 0, i * 16, ib.width, 16, priority);
				Debug.println(i + "");
				img1.drawImage(img, 0, 0);
				h.encodeImage0(img);
			}
		}
		// The encoder is finished before the stream that writeHeaders returned is closed.
		h.finish();
		os.close();
	}

	public boolean isSaveInCmyk() {
		return saveInCmyk;
	}

	public void setSaveInCmyk(boolean saveInCmyk) {
		this.saveInCmyk = saveInCmyk;
	}

	/**
	 * Writes the markers and returns the stream the encoder was bound to. The list starts with
	 * SOI, then holds the caller's headers in their given order, then a default for each of DHT,
	 * DQT, SOF and SOS that the headers lack.
	 */
	static OutputStream writeHeaders(HuffmanEncoderPassthrough hen, IOParameterBlock ipb, Marker[] headers, DCTImage img,
			int outw, int outh, boolean subsampling, boolean optimizehuffman) throws IOException {
		boolean debug = TiledImageOp.debugMode;
		RandomAccessOutput output = ipb.getDestinationStream();
		Vector temp = new Vector();
		temp.add(new SOIMarker());

		Hashtable markers = new Hashtable();
		collectMarkers(headers, markers, temp);
		// A default DHT is appended to the list but not kept in DHT, which stays null here.
		DHTMarker DHT = (DHTMarker) markers.get(stringTable[5]);
		if (DHT == null) {
			temp.add(DefaultHT.createDHTMarker());
		}
		DQTMarker DQT = (DQTMarker) markers.get(stringTable[2]);
		if (DQT == null) {
			DQT = new DQTMarker(img.getQuantizationTables());
			temp.add(DQT);
		}
		// After this block and the next one, SOF and SOS are non-null, either taken from the
		// headers or freshly built.
		SOFMarker SOF = (SOFMarker) markers.get(stringTable[4]);
		if (SOF == null) {
			// baseline frame, 8 bit precision
			SOF = new SOFMarker(192, 8, outh, outw, img.getNf(), img.getComponentSpecification());
			temp.add(SOF);
		}
		SOSMarker SOS = (SOSMarker) markers.get(stringTable[3]);
		if (SOS == null) {
			// Throws for component counts other than 1, 3 or 4.
			SOS = createSosMarker(img.getNf());
			temp.add(SOS);
		}
		Marker[] m = new Marker[temp.size()];
		temp.toArray(m);
		Marker[] tmp = m;
		boolean optimize = false;
		if (optimize) {
			hen.putComponents((SOFMarker) findMarker(tmp, stringTable[4]));

			if (SOS == null) {
				SOS = (SOSMarker) findMarker(tmp, stringTable[3]);
				hen.setSOS(SOS);
			}
			hen.makeStats(img);

			if (debug) {
				ObjectStack.SObject.counter++;
				hen.setOptimizeTables(false);
			}
		} else {
			hen.setOptimizeTables(false);
		}
		int c = m.length;
		boolean writeSOS = false;
		boolean dhtSeen = false;
		// markers after the first SOS are not written
		for (int i = 0; i < c; i++) {
			if (writeSOS) {
				break;
			}
			Marker s = m[i];
			switch (s.getTag()) {
			case 196: // DHT
				dhtSeen = true;
				if (optimize) {
					DHT = new DHTMarker();
					HuffmanTable[][] hts = hen.getHuffmanTables();
					for (int j = 0; j < hts.length; j++) {
						for (int k = 0; k < hts[j].length; k++) {
							HuffmanTable huffmantable = hts[j][k];
							if (huffmantable.length > 0 && DHT.getTable(huffmantable.Tc, huffmantable.Th) == null) {
								DHT.addTable(huffmantable);
							}
						}
					}
					hen.putTables(DHT);
					if (optimizehuffman) {
						DHT.writeMarker(output);
					}
					break;
				}
				// Tables from a listed DHT always reach the encoder, but they are written only
				// when optimizehuffman is true.
				hen.putTables((DHTMarker) s);
				if (!optimizehuffman) {
					break;
				}
				s.writeMarker(output);
				break;

			case 192: // SOF markers
			case 193:
			case 194:
			case 195:
			case 197:
			case 198:
			case 199:
			case 201:
			case 202:
			case 203:
			case 205:
			case 206:
			case 207:
				// no DHT before the frame header: emit tables first
				if (!dhtSeen) {
					if (optimize) {
						DHT = new DHTMarker();
						HuffmanTable[][] hts = hen.getHuffmanTables();
						for (int j = 0; j < hts.length; j++) {
							for (int k = 0; k < hts[j].length; k++) {
								HuffmanTable huffmantable = hts[j][k];
								if (huffmantable.length > 0 && DHT.getTable(huffmantable.Tc, huffmantable.Th) == null) {
									DHT.addTable(huffmantable);
								}
							}
						}
						hen.putTables(DHT);
						if (optimizehuffman) {
							DHT.writeMarker(output);
						}
					} else {
						DHTMarker defaultDht = DefaultHT.createDHTMarker();
						hen.putTables(defaultDht);
						if (optimizehuffman) {
							defaultDht.writeMarker(output);
						}
					}
				}
				// The SOF variable, supplied or built, is written in place of s, and its
				// components go to the encoder.
				if (SOF != null) {
					hen.putComponents(SOF);
					SOF.writeMarker(output);
					break;
				}
				SOF = resizeFrame((SOFMarker) s, img);
				hen.putComponents((SOFMarker) s);
				SOF.writeMarker(output);
				break;

			case 218: // SOS
				// The SOS variable is written in place of s. After that, writeSOS ends the loop,
				// so any later markers are dropped.
				if (SOS != null) {
					hen.setSOS(SOS);
					SOS.writeMarker(output);
					if (debug) {
						hen.setSOS((SOSMarker) s);
						s.writeMarker(output);
					}
				} else {
					hen.setSOS((SOSMarker) s);
					s.writeMarker(output);
				}
				writeSOS = true;
				break;

			// Quantization tables are only written, never passed to the encoder.
			case 219: // DQT
				if (optimizehuffman) {
					s.writeMarker(output);
				}
				break;

			case 221: // DRI is not copied
				break;

			default:
				s.writeMarker(output);
				break;
			}
		}

		// The destination is wrapped in a ClosingByteStream with a 4000-byte size and a drain
		// listener over a 4000-byte array. The encoder writes its entropy-coded data there.
		byte[] d2 = new byte[4000];
		ClosingByteStream cbs = new ClosingByteStream(4000, new StreamDrainListener(d2, output), output);
		hen.setOutput(cbs);
		return cbs;
	}

	/**
	 * Holds six strings used as marker names for lookups, and entry 0 as the prefix of the error
	 * message in createSosMarker.
	 */
	private static final String stringTable[];

	static {
		stringTable = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Removes the XOR mask from a stored string.
	 */
	private static String decode(String s) {
		// Each character is XORed with a key picked by its position modulo 5, in the cycle 92, 12,
		// 3, 10, 87. Example: index 7 gives 7 % 5 = 2, so the key is 3.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 10;
				break;
			default:
				key = 87;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// The result is interned because collectMarkers compares names against stringTable[1] by
		// reference.
		return new String(cs).intern();
	}

	/**
	 * Null input adds nothing. When names repeat, the later marker replaces the earlier one in the
	 * hashtable, but both stay in the output list. Markers named stringTable[1] are skipped unless
	 * debug mode is on.
	 */
	private static void collectMarkers(Marker[] mincoming, Hashtable markers, Vector out) {
		boolean debug = TiledImageOp.debugMode;
		if (mincoming == null)
			return;
		for (int i = 0; i < mincoming.length; i++) {
			String name = mincoming[i].getName();
			if (name != stringTable[1] || debug) {
				markers.put(name, mincoming[i]);
				out.add(mincoming[i]);
			}
		}
	}

	/**
	 * Component ids run from 1 to nf. With three components, component 1 uses table 0 and
	 * components 2 and 3 use table 1. With one or four components, every component uses table 0.
	 */
	static SOSMarker createSosMarker(int nf) {
		switch (nf) {
		case 1:
			return new SOSMarker(nf, new byte[] { 1 }, new byte[1], new byte[1]);

		case 3:
			return new SOSMarker(nf, new byte[] { 1, 2, 3 }, new byte[] { 0, 1, 1 }, new byte[] { 0, 1, 1 });

		case 4:
			return new SOSMarker(nf, new byte[] { 1, 2, 3, 4 }, new byte[4], new byte[4]);
		}
		throw new RuntimeException(stringTable[0] + nf);
	}

	/**
	 * Returns the first marker whose name equals id, or null if none matches.
	 */
	static Marker findMarker(Marker[] ms, String id) {
		for (int i = 0; i < ms.length; i++) {
			Marker m = ms[i];
			if (m.getName().equals(id))
				return m;
		}
		return null;
	}

	/**
	 * Rebuilds the frame only when its MCU count per row or column differs from the image's value
	 * by more than one. Example: 40 against 38 rebuilds the width via mcuToPixelH, while 40
	 * against 39 keeps SOF.getX().
	 */
	private static SOFMarker resizeFrame(SOFMarker SOF, DCTImage img) {
		int mcuw = (SOF.getMCUsInRow());
		int mcuh = (SOF.getMCUsInColumn());
		boolean changedw = Math.abs((mcuw) - img.getImageWidth()) > 1;
		boolean changedh = Math.abs((mcuh) - img.getImageHeight()) > 1;
		if (changedw || changedh) {
			ComponentSpecification[] components = new ComponentSpecification[SOF.getNf()];
			for (int i = 0; i < components.length; i++) {
				ComponentSpecification comp = SOF.getComponentSpecification(i);
				// Each new component keeps its id and quantization table selector but takes its
				// sampling factors from the matching image channel.
				components[i] = new ComponentSpecification(comp.Ci, (byte) img.getChannel(i).getMx(), (byte) img
						.getChannel(i).getMy(), comp.Tqi);
			}
			int h = changedh ? img.mcuToPixelV(img.getImageHeight()) : SOF.getY();
			int w = changedw ? img.mcuToPixelH(img.getImageWidth()) : SOF.getX();
			SOF = new SOFMarker(SOF.getTag(), SOF.getSamplePrecision(), h, w, SOF.getNf(), components);
		}
		return SOF;
	}
}
