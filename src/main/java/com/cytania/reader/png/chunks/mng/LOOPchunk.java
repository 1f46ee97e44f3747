package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class LOOPchunk extends PngChunk {
    /** Chunk name as string */
    public static final String NAME;

    /** Chunk type */
    public static final int TYPE;

    public static final int DETERMINISTIC = 0;

    public static final int DECODER_DISCRETION = 1;

    public static final int USER_DISCRETION = 2;

    public static final int EXTERNAL_SIGNAL = 3;

    /** Flag bit for a cacheable loop */
    public static final int CACHEABLE = 4;
    static {
        // the chunk name is stored xor-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    int nestLevel;
    int iterationCount;
    /**
     * Bits 0-1: termination condition
     * Bit 2: cacheable flag
     */
    int terminationFlags;

    /** Minimal number of iterations, 1 unless given (set in init(): the chunk constructor calls it before field initializers run) */
    int minIterations;

    /** Maximal number of iterations, 0x7FFFFFFF unless given (set in init()) */
    int maxIterations;
    int[] signalNumbers;

    public LOOPchunk(byte[] data) {
        super(TYPE, data);
    }

    public LOOPchunk(RandomAccessInput in, long offset, int length) throws IOException {
        super(TYPE, in, offset, length);
    }

    @Override
    protected void init(){
        try{
        int off=0;
        minIterations=1;
        maxIterations=0x7FFFFFFF;
        nestLevel=data[off++]&0xFF;
        iterationCount=((data[off++]&0xFF)<<24)|((data[off++]&0xFF)<<16)|
                       ((data[off++]&0xFF)<<8)|(data[off++]&0xFF);
        if(data.length>5){
           terminationFlags=data[off++]; 
        }
        if(data.length>9){
            minIterations=((data[off++]&0xFF)<<24)|((data[off++]&0xFF)<<16)|
                       ((data[off++]&0xFF)<<8)|(data[off++]&0xFF);
        }
        if(data.length>13){
            maxIterations=((data[off++]&0xFF)<<24)|((data[off++]&0xFF)<<16)|
                       ((data[off++]&0xFF)<<8)|(data[off++]&0xFF);
        }
        int len=(data.length-14)/4;
        if(len<0) len=0;
        signalNumbers=new int[len];
        for (int i = 0; i <signalNumbers.length; i++) {
            signalNumbers[i]=((data[off++]&0xFF)<<24)|((data[off++]&0xFF)<<16)|
                       ((data[off++]&0xFF)<<8)|(data[off++]&0xFF);
        }        }catch (Throwable t){
            Debug.print(t);
        }
    }

    /**
     * Get nest level
     * @return nest level
     */
    public int getNestLevel() {
        return nestLevel;
    }

    /**
     * Get iteration count
     * @return iteration count
     */
    public int getIterationCount() {
        return iterationCount;
    }

    /**
     * Get termination condition
     * @return termination condition
     */
    public int getTerminationCondition() {
        return terminationFlags & 0x3;
    }

    /**
     * Cacheable flag of terminationFlags
     * @return true if the cacheable bit is set
     */
    public boolean isCacheable() {
        return (terminationFlags & 0x4) != 0;
    }

    /**
     * Minimum iteration count
     * @return minimum allowed iteration count
     */
    public int getIterationsMin() {
        return minIterations;
    }

    /**
     * Maximum iteration count
     * @return maximum iteration count
     */
    public int getIterationsMax() {
        return maxIterations;
    }

    /**
     * Get signal count
     * @return number of signal numbers
     */
    public int getSignalCount(){
        return signalNumbers.length;
    }

    /**
     * Get ith signal number
     * @param i array index
     * @return signal number
     */
    public int getSignalNumber(int i){
        return signalNumbers[i];
    }
}
