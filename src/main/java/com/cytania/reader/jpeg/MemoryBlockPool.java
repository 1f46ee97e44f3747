/*
 * Recycles MemoryBlock objects with a fixed element count. getFreeBlock hands out a pooled block
 * or a new one and records it on the used stack, and freeBlocks moves the handed-out blocks back
 * to the free stack. A block's used flag, which MemoryBlockQueue sets while the block is queued,
 * sends it through the finished stack on the way back.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Stack;

class MemoryBlockPool {
    Stack freeStack;
    Stack usedStack;
    Stack finishedStack;
    int blockSize;

    public MemoryBlockPool(int size) {
        freeStack = new Stack();
        usedStack = new Stack();
        finishedStack = new Stack();
        this.blockSize = size;
    }

    public MemoryBlock getFreeBlock() {
        if (!freeStack.isEmpty()) {
            // Reuses the most recently freed block, moving it onto the used stack and returning
            // the result of that push.
            return (MemoryBlock) usedStack.push(freeStack.pop());
        }
        return create();

    }

    protected MemoryBlock create() {
        MemoryBlock mb = new MemoryBlock(new Object[blockSize]);
        usedStack.push(mb);
        return mb;
    }

    public void freeBlocks() {
        boolean debug = QuantizationTable.verbose;
        if (usedStack.isEmpty()) return;
        while (!usedStack.isEmpty()) {
            MemoryBlock mb = (MemoryBlock) usedStack.pop();
            // A block still flagged used has the flag cleared and goes through finishedStack; with
            // verbose off the inner loop moves it to freeStack on the same pass.
            if (mb.used) {
                mb.used = false;
                finishedStack.push(mb);
                if(debug) freeStack.push(mb);
            }
            else {
                freeStack.push(mb);
            }

            while (true) {
                if (!finishedStack.isEmpty()) {
                    freeStack.push(finishedStack.pop());
                    if (debug) break;
                } else {
                    if (debug) return;
                    break;
                }
            }
        }
    }

}
