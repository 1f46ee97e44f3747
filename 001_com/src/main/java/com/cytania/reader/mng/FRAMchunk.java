package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * FRAM chunk class for MNG Specification (Chapter 4: Image management chunks)
 * <p/>
 * allows subframes of MNG file
 */
public class FRAMchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    int framingMode = 1;
    String subfameName = "";
    int changeInterframeDelay;
    int changeTimeoutAndTermination = 1;
    int changeLayerClippingBoundaries;
    int changeSyncIdList;
    int interframeDelay = 1;
    int timeout = Integer.MAX_VALUE;
    boolean delta;

    int left;
    int right;
    int top;
    int bottom;

    int[] syncIds = new int[0];

    public FRAMchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
        parseData();
    }

    public FRAMchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    private void parseData() {
        int pos = 0;
        try {
            framingMode = data[pos++];
            // subframe name is terminated by a zero byte
            int nameEnd = pos;
            for (; data[nameEnd] != 0; nameEnd++) { }
            if (nameEnd != pos) {
                byte[] buf = new byte[nameEnd - pos];
                for (int k = 0; k < buf.length; k++) {
                    buf[k] = data[pos++];
                }
                subfameName = new String(buf);
            }
            pos++;
            changeInterframeDelay = data[pos++];
            changeTimeoutAndTermination = data[pos++];
            changeLayerClippingBoundaries = data[pos++];
            changeSyncIdList = data[pos++];
            // each of the following fields is present only if its change flag is nonzero
            if (changeInterframeDelay != 0) {
                interframeDelay = ((data[pos++] & 0xff) << 24)
                        + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8)
                        + (data[pos++] & 0xff);
            }
            if (changeTimeoutAndTermination != 0) {
                timeout = ((data[pos++] & 0xff) << 24)
                        + ((data[pos++] & 0xff) << 16) + ((data[pos++] & 0xff) << 8)
                        + (data[pos++] & 0xff);
            }
            if (changeLayerClippingBoundaries != 0) {
                delta = data[pos++] != 0;
                left = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                        + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
                right = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                        + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
                top = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                        + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
                bottom = ((data[pos++] & 0xff) << 24) + ((data[pos++] & 0xff) << 16)
                        + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            }
            int syncIdMaxCount = (data.length - pos) / 4;
            syncIds = new int[syncIdMaxCount];
            for (int k = 0; k < syncIds.length; k++) {
                syncIds[k] = ((data[pos++] & 0xff) << 24)
                        + ((data[pos++] & 0xff) << 16)
                        + ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            }
        } catch (ArrayIndexOutOfBoundsException e) { }
    }

    /**
     * gets framing mode 0 ... 4
     * <p/>
     * <p/>
     * table 4.20 Framing modes<br>
     * Frame_mode&nbsp;&nbsp;&nbsp;&nbsp;Description<br>
     * 0&nbsp;&nbsp;&nbsp;&nbsp;No framing (no boundary)<br>
     * 1&nbsp;&nbsp;&nbsp;&nbsp;Framing, no automatic clearing before next frame (boundary)<br>
     * 2&nbsp;&nbsp;&nbsp;&nbsp;Framing, clear to BACK_COLOR before next frame (boundary)<br>
     * 3&nbsp;&nbsp;&nbsp;&nbsp;Framing, clear to TRANS_COLOR before next frame (boundary)<br>
     * 4&nbsp;&nbsp;&nbsp;&nbsp;Framing, clear to previous frame before next frame (boundary)<br>
     * 5-255&nbsp;&nbsp;&nbsp;&nbsp;(reserved for future standardization)
     *
     * @return 0-4
     */
    public int getFramingMode() {
        return framingMode;
    }

    /**
     * gets subframe name
     * @return subframe name
     */
    public String getSubfameName() {
        return subfameName;
    }

    /**
     * gets change interframe delay
     * <p/>
     * 0: No change in default <code>interframe_delay</code> or <code>timeout<code>
     * 1: Default <code>interframe_delay</code> or default <code>timeout
     * is used for new frame
     * 2: Reset default <code>interframe_delay = 0
     * and specified timeout intervals as new frame delimiters
     *
     * @return change interframe delay 0, 1, 2
     */
    public int getChangeInterframeDelay() {
        return changeInterframeDelay;
    }

    /**
     * gets interframe delay
     *
     * @return interframe delay
     */
    public int getInterframeDelay() {
        return interframeDelay;
    }

    /**
     * gets change timeout and termination 0-4
     * <p/>
     * <p/>
     * <code>
     * 0: No change in default <code>timeout<code> or <code>session_termination<code>,
     * 1: Default (<code>timeout</code> and <code>session_termination</code> is used for next frame,
     * 2: but termination conditions are unaffectedset,
     * 3: default <code>timeout = 0</code> and <code>session_termination = continue_termination</code>,
     * 4: but termination conditions are unaffected set,
     * 5: default <code>timeout = 0</code> and <code>session_termination = continue_termination</code>
     * with next timeout interval used for automatic temporary change only,
     * 6: (restore defaults)<p/>
     *
     * @return change timeout and termination 0-6
     */
    public int getChangeTimeoutAndTermination() {
        return changeTimeoutAndTermination;
    }

    /**
     * No change in <code>left/right/top/bottom_cb</code> values.<br>
     * 1 or other: Default <code>left/right/top/bottom_cb</code> values are used.<br>
     * (see BACK chunk, described in Chapter 5)
     *
     * @return change layer clipping boundaries
     */
    public int getChangeLayerClippingBoundaries() {
        return changeLayerClippingBoundaries;
    }

    /**
     * <code>0: No change in sync_id list
     * 1: sync_id list used for new frame
     * 2: reset sync_id list
     *
     * @return change sync id list
     */
    public int getChangeSyncIdList() {
        return changeSyncIdList;
    }

    /**
     * gets timeout<br>
     * Time interval in 1/1000ths of a second<br>
     * Time interval in 1/75ths of a second for MNG-VLC
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * is delta
     * <p/>
     * 0: Do not fade the frame, do not delta-combine the frame,<br>
     * do not alter the background of any canvas into which the next frame is
     * <br>composited; this is the default value, for compatibility with prior versions.<br>
     * 1: fade this frame and subsequent frames into
     * <code>canvases specified by <code>delta_type</code>,
     * when <code>delta_type</code> = 1, 4, 5, or 6; start fading with the temporary clip boundaries
     *
     * @return is delta
     */
    public boolean isDelta() {
        return delta;
    }

    /**
     * gets left delta value
     *
     * @return left delta value
     */
    public int getLeft() {
        return left;
    }

    /**
     * gets right delta value
     *
     * @return right delta value
     */
    public int getRight() {
        return right;
    }

    /**
     * gets top delta value
     *
     * @return top delta value
     */
    public int getTop() {
        return top;
    }

    /**
     * gets bottom delta value
     *
     * @return bottom delta value
     */
    public int getBottom() {
        return bottom;
    }

    /**
     * gets syncIds count
     *
     * @return syncIds count
     */
    public int getSyncIdCount() {
        return syncIds.length;
    }

    /**
     * Unsigned integers
     *
     * @param i index
     * @return i-th sync id
     */
    public int getSyncId(int i) {
        return syncIds[i];
    }
}
