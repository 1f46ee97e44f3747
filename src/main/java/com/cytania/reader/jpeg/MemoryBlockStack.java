/*
 * Holds MemoryBlock objects in a Fifo, setting each block's queued flag while it is held and
 * clearing it on pop; clear just swaps in an empty Fifo.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Fifo;

class MemoryBlockStack {
    Fifo blocks = new Fifo();

    public void push(MemoryBlock block) {
        block.queued = true;
        blocks.push(block);
    }

    public MemoryBlock pop() {
        MemoryBlock block = (MemoryBlock) blocks.pop();
        block.queued = false;
        return block;
    }

    public int size() {
        return blocks.size();
    }

    public void clear() {
        blocks = new Fifo();
    }
}
