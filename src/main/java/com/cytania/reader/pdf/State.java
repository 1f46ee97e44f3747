/*
 * Tracks a stack of long state values, with a default that stands in whenever the stack is empty.
 * setState and reset replace the top entry, while push and pop add or remove one entry. pop(state)
 * removes a given value from anywhere in the stack.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.LongStack;

public class State
{
    private LongStack stack = new LongStack();
    /**
     * Stays 0 until setDefaultState is called.
     */
    private long defaultState;

    public State()
    {
    }

    public State(long state)
    {
        stack.push(state);
    }

    public void setState(long state)
    {
        if (stack.getCount() > 0)
        {
            stack.pop();
        }
        stack.push(state);
    }

    public void setDefaultState(long state)
    {
        this.defaultState = state;
    }

    public void reset()
    {
        setState(defaultState);
    }

    public void push(long state)
    {
        stack.push(state);
    }

    public void pop()
    {
        if (stack.getCount() > 0)
        {
            stack.pop();
        }
        else
        {
            // Popping an empty stack pushes the default instead. On a State(1), push(2) then
            // setState(5) gives [1,5]; pops then leave [1], then [], then [default].
            setState(defaultState);
        }
    }

    public void pop(long state)
    {
        int i = 0;
        if (stack.getCount() > 0)
        {
            do
            {
                long s = stack.peek(i++);
                if (s == state)
                {
                    stack.pop(i - 1);
                    return;
                }
            } while (i < stack.getCount());
        }
        // Thrown when the value is absent or the stack is empty, with a message made of
        // underflowMessage followed by the value.
        throw new RuntimeException(underflowMessage + state);
    }

    // strings are stored masked and unmasked once when the class is loaded
    private static final int MASK[] = new int[] { 112, 30, 16, 8, 51 };
    private static final String underflowMessage = unmask("");

    private static String unmask(String s)
    {
        char chars[] = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] ^= MASK[i % MASK.length];
        }
        return new String(chars).intern();
    }

    public long getState()
    {
        if (stack.getCount() > 0)
        {
            return stack.peek();
        }
        return defaultState;
    }
}
