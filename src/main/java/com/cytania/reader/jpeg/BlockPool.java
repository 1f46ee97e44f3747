package com.cytania.reader.jpeg;

import com.cytania.java.util.Stack;

class BlockPool {
    Stack freeStack = new Stack();
    Stack usedStack = new Stack();
    int blockSize;

    /**
     * @param blockSize number of entries in each block
     */
    public BlockPool(int blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Pool used for the inverse DCT of the blocks (DecodeHelper).
     */
    public BlockPool() {
        this(0);
    }

    FastIDTC idct = new FastIDTC();

    /**
     * Inverse DCT of the coefficients in (indexed [row][column]) to samples in out, indexed [x][y].
     */
    short[][] transform(short[][] in, short[][] out) {
        return idct.idct2dSpeed(in, out, 1);
    }

    /**
     * Inverse DCT of a block in place.
     */
    void transformBlock(short[][] block, double[][] cosines, double[] alpha) {
        idct.idct2dSpeed(block, block, 1);
    }

    /**
     * Fills a block with the sample value of its DC coefficient (decoding at 1/8 size).
     */
    void transformBlockScaled(short[][] block) {
        idct.idct2dSpeed(block, block, 8);
    }

    public Object[] getFreeBlock() {
        if (!freeStack.isEmpty()) {
            return (Object[]) usedStack.push(freeStack.pop());
        }
        return create();
    }

    protected Object[] create() {
        return (Object[]) usedStack.push(new Object[blockSize]);
    }

    public void freeBlocks() {
        if (usedStack.isEmpty()) return;
        if (freeStack.isEmpty()) {
            Stack tmp = freeStack;
            freeStack = usedStack;
            usedStack = tmp;
            if (!JpegReader.verbose) return;
        }
        while (!usedStack.isEmpty()) {
            freeStack.push(usedStack.pop());
        }
    }
}
