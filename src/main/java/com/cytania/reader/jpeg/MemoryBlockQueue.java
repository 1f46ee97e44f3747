/*
 * FIFO of MemoryBlocks that sets each block's used flag while it is queued and clears it on
 * removal; MemoryBlockPool.freeBlocks reads that flag when reclaiming blocks.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Fifo;

class MemoryBlockQueue {
    Fifo queue;

    MemoryBlockQueue() {
        queue = new Fifo();
    }

    public void push(MemoryBlock mb) {
        mb.used = true;
        queue.push(mb);
    }

    public MemoryBlock pop() {
        MemoryBlock mb = (MemoryBlock) queue.pop();
        mb.used = false;
        return mb;
    }

    public int size() {
        return queue.size();
    }
}
