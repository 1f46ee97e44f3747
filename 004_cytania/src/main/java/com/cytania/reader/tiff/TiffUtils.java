/*
 * Splits, merges and edits multi-page TIFF data by walking the chain of image file directories
 * (IFDs). The header word at byte 4 points to the first IFD, and each IFD holds a 2-byte entry
 * count, 12-byte entries and a 4-byte offset to the next IFD, with 0 ending the chain. Writers
 * emit an 8-byte header through writeHeader and pass directories to ImageFileDirectory.saveIFDs,
 * while append, insert and remove patch those next-offset words in place. Chain walkers give
 * markVisited a fresh HashSet per call, so a chain that loops back throws an IOException. Entry
 * edits work on IFDClone copies from toClone, and replaceDirectory carries such a copy up through
 * its parents into the top-level array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ReaderFactory;
import com.cytania.reader.iptc.IPTCEntryCollection;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.buffer.Buffer;
import com.cytania.uio.buffer.DefaultBufferManager;
import com.cytania.uio.buffer.RABufferRO;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.tree.TreeNode;

/**
 * Tiff utils, split, merge and so on
 */
public class TiffUtils extends LicensedBase {
	static {
		// Fills the twelve-slot strings table that the methods below use for the write mode passed
		// to setMode, the format name compared with ReaderFactory.identify, the suffix of split
		// file names and exception messages.
		String[] str = new String[12];
		char[] chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[2] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[3] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[4] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[5] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[6] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[7] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[8] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[9] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[10] = new String(chars).intern();
		chars = "".toCharArray();
		for (int pos = 0, len = chars.length; pos < len; pos++)
			chars[pos] ^= "T\020W59".charAt(pos % 5);
		str[11] = new String(chars).intern();
		TiffUtils.strings = str;
	}

