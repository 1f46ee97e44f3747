/*
 * Parses a metadata block as a count followed by that many MetadataItem records. Each item holds a
 * signature, a key, a copy flag, three padding bytes and a length-prefixed data blob. The
 * constructor reads the items in order from the shared stream into the items array. writeBody
 * writes the stored count followed by each item, writing the padding as zeros.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Length = variable<br>
 * Contains:<br>
 * -<br> 4 bytes – count of metadata items.
 * -<br> For each item:
 * -<br> -  4 bytes – signature
 * -<br> -  4 bytes – key
 * -<br> -  1 byte – copy flag
 * -<br> -  3 bytes – padding
 * -<br> -  4 bytes – length of data to follow
 * -<br> -  data
 */
public class MetadataSetting extends PsdObject {
    public static class MetadataItem {
        public final String signature;
        public final String key;
        public final byte copy;

        public final int dataLength;
        public final byte[] data;

        MetadataItem(RandomAccessInput stream) throws IOException {
            signature = ReadUtil.readString(stream, 4);
            key = ReadUtil.readString(stream, 4);
            copy = stream.readByte();
            stream.readByte();
            stream.readByte();
            stream.readByte();
            dataLength = stream.readInt();
            // A zero or negative length reads no data bytes and leaves an empty array, so write
            // later emits a length of 0.
            if (dataLength > 0) {
                data = readData(stream, dataLength);
            } else {
                data = new byte[0];
            }
        }

        /**
         * Reads count bytes in chunks of at most 8192, so the output buffer grows only as bytes
         * arrive. For count 20000 it reads 8192, then 8192, then uses a new 3616-byte buffer so
         * the last read stops exactly at the item's end.
         */
        private static byte[] readData(RandomAccessInput stream, int count) throws IOException {
            int chunk = Math.min(count, 8192);
            ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk);
            byte[] buf = new byte[chunk];
            int remaining = count;
            while (remaining > 0) {
                if (remaining < buf.length) {
                    buf = new byte[remaining];
                }
                stream.readFully(buf);
                bout.write(buf, 0, buf.length);
                remaining -= buf.length;
            }
            return bout.toByteArray();
        }

        public void write(DataOutput dataOutput) throws IOException {
            dataOutput.write(signature.getBytes());
            dataOutput.write(key.getBytes());
            dataOutput.writeByte(copy);
            dataOutput.writeByte(0);
            dataOutput.writeByte(0);
            dataOutput.writeByte(0);

            // Writes the actual array length, not dataLength; they match whenever dataLength was
            // positive.
            dataOutput.writeInt(data.length);
            dataOutput.write(data);
        }
    }

    public final int itemCount;

    public MetadataSetting(IOParameterBlock pb) throws IOException {
        super(pb);
        // A zero or negative count reads no items and leaves items empty.
        itemCount = ro.readInt();
        List<MetadataItem> list = new ArrayList<MetadataItem>();
        for (int i = 0; i < itemCount; i++) {
            MetadataItem item = new MetadataItem(ro);
            list.add(item);
            // stop reading at an item without data
            if (item.data == null) {
                break;
            }
        }
        items = list.toArray(new MetadataItem[list.size()]);
    }

    @Override
    protected void writeBody(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(itemCount);
        for (int i = 0; i < items.length; i++) {
            items[i].write(dataOutput);
        }
    }

    public int getItemCount() {
        return itemCount;
    }

    public final MetadataItem[] items;
}
