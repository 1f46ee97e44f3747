package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * LOOP chunk class for MNG Specification (Chapter 4: Image management chunks)
 * <p/>
 * implemented:
 * <ul>
 * <li>nest_level: Nesting level: 0 ... 255
 * <li>iteration_count: Iteration count 0 ... 2147483647
 * <li>termination_condition: 0 ... 3
 * <li>cacheable: 0, 1
 * <li>iterations_min: Minimum loop iterations 0 ... 2147483647
 * <li>iterations_max: Maximum loop iterations 0 ... 2147483647
 * <li>signal_count: Signals count
 * <li>signal_number: Signal number: 0 ... 2147483647
 * </ul>
 */
public class LOOPchunk extends AbstractChunk {
    /**
     * Deterministic calculation (example: elapsed presentation time)
     */
    public static final int DETERMINISTIC = 0;
    /**
     * Decoder may terminate at any iteration
     */
    public static final int DECODER_DISCRETION = 1;
    /**
     * User may terminate at any iteration (example: by pressing mouse-button)
     */
    public static final int USER_DISCRETION = 2;
    /**
     * Terminate on receipt of signal <signal_number> from external application
     */
    public static final int EXTERNAL_SIGNAL = 3;
    /**
     * cacheable can be used only if termination flag is set to <code>DETERMINISTIC<code>
     */
    public static final int CACHEABLE = 4;

    public static final String NAME = "".intern();

    int nestLevel;
    int iterationCount;
    int terminationFlags;
    int iterationsMin = 1;
    int iterationsMax = Integer.MAX_VALUE;

    int[] signalNumbers;

    public LOOPchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
        parseData();
    }

    public LOOPchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    private void parseData() {
        int pos = 0;
        try {
            nestLevel = data[pos++] & 0xff;
            iterationCount = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16)
                    | ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            if (data.length > 5) {
                terminationFlags = data[pos++];
            }
            if (data.length > 9) {
                iterationsMin = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16)
                        | ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            }
            if (data.length > 13) {
                iterationsMax = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16)
                        | ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            }
            int signalCount = (data.length - 14) / 4;
            if (signalCount < 0) {
                signalCount = 0;
            }
            signalNumbers = new int[signalCount];
            for (int i = 0; i < signalNumbers.length; i++) {
                signalNumbers[i] = ((data[pos++] & 0xff) << 24) | ((data[pos++] & 0xff) << 16)
                        | ((data[pos++] & 0xff) << 8) | (data[pos++] & 0xff);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * gets nest level: 0 ... 255
     * 
     * @return nest level
     */
    public int getNestLevel() {
        return nestLevel;
    }

    /**
     * gets the iteration count: 0 ... 2147483647
     * 
     * @return iteration count
     */
    public int getIterationCount() {
        return iterationCount;
    }

    /**
     * gets the termination condition 0 ... 3 <br>
     * The <code>termination_condition</code> flag indicates <br>
     * how the calculation of the number of iterations to be executed is <br>
     * performed: <br>
     * 0: Deterministic calculation (example: elapsed presentation time) <br>
     * 1: Decoder may terminate at any iteration 2: User may terminate at any
     * iteration (example: by pressing mouse-button) <br>
     * 3: Terminate on receipt of signal <signal_number> from external
     * application
     * 
     * @return termination flags
     */
    public int getTerminationCondition() {
        return terminationFlags & 0x3;
    }

    /**
     * is cacheable<br>
     * <code>cacheable\<code> can be used only if the termination flag<br>
     * is set to 0 (see termination_condition)<br>
     * <p/>
     * 
     * @return true if cacheable otherwise false
     */
    public boolean isCacheable() {
        return (terminationFlags & CACHEABLE) != 0;
    }

    /**
     * gets iterations minimal: 0 ... 2147483647
     * 
     * @return iterations minimal
     */
    public int getIterationsMin() {
        return iterationsMin;
    }

    /**
     * gets maximum loop iterations: 0 ... 2147483647
     * 
     * @return maximum loop iterations
     */
    public int getIterationsMax() {
        return iterationsMax;
    }

    /**
     * Number of signals
     * 
     * @return signal count
     */
    public int getSignalCount() {
        return signalNumbers.length;
    }

    /**
     * gets i-th signal number
     * <p/>
     * Signal number: 0 ... 2147483647
     * 
     * @param i signal index
     * @return signal number
     */
    public int getSignalNumber(int i) {
        return signalNumbers[i];
    }

}
