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
