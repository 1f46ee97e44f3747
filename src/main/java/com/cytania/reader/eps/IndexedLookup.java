package com.cytania.reader.eps;

/**
 * Lookups transform int pixel values
 */
class IndexedLookup
{

    public IndexedLookup(int table[])
    {
        this.table = table;
    }

    int lookup(int pixel)
    {
        return table[pixel];
    }

    int table[];
}