	/**
	 * Writes each top-level IFD of the reader to its own file under the directory new_file, with
	 * its own 8-byte header and the requested byte order. The name is name_base, then idx plus the
	 * page number, then strings[3], so name_base "page" with idx 1 gives page1, page2 and so on.
	 */
	public static void split(TiffReader reader, File new_file, String name_base, int idx, int new_byte_order)
			throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		ImageFileDirectory ifds[] = new ImageFileDirectory[reader.getTopIFDCount()];
		for (int i = 0; i < ifds.length || flag != 0; i++) {
			ifds[i] = reader.getTopLevelIFD(i);
			File file = new File((new StringBuffer()).append(new_file.getAbsolutePath()).append(File.separator)
					.append(name_base).append(idx + i).append(strings[3]).toString());
			if (file.exists()) {
				// FileOutputStream truncates an existing file, leaving it one byte long before it
				// is reopened for random-access writing.
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(0);
				fos.close();
			}
			RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setByteOrder(new_byte_order)
					.setMode(strings[1]).create();
			try {
				writeHeader(out);
				long aoffset[] = new long[1];
				// The IFD is placed at offset 8, directly after the header that writeHeader wrote,
				// which also points to 8.
				ImageFileDirectory.saveIFDs(out, new ImageFileDirectory[] { ifds[i] }, 8L, aoffset);
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Same output as the reader-based split, but takes directories one at a time from an
	 * IFDIterator over the raw stream, so the full directory list is never held. The one-slot
	 * arrays are reused for every page.
	 */
	public static void split(RandomAccessRO ria, File new_file, String name_base, int idx, int new_byte_order)
			throws IOException {
		LicensedBase.checkLicense();
		Enumeration iter = createIfdEnumeration(ria);
		int i = 0;
		ImageFileDirectory ifds[] = new ImageFileDirectory[1];
		long aoffset[] = new long[1];
		int flag = IFDEntryMeta.scrambleFlag;
		// A stream with no IFD produces no files.
		if (flag == 0 && !iter.hasMoreElements())
			return;
		do {
			ImageFileDirectory ifd = (ImageFileDirectory) iter.nextElement();
			File file = new File((new StringBuffer()).append(new_file.getAbsolutePath()).append(File.separator)
					.append(name_base).append(idx + i).append(strings[3]).toString());
			if (file.exists()) {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(0);
				fos.close();
			}
			RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setByteOrder(new_byte_order)
					.setMode(strings[1]).create();
			try {
				writeHeader(out);
				ifds[0] = ifd;
				// Resets the offset slot that the previous page's saveIFDs call filled.
				aoffset[0] = 0L;
				ImageFileDirectory.saveIFDs(out, ifds, 8L, aoffset);
			} finally {
				out.close();
			}
			i++;
		} while (iter.hasMoreElements());
	}

	/**
	 * Opens the source file, checks that ReaderFactory.identify reports the expected format and
	 * delegates to the stream split. Any other format throws IllegalArgumentException naming the
	 * file. The stream is closed in every case.
	 */
	public static void split(File orig, File new_file, String name_base, int idx, int new_byte_order)
			throws IOException {
		RandomAccess ria = null;
		try {
			ria = (RandomAccess) (new UIOStreamBuilder(orig)).create();
			if (strings[2].equals(ReaderFactory.identify(ria))) {
				split(ria, new_file, name_base, idx, new_byte_order);
				if (IFDEntryMeta.scrambleFlag == 0)
					return;
			}
			throw new IllegalArgumentException((new StringBuffer()).append(strings[5]).append(orig.getName())
					.toString());
		} finally {
			IOutils.closeStream(ria);
		}
	}

	public static Enumeration createIfdEnumeration(RandomAccessRO ria) throws IOException {
		return new IFDIterator(ria);
	}

	/**
	 * Writes a new file holding a header and this one IFD at offset 8.
	 */
	public static void saveIFD(ImageFileDirectory ifd, File file, int byteOrder) throws IOException {
		LicensedBase.checkLicense();
		RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setByteOrder(byteOrder).setMode(strings[1])
				.create();
		try {
			writeHeader(out);
			long aoffset[] = new long[1];
			ImageFileDirectory.saveIFDs(out, new ImageFileDirectory[] { ifd }, 8L, aoffset);
		} finally {
			out.close();
		}
	}

	/**
	 * Like the single-IFD save, but writes the whole array as one chain, with aoffset sized to
	 * receive each directory's written offset.
	 */
	public static void saveIFD(ImageFileDirectory aifd[], File file, int byteOrder) throws IOException {
		LicensedBase.checkLicense();
		RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setByteOrder(byteOrder).setMode(strings[1])
				.create();
		long aoffset[] = new long[aifd.length];
		try {
			writeHeader(out);
			ImageFileDirectory.saveIFDs(out, aifd, 8L, aoffset);
		} finally {
			out.close();
		}
	}

	/**
	 * Adds directories to the end of an existing file's chain. They are written at the current
	 * file length, and then the last old IFD's next-offset word is pointed at the first new one.
	 */
	public static void appendIFD(File file, ImageFileDirectory aifd[]) throws IOException {
		LicensedBase.checkLicense();
		RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setMode(strings[1]).create();
		try {
			ImageFileDirectory last = getLastIFD(out);
			long aoffset[] = new long[aifd.length];
			ImageFileDirectory.saveIFDs(out, aifd, file.length(), aoffset);
			// The next-offset word follows the last 12-byte entry. With the last entry at 122, it
			// sits at 134. TIFF offsets are 32-bit, so the long is cast to int.
			out.seek((last.getEntryAt(last.getEntryCount() - 1).getEntryOffset() + 12L));
			out.writeInt((int) aoffset[0]);
		} finally {
			IOutils.closeStream(out);
		}
	}

	/**
	 * Stream variant of appendIFD: the new directories start at out.length(). The caller owns and
	 * closes the stream.
	 */
	public static void appendIFD(RandomAccess out, ImageFileDirectory aifd[]) throws IOException {
		LicensedBase.checkLicense();
		ImageFileDirectory last = getLastIFD(out);
		long aoffset[] = new long[aifd.length];
		ImageFileDirectory.saveIFDs(out, aifd, out.length(), aoffset);
		out.seek((last.getEntryAt(last.getEntryCount() - 1).getEntryOffset() + 12L));
		out.writeInt((int) aoffset[0]);
	}

	/**
	 * Splices directories in so they become entries idx onward of the chain. The new IFDs go to
	 * the end of the file, then the word that pointed to the old IFD at idx is redirected to the
	 * first new IFD. The last new IFD's next-offset then receives the old target. Example: with
	 * idx 0, header byte 4 held 8, it now holds the new IFD's offset, and the last new IFD points
	 * to 8. idx must not exceed the current count, since getIFD returns null past the chain's end.
	 */
	public static void insertIFD(File file, int idx, ImageFileDirectory aifd[]) throws IOException {
		LicensedBase.checkLicense();
		if (idx < 0)
			throw new IOException((new StringBuffer()).append(strings[11]).append(idx).toString());
		RandomAccess out = (RandomAccess) (new UIOStreamBuilder(file)).setMode(strings[1]).create();
		try {
			out.seek(0L);
			// Reads the header first so its offset is available before saveIFDs moves the stream
			// position.
			TiffImageFileHeader tifh = new TiffImageFileHeader(out);
			long aoffset[] = new long[aifd.length];
			ImageFileDirectory.saveIFDs(out, aifd, file.length(), aoffset);
			long pos;
			if (idx > 0) {
				ImageFileDirectory prev = getIFD(idx - 1, out);
				pos = (prev.getEntryAt(prev.getEntryCount() - 1).getEntryOffset() + 12L);
				if (IFDEntryMeta.scrambleFlag != 0)
					pos = tifh.getOffset();
			} else {
				// the offset of the first IFD is stored at position 4 of the header
				pos = 4L;
			}
			out.seek(pos);
			// The old pointer must be read before it is overwritten, because it becomes the tail
			// link of the inserted run.
			int old_offset_value = out.readInt();
			out.seek(pos);
			out.writeInt((int) aoffset[0]);
			ImageFileDirectory aiter = aifd[aifd.length - 1];
			IFDEntry replaced = aiter.getEntryAt(aiter.getEntryCount() - 1);
			out.seek((replaced.getEntryOffset() + 12L));
			out.writeInt(old_offset_value);
		} finally {
			IOutils.closeStream(out);
		}
	}

	/**
	 * Splices the directories into the chain right after the directory named replaced, which keeps
	 * its place. Its next-offset is redirected to the first new IFD, and the last new IFD takes
	 * over the old pointer.
	 */
	public static void insertIFD(RandomAccess out, ImageFileDirectory replaced, ImageFileDirectory aifd[])
			throws IOException {
		LicensedBase.checkLicense();
		long aoffset[] = new long[aifd.length];
		ImageFileDirectory.saveIFDs(out, aifd, out.length(), aoffset);
		long pos = (replaced.getEntryAt(replaced.getEntryCount() - 1).getEntryOffset() + 12L);
		out.seek(pos);
		int old_offset_value = out.readInt();
		out.seek(pos);
		out.writeInt((int) aoffset[0]);
		ImageFileDirectory lastIfd = aifd[aifd.length - 1];
		out.seek((lastIfd.getEntryAt(lastIfd.getEntryCount() - 1).getEntryOffset() + 12L));
		out.writeInt(old_offset_value);
	}

	/**
	 * Unlinks the IFD at idx from the chain without deleting its bytes. For idx above 0, the
	 * previous IFD's next-offset is rewritten to skip it. For idx 0, the header word at byte 4 is
	 * moved to the second IFD.
	 */
	public static void removeIFD(RandomAccess out, int idx) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		LicensedBase.checkLicense();
		if (idx > 0) {
			ImageFileDirectory prev = getIFD(idx - 1, out);
			out.seek(prev.getNextIFDoffset());
			// Reads the directory being removed, which lies at the previous IFD's next offset.
			ImageFileDirectory next = new ImageFileDirectory(out, prev.getByteOrder());
			// When the removed IFD was the last one, the previous IFD becomes the end of the chain
			// and gets a 0 next-offset.
			if (next.getNextIFDoffset() == 0L) {
				// Position of the previous IFD's next-offset word: its start, plus the 2-byte
				// count, plus 12 bytes per entry.
				out.seek(prev.getIfdOffset() + 2L + prev.getEntryCount() * 12);
				out.writeInt(0);
				if (flag == 0)
					return;
			}
			out.seek(prev.getIfdOffset() + 2L + prev.getEntryCount() * 12);
			out.writeInt((int) next.getNextIFDoffset());
			if (flag == 0)
				return;
		}
		ImageFileDirectory fr_ifd = getIFD(idx, out);
		long fr_offset = fr_ifd.getNextIFDoffset();
		// The first IFD cannot be removed when it is the only one, because the header must point
		// to some IFD.
		if (fr_offset == 0L)
			throw new IOException(strings[6]);
		out.seek(4L);
		out.writeInt((int) fr_offset);
	}

	/**
	 * Follows next offsets from the header until one is 0, then reads the directory at the last
	 * offset seen. A stream that ReaderFactory.identify does not report as the expected format
	 * gets an IOException.
	 */
	public static ImageFileDirectory getLastIFD(RandomAccessRO ria) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			TiffImageFileHeader header = new TiffImageFileHeader(ria);
			long offset = header.getOffset();
			HashSet visited = new HashSet();
			do {
				long next_offset;
				markVisited(visited, offset);
				ria.seek(offset);
				int tag_count = ria.readUnsignedShort();
				// Skips the entries to reach the next-offset word. For example, an IFD at 8 with
				// 10 entries has that word at 8 + 2 + 120 = 130.
				ria.seek(offset + 2L + tag_count * 12);
				next_offset = ria.readInt();
				if (next_offset == 0L) {
					if (flag == 0)
						break;

					continue;
				}
				offset = next_offset;
			} while (flag == 0);
			ria.seek(offset);
			return new ImageFileDirectory(ria, header.getByteOrder());
		} else {
			throw new IOException(strings[4]);
		}
	}

	/**
	 * Merges the valid input files into new_file. A null target throws NullPointerException, and a
	 * target that also appears among the inputs throws IllegalArgumentException, because it would
	 * be read and written at once. Null, unreadable or unidentified inputs are dropped by
	 * openValidFiles. Output and inputs are closed in the finally block.
	 */
	public static void merge(File new_file, File files[]) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		LicensedBase.checkLicense();
		if (new_file == null)
			throw new NullPointerException(strings[9]);
		for (int i = 0; i < files.length || flag != 0; i++) {
			if (new_file.equals(files[i]))
				throw new IllegalArgumentException(strings[10]);
		}
		RandomAccess out = null;
		RandomAccessRO inputs[] = openValidFiles(files);
		try {
			out = (RandomAccess) (new UIOStreamBuilder(new_file)).setMode(strings[1]).create();
			// Validation is off because openValidFiles already filtered the inputs.
			mergeInto(out, inputs, false);
		} finally {
			IOutils.closeStream(out);
			if (inputs != null) {
				for (int k = 0; k < inputs.length || (flag != 0 && k == 0); k++)
					IOutils.closeStream(inputs[k]);
			}
		}
	}

	/**
	 * Same merge as the file variant, writing to an OutputStream wrapped as random-access output.
	 * A null stream throws NullPointerException.
	 */
	public static void merge(OutputStream bos, File files[]) throws IOException {
		LicensedBase.checkLicense();
		if (bos == null)
			throw new NullPointerException(strings[0]);
		RandomAccess out = null;
		RandomAccessRO inputs[] = openValidFiles(files);
		try {
			out = (RandomAccess) (new UIOStreamBuilder(bos)).setMode(strings[1]).create();
			mergeInto(out, inputs, false);
		} finally {
			IOutils.closeStream(out);
			if (inputs != null) {
				for (int k = 0; k < inputs.length || (IFDEntryMeta.scrambleFlag != 0 && k == 0); k++)
					IOutils.closeStream(inputs[k]);
			}
		}
	}

	/**
	 * Merges in-memory TIFF byte arrays, with openValidBytes dropping null or unidentified arrays.
	 */
	public static void merge(OutputStream bos, byte data[][]) throws IOException {
		LicensedBase.checkLicense();
		if (bos == null)
			throw new NullPointerException(strings[0]);
		RandomAccess out = null;
		RandomAccessRO inputs[] = openValidBytes(data);
		try {
			out = (RandomAccess) (new UIOStreamBuilder(bos)).setMode(strings[1]).create();
			mergeInto(out, inputs, false);
		} finally {
			IOutils.closeStream(out);
			if (inputs != null) {
				for (int k = 0; k < inputs.length || (IFDEntryMeta.scrambleFlag != 0 && k == 0); k++)
					IOutils.closeStream(inputs[k]);
			}
		}
	}

	/**
	 * Public stream merge. Unlike the file and byte variants, it filters the caller's inputs here,
	 * and it closes neither the output nor the inputs.
	 */
	public static void merge(RandomAccess out, RandomAccessRO inputs[]) throws IOException {
		mergeInto(out, inputs, true);
	}

	/**
	 * If the output already identifies as the expected format, each input's IFDs are appended
	 * after its last IFD. If it identifies as any other format, nothing is written. If it
	 * identifies as nothing and holds fewer than 8 bytes, a fresh header is written and the inputs
	 * follow it. A null format on output of 8 or more bytes writes nothing. Each saveIFDs call
	 * returns the offset where the next input continues, and the boolean marks the final input.
	 */
	private static void mergeInto(RandomAccess out, RandomAccessRO inputs[], boolean validate) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		if (validate)
			inputs = filterValid(inputs);
		String format = ReaderFactory.identify(out);
		if (format != null) {
			if (!strings[2].equals(format))
				return;
			// link the last IFD of the existing tiff to the end of the stream
			ImageFileDirectory last = getLastIFD(out);
			// The next-offset word is the last 4 bytes of the IFD's byte range.
			long next_offset_pos = (last.getIfdOffset() + last.getIfdLength()) - 4L;
			long next_offset = out.length();
			out.seek(next_offset_pos);
			out.writeInt((int) next_offset);
			for (int j = 0; j < inputs.length || (flag != 0 && j == 0); j++) {
				RandomAccessRO ria = inputs[j];
				next_offset = ImageFileDirectory.saveIFDs(out, new IFDIterator(ria), next_offset,
						j == inputs.length - 1);
			}
			if (flag == 0)
				return;
		}
		if (out.length() < 8L) {
			// empty output: write a new header first
			RandomAccessRO ria = inputs[0];
			ria.seek(0L);
			out.seek(0L);
			writeHeader(out);
			long next_offset = ImageFileDirectory.saveIFDs(out, new IFDIterator(ria), 8L, inputs.length == 1);
			for (int i = 1; i < inputs.length || (flag != 0 && i == 1); i++) {
				RandomAccessRO ria1 = inputs[i];
				next_offset = ImageFileDirectory.saveIFDs(out, new IFDIterator(ria1), next_offset,
						i == inputs.length - 1);
			}
		}
	}

	/**
	 * Opens every non-null file and keeps the ones ReaderFactory.identify accepts. Rejected or
	 * failing streams are closed, and failures are printed, not thrown. When every file is kept,
	 * the working array is returned as is. Otherwise the first count slots are copied into an
	 * exact-size array, so the result never holds null gaps.
	 */
	private static RandomAccessRO[] openValidFiles(File files[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		int count = 0;
		RandomAccessRO opened[] = new RandomAccessRO[files.length];
		for (int j = 0; j < files.length || (flag != 0 && j == 0); j++) {
			File f = files[j];
			if (f != null) {
				RandomAccessRO ria = null;
				try {
					ria = (new UIOStreamBuilder(f)).create();
					if (strings[2].equals(ReaderFactory.identify(ria))) {
						opened[count++] = ria;
						if (flag != 0)
							IOutils.closeStream(ria);
					} else {
						IOutils.closeStream(ria);
					}
				} catch (IOException e) {
					IOutils.closeStream(ria);
					e.printStackTrace();
				}
			}
		}
		if (count == files.length)
			return opened;
		RandomAccessRO ret[] = new RandomAccessRO[count];
		for (int k = 0; k < ret.length || flag != 0; k++)
			ret[k] = opened[k];
		return ret;
	}

	/**
	 * Byte-array counterpart of openValidFiles, with the same skipping, closing and compaction
	 * rules.
	 */
	private static RandomAccessRO[] openValidBytes(byte data[][]) {
		int flag = IFDEntryMeta.scrambleFlag;
		int count = 0;
		RandomAccessRO opened[] = new RandomAccessRO[data.length];
		for (int j = 0; j < data.length || (flag != 0 && j == 0); j++) {
			byte ab[] = data[j];
			if (ab != null) {
				RandomAccessRO ria = null;
				try {
					ria = (new UIOStreamBuilder(ab)).create();
					if (strings[2].equals(ReaderFactory.identify(ria))) {
						opened[count++] = ria;
						if (flag != 0)
							IOutils.closeStream(ria);
					} else {
						IOutils.closeStream(ria);
					}
				} catch (IOException e) {
					IOutils.closeStream(ria);
					e.printStackTrace();
				}
			}
		}
		if (count == data.length)
			return opened;
		RandomAccessRO ret[] = new RandomAccessRO[count];
		for (int k = 0; k < ret.length || flag != 0; k++)
			ret[k] = opened[k];
		return ret;
	}

	/**
	 * Keeps the non-null inputs that identify as the expected format. Rejected streams are not
	 * closed here, since the caller still owns them.
	 */
	private static RandomAccessRO[] filterValid(RandomAccessRO inputs[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		int count = 0;
		RandomAccessRO valid[] = new RandomAccessRO[inputs.length];
		for (int i = 0; i < inputs.length || flag != 0; i++) {
			if (inputs[i] != null) {
				RandomAccessRO ria = inputs[i];
				if (strings[2].equals(ReaderFactory.identify(ria)))
					valid[count++] = ria;
			}
		}
		if (count == inputs.length)
			return valid;
		RandomAccessRO ret[] = new RandomAccessRO[count];
		for (int k = 0; k < ret.length; k++)
			ret[k] = valid[k];
		return ret;
	}

	/**
	 * Returns the IFD at the zero-based position idx in the top-level chain. It walks next offsets
	 * from the header and returns null when the chain ends first. A negative idx therefore walks
	 * the whole chain and returns null.
	 */
	public static ImageFileDirectory getIFD(int idx, RandomAccessRO ria) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			TiffImageFileHeader header = new TiffImageFileHeader(ria);
			long offset = header.getOffset();
			int counter = -1;
			HashSet visited = new HashSet();
			do {
				counter++;
				markVisited(visited, offset);
				ria.seek(offset);
				// The stream is positioned at the IFD start, which is where the ImageFileDirectory
				// constructor reads from.
				if (counter == idx)
					return new ImageFileDirectory(ria, header.getByteOrder());
				int tag_count = ria.readUnsignedShort();
				ria.seek(offset + 2L + tag_count * 12);
				long next_offset = ria.readInt();
				if (next_offset == 0L && flag == 0)
					return null;
				offset = next_offset;
			} while (flag == 0);
			return null;
		} else {
			throw new IOException(strings[4]);
		}
	}

	/**
	 * Sizes the result with countIFDs, then walks the chain a second time to read each directory.
	 */
	public static ImageFileDirectory[] getIFDs(RandomAccessRO ria) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			TiffImageFileHeader header = new TiffImageFileHeader(ria);
			long offset = header.getOffset();
			ImageFileDirectory ifds[] = new ImageFileDirectory[countIFDs(ria, header)];
			int counter = -1;
			HashSet visited = new HashSet();
			do {
				counter++;
				markVisited(visited, offset);
				ria.seek(offset);
				ifds[counter] = new ImageFileDirectory(ria, header.getByteOrder());
				// Seeks back to the IFD start, because reading the directory moved the position
				// away from the entry count.
				ria.seek(offset);
				int tag_count = ria.readUnsignedShort();
				ria.seek(offset + 2L + tag_count * 12);
				long next_offset = ria.readInt();
				if (next_offset == 0L) {
					if (flag == 0)
						break;

					continue;
				}
				offset = next_offset;
			} while (flag == 0);
			return ifds;
		} else {
			throw new IOException(strings[4]);
		}
	}

	/**
	 * Walks the chain once and, for each IFD i, fills every slot j whose requested index equals i.
	 * Duplicate indexes each get their own directory object, and indexes past the chain's end
	 * leave null slots. The walk stops at a 0 next-offset.
	 */
	public static ImageFileDirectory[] getIFDs(RandomAccessRO ria, int indexes[]) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			TiffImageFileHeader header = new TiffImageFileHeader(ria);
			long offset = header.getOffset();
			ImageFileDirectory ifds[] = new ImageFileDirectory[indexes.length];
			int i = -1;
			HashSet visited = new HashSet();
			while (true) {
				i++;
				markVisited(visited, offset);
				ria.seek(offset);
				for (int j = 0;; j++) {
					int index;
					if (j < indexes.length || (flag != 0 && j == 0)) {
						index = indexes[j];
					} else {
						// all requested indexes checked, go on with the next IFD
						ria.seek(offset + 2L + ria.readUnsignedShort() * 12);
						long next_offset = ria.readInt();
						if (flag == 0) {
							if (next_offset == 0L)
								return ifds;
							offset = next_offset;
							break;
						}
						index = next_offset < 0L ? -1 : next_offset == 0L ? 0 : 1;
					}
					if (index == i) {
						ifds[j] = new ImageFileDirectory(ria, header.getByteOrder());
						// Restores the position so later matches and the count read start at the
						// IFD again.
						ria.seek(offset);
					}
				}
			}
		} else {
			throw new IOException(strings[4]);
		}
	}

	/**
	 * Counts the top-level IFDs by following next offsets until 0. The first IFD counts even
	 * before its next offset is read, so a valid stream reports at least 1.
	 */
	public static int getIFDCount(RandomAccessRO ria) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			TiffImageFileHeader header = new TiffImageFileHeader(ria);
			long offset = header.getOffset();
			int counter = 0;
			HashSet visited = new HashSet();
			do {
				counter++;
				markVisited(visited, offset);
				ria.seek(offset);
				int tag_count = ria.readUnsignedShort();
				ria.seek(offset + 2L + tag_count * 12);
				long next_offset = ria.readInt();
				if (next_offset == 0L) {
					if (flag == 0)
						break;

					continue;
				}
				offset = next_offset;
			} while (flag == 0);
			return counter;
		} else {
			throw new IOException(strings[8]);
		}
	}

	/**
	 * Same count as getIFDCount, but uses a header the caller has already read instead of parsing
	 * it again.
	 */
	private static int countIFDs(RandomAccessRO ria, TiffImageFileHeader tiff_header) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		String format = ReaderFactory.identify(ria);
		if (strings[2].equals(format)) {
			ria.seek(0L);
			long offset = tiff_header.getOffset();
			int counter = 0;
			HashSet visited = new HashSet();
			do {
				counter++;
				markVisited(visited, offset);
				ria.seek(offset);
				int tag_count = ria.readUnsignedShort();
				ria.seek(offset + 2L + tag_count * 12);
				long next_offset = ria.readInt();
				if (next_offset == 0L) {
					if (flag == 0)
						break;

					continue;
				}
				offset = next_offset;
			} while (flag == 0);
			return counter;
		} else {
			throw new IOException(strings[8]);
		}
	}

	/**
	 * Estimates the byte length of the TIFF data as the largest end position referenced by any
	 * top-level IFD. Each getIFD call walks the chain from the header again, so n directories cost
	 * about n²/2 hops.
	 */
	public static int getTiffLength(RandomAccessRO ria) throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		int len = 0;
		int count = getIFDCount(ria);
		for (int i = 0; i < count || flag != 0; i++) {
			ImageFileDirectory ifd = getIFD(i, ria);
			len = Math.max(len, maxExtent(ifd));
		}
		return len;
	}

	// furthest byte position referenced by the IFD, its entries, image data and sub IFDs
	private static int maxExtent(ImageFileDirectory ifd) {
		int flag = IFDEntryMeta.scrambleFlag;
		int len = 0;
		int count = ifd.getEntryCount();
		for (int i = 0; i < count || flag != 0; i++) {
			IFDEntry entry = ifd.getEntryAt(i);
			if (!entry.isOffset()) {
				// An entry whose value fits inline ends 12 bytes after its own start.
				len = Math.max(len, (int) entry.getEntryOffset() + 12);
			} else {
				int extent = entry.getFieldLength();
				// An entry with an external value ends at valueOffset plus fieldLength, for
				// example 300 + 40 = 340.
				len = Math.max(len, extent + (int) entry.getValueOffset());
				int type = entry.getType();
				// Entries matched against the strip-offset and tile-offset tags also cover their
				// data blocks, each ending at offset plus byte count. A strip at 1000 holding 500
				// bytes reaches 1500.
				if (type == IFDEntryMeta.STRIP_OFFSETS.getTag()) {
					int offsets[] = ifd.getStripOffsets();
					int counts[] = ifd.getStripByteCounts();
					for (int j = 0; j < counts.length || flag != 0; j++) {
						int count1 = counts[j];
						len = Math.max(len, count1 + offsets[j]);
					}
				} else if (type == IFDEntryMeta.TILE_OFFSETS.getTag()) {
					int offsets[] = ifd.getTileOffsets();
					int counts[] = ifd.getTileByteCounts();
					for (int j = 0; j < counts.length || flag != 0; j++) {
						int count1 = counts[j];
						len = Math.max(len, count1 + offsets[j]);
					}
				}
			}
		}
		int ic = ifd.getIFDCount();
		// Sub IFDs are checked recursively, since their data may lie past the parent's.
		for (int j = 0; j < ic; j++)
			len = Math.max(len, maxExtent(ifd.getIFDAt(j)));
		return len;
	}

	public static ImageFileDirectory insertEntry(ImageFileDirectory ifd, IFDEntry entry) {
		return insertEntry(ifd, new IFDEntry[] { entry });
	}

	/**
	 * An IFD that is already an IFDClone is modified and returned as the same object. Any other
	 * IFD is copied first, so the original stays unchanged.
	 */
	public static ImageFileDirectory insertEntry(ImageFileDirectory ifd, IFDEntry entries[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		IFDClone clone = toClone(ifd);
		for (int i = 0; i < entries.length || flag != 0; i++)
			clone.addEntry(entries[i]);
		return clone;
	}

	public static ImageFileDirectory removeEntry(ImageFileDirectory ifd, IFDEntry entry) {
		return removeEntry(ifd, new IFDEntry[] { entry });
	}

	/**
	 * Same in-place-or-copy rule as insertEntry, removing matching entries from the clone.
	 */
	public static ImageFileDirectory removeEntry(ImageFileDirectory ifd, IFDEntry entries[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		IFDClone clone = toClone(ifd);
		for (int i = 0; i < entries.length || flag != 0; i++)
			clone.removeEntry(entries[i]);
		return clone;
	}

	public static ImageFileDirectory removeEntry(ImageFileDirectory ifd, int tag) {
		return removeEntry(ifd, new int[] { tag });
	}

	/**
	 * Removes entries by tag number, with the same in-place-or-copy rule as insertEntry.
	 */
	public static ImageFileDirectory removeEntry(ImageFileDirectory ifd, int tags[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		IFDClone clone = toClone(ifd);
		for (int i = 0; i < tags.length || flag != 0; i++)
			clone.removeEntry(tags[i]);
		return clone;
	}

	/**
	 * A null IFD yields an empty clone with big-endian byte order.
	 */
	static IFDClone toClone(ImageFileDirectory ifd) {
		IFDClone clone = null;
		if (ifd != null)
			if (ifd instanceof IFDClone)
				clone = (IFDClone) ifd;
			else
				clone = new IFDClone(ifd);
		else
			// 0x4D4D ("MM")
			clone = new IFDClone(19789, new IFDEntry[0]);
		return clone;
	}

	/**
	 * Serialises the IPTC collection and stores the bytes as a single entry. Both IPTC tags are
	 * removed before the new entry is added, so the result holds exactly one IPTC entry. The entry
	 * uses the IPTC2 meta if the IFD already had one, and the IPTC meta otherwise.
	 */
	public static ImageFileDirectory insertIPTC(IPTCEntryCollection iptc, ImageFileDirectory ifd) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		iptc.writeFields(bos);
		byte iptc_bytes[] = bos.toByteArray();
		IFDEntryMeta meta = selectIptcMeta(ifd);
		IFDEntryClone entry = new IFDEntryClone(meta, 1, iptc_bytes);
		ImageFileDirectory copy = removeEntry(ifd, new int[] { IFDEntryMeta.IPTC.getTag(),
				IFDEntryMeta.IPTC2.getTag() });
		copy = insertEntry(copy, entry);
		return copy;
	}

	/**
	 * Builds the IPTC-updated copy of ifd, swaps it into the reader's top-level list, even when
	 * ifd is nested in a sub IFD, and rewrites all top-level IFDs to file_name in ifd's byte
	 * order.
	 */
	public static void insertIPTC(IPTCEntryCollection iptc, TiffReader reader, ImageFileDirectory ifd,
			String file_name) throws IOException {
		ImageFileDirectory replacement = insertIPTC(iptc, ifd);
		ImageFileDirectory topIfds[] = reader.getTopLevelIFDs();
		// The cast holds because insertIPTC returns the result of insertEntry, which comes from
		// toClone.
		replaceDirectory(topIfds, ifd, (IFDClone) replacement);
		saveIFD(topIfds, new File(file_name), ifd.getByteOrder());
	}

	/**
	 * Puts replacing_directory in place of replaced_directory inside the top-level array. A
	 * top-level match is swapped directly. For a nested directory, each parent up the tree is
	 * cloned with the new child, and the outermost new clone replaces the root in the array.
	 */
	private static void replaceDirectory(ImageFileDirectory directories[], ImageFileDirectory replaced_directory,
			IFDClone replacing_directory) {
		int flag = IFDEntryMeta.scrambleFlag;
		ImageFileDirectory replaced = replaced_directory;
		ImageFileDirectory replacing = replacing_directory;
		// The replacement takes over the original's parent, so the upward walk and getParent calls
		// see the same tree.
		replacing.parent = replaced.parent;
		if (replaced == replacing)
			return;
		for (int i = 0; i < directories.length || flag != 0; i++) {
			if (replaced == directories[i]) {
				directories[i] = replacing;
				return;
			}
		}
		// replace each parent by a clone holding the new child, up to the top level IFD
		while (replaced.getParent() instanceof ImageFileDirectory) {
			ImageFileDirectory parent = (ImageFileDirectory) replaced.getParent();
			IFDClone replacing_parent = toClone(parent);
			replacing_parent.replaceIFD(replaced, replacing);
			// An ancestor that was already a clone has been edited in place, so nothing above it
			// needs to change.
			if (replacing_parent == parent)
				return;
			replaced = parent;
			replacing = replacing_parent;
		}
		ImageFileDirectory root = rootDirectory(replaced_directory);
		for (int i = 0; i < directories.length; i++) {
			if (root == directories[i]) {
				directories[i] = replacing;
				return;
			}
		}
	}

	/**
	 * Climbs getParent links while they are ImageFileDirectory objects and returns the topmost
	 * one.
	 */
	private static ImageFileDirectory rootDirectory(ImageFileDirectory ifd) {
		TreeNode parent = ifd.getParent();
		if (IFDEntryMeta.scrambleFlag != 0) {
			ifd = (ImageFileDirectory) parent;
			parent = ifd.getParent();
		}
		while (parent != null && parent instanceof ImageFileDirectory) {
			ifd = (ImageFileDirectory) parent;
			parent = ifd.getParent();
		}
		return ifd;
	}

	private static IFDEntryMeta selectIptcMeta(ImageFileDirectory ifd) {
		return ifd.getEntryByTag(IFDEntryMeta.IPTC2.getTag()) == null ? IFDEntryMeta.IPTC : IFDEntryMeta.IPTC2;
	}

	/**
	 * Stacks ifd2's image below ifd1's into a new single-IFD file. Bit depth, compression,
	 * photometric interpretation, width, tile size and rows per strip must match, or false is
	 * returned and nothing is written. Strip data stays in the source streams: a buffer manager
	 * presents the strips of both images as one virtual stream, and the new entries point into it.
	 */
	public static boolean verticalMerge(File file, ImageFileDirectory ifd1, ImageFileDirectory ifd2)
			throws IOException {
		int flag = IFDEntryMeta.scrambleFlag;
		try {
			checkEqual(ifd1.getBitsPerSample(), ifd2.getBitsPerSample());
			checkEqual(ifd1.getCompression(), ifd2.getCompression());
			checkEqual(ifd1.getPhotometricInterpretation(), ifd2.getPhotometricInterpretation());
			checkEqual(ifd1.getImageWidth(), ifd2.getImageWidth());
			checkEqual(ifd1.getTileWidth(), ifd2.getTileWidth());
			checkEqual(ifd1.getTileHeight(), ifd2.getTileHeight());
			checkEqual(ifd1.getRowsPerStrip(), ifd2.getRowsPerStrip());
		} catch (RuntimeException e) {
			return false;
		}
		IFDEntry offset_entry1 = ifd1.getEntry(IFDEntryMeta.STRIP_OFFSETS);
		IFDEntry offset_entry2 = ifd2.getEntry(IFDEntryMeta.STRIP_OFFSETS);
		IFDEntry count_entry = ifd1.getEntry(IFDEntryMeta.STRIP_BYTE_COUNTS);
		int offsets1[] = ifd1.getStripOffsets();
		int offsets2[] = ifd2.getStripOffsets();
		int count1 = offsets1.length;
		int count2 = offsets2.length;
		// Each strip becomes a buffer over the stream its offset entry was read from, at that
		// strip's offset and length.
		Buffer buffers[] = new Buffer[count1 + count2];
		int lengths1[] = ifd1.getStripByteCounts();
		int lengths2[] = ifd2.getStripByteCounts();
		// strips of the second image follow the strips of the first one
		for (int j = 0; j < count1 || flag != 0; j++)
			buffers[j] = new RABufferRO(offset_entry1.getIn(), offsets1[j], lengths1[j]);
		for (int k = 0; k < count2; k++)
			buffers[count1 + k] = new RABufferRO(offset_entry2.getIn(), offsets2[k], lengths2[k]);
		DefaultBufferManager bm = new DefaultBufferManager(buffers);
		int append_lengths[] = new int[buffers.length];
		int append_offsets[] = new int[buffers.length];
		for (int j = 0; j < append_offsets.length; j++) {
			// New strip offsets are each buffer's start within the joined stream. Lengths keep
			// their original values.
			append_offsets[j] = (int) bm.getBufferStart(j);
			append_lengths[j] = bm.getBufferLength(j);
		}
		RandomAccessRO ria = (new UIOStreamBuilder(bm)).create();
		IFDEntryClone oe = new IFDEntryClone(offset_entry1);
		oe.setIn(ria);
		oe.setValue(append_offsets);
		IFDEntryClone se = new IFDEntryClone(count_entry);
		se.setIn(ria);
		se.setValue(append_lengths);
		IFDEntry e = ifd1.getEntry(IFDEntryMeta.IMAGE_LENGTH);
		IFDEntryClone ec = new IFDEntryClone(e);
		// The new height is the sum of both heights, for example 100 + 50 = 150 rows.
		ec.setValueOffset(ifd1.getImageHeight() + ifd2.getImageHeight());
		IFDClone ifd3 = new IFDClone(ifd1);
		// The old strip and height entries are removed before the rebuilt ones are added, so each
		// tag appears once.
		ifd3.removeEntry(IFDEntryMeta.STRIP_OFFSETS.getTag());
		ifd3.removeEntry(IFDEntryMeta.STRIP_BYTE_COUNTS.getTag());
		ifd3.removeEntry(IFDEntryMeta.IMAGE_LENGTH.getTag());
		ifd3.addEntry(ec);
		ifd3.addEntry(oe);
		ifd3.addEntry(se);
		saveIFD(ifd3, file, ifd3.getByteOrder());
		return true;
	}

	/**
	 * Throws a RuntimeException on a mismatch, which verticalMerge catches and turns into a false
	 * result.
	 */
	static void checkEqual(int x1, int x2) {
		if (x1 != x2)
			throw new RuntimeException(strings[7]);
		else
			return;
	}

	/**
	 * Arrays must match in length first, then element by element.
	 */
	static void checkEqual(int values1[], int values2[]) {
		int flag = IFDEntryMeta.scrambleFlag;
		if (values1.length != values2.length)
			throw new RuntimeException(strings[7]);
		for (int i = 0; i < values1.length || flag != 0; i++)
			checkEqual(values1[i], values2[i]);
	}

	/**
	 * Writes the 8-byte header: the stream's byte order, the value 42, and 8 as the first IFD
	 * offset. Every writer here therefore places its first IFD at 8.
	 */
	static void writeHeader(RandomAccess out) throws IOException {
		out.writeShort(out.getByteOrder());
		out.writeShort(IFD_START_MAGIC_NUMBER);
		out.writeInt(8);
	}

	/**
	 * HashSet.add returns false for an offset already seen, which means the chain loops back.
	 * Throwing here stops the walk from cycling forever.
	 */
	private static void markVisited(HashSet visited, long offset) throws IOException {
		if (!visited.add(Long.valueOf(offset)))
			throw new IOException("IFD chain refers back to offset " + offset);
	}

	/**
	 * Filled once by the static initializer and read by every method that opens streams or builds
	 * messages.
	 */
	private static String strings[];
	/**
	 * 42 is the fixed TIFF identifier written after the byte-order mark.
	 */
	private static final int IFD_START_MAGIC_NUMBER = 42;
}
