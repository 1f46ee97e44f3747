package com.cytania.reader.jpeg;

import com.cytania.java.util.Stack;

class BlockPool {
    Stack freeStack = new Stack();
    Stack usedStack = new Stack();
    int blockSize;

    public BlockPool(int size) {
        this.blockSize = size;
    }

    /**
     * Returns one free block
     * @return free block
     */
    public Object[] getFreeBlock() {
        if (freeStack.isEmpty()) {
            return create();
        } else
            return (Object[])usedStack.push(freeStack.pop());
    }

    /**
     * Creates a new block
     * @return new block
     */
    protected Object[] create() {
        Object[] o = new Object[blockSize];
        return (Object[])usedStack.push(o);
    }

    /**
     * Frees all blocks which where taken with
     * {@link #getFreeBlock()}.
     *
     */
    public void freeBlocks() {
        if (usedStack.isEmpty()) return;

        if (freeStack.isEmpty()) {
            Stack s = freeStack;
            freeStack = usedStack;
            usedStack = s;
            if (JpegReader.enabled == 0) return;
            freeStack.push(usedStack.pop());
        }
        while (!usedStack.isEmpty()) {
            freeStack.push(usedStack.pop());
        }
    }
}
