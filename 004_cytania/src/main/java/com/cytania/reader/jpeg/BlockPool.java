/*
 * Recycles fixed-size MemoryBlock wrappers around Object arrays. getFreeBlock reuses a freed block
 * or creates one, and records it as in use. freeBlocks returns every in-use block to the free list
 * and clears its marked flag on the way.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Stack;

class BlockPool
{

	Stack freeList = new Stack();
	Stack usedList = new Stack();
	Stack dirtyList = new Stack();
	int blockSize;

	public BlockPool(int size)
	{
		blockSize = size;
	}

	public MemoryBlock getFreeBlock()
	{
		// Both branches leave the returned block on usedList, because create pushes its new block
		// itself.
		return (MemoryBlock) (!freeList.isEmpty() ? usedList.push(freeList.pop()) : create());
	}

	protected MemoryBlock create()
	{
		MemoryBlock mb = new MemoryBlock(new Object[blockSize]);
		usedList.push(mb);
		return mb;
	}

	public void freeBlocks()
	{
		if (usedList.isEmpty())
		{
			return;
		}
		while (!usedList.isEmpty())
		{
			MemoryBlock mb = (MemoryBlock) usedList.pop();
			// marked blocks are unmarked and pass through the dirty list
			if (mb.marked)
			{
				mb.marked = false;
				dirtyList.push(mb);
			} else
			{
				freeList.push(mb);
			}
			while (!dirtyList.isEmpty())
			{
				freeList.push(dirtyList.pop());
			}
		}
	}
}
