package com.cytania.reader.iptc;

/**
 * IPTCEntryCollection which can be locked.
 * After it was locked no more entries can be added.
 */
class LockableEntryCollection extends IPTCEntryCollection {

    /**
     * lock this collection. After that no more entries can be added
     */
    boolean locked;

    public LockableEntryCollection() {
        super();
    }

    public LockableEntryCollection(String fileName) {
        super(fileName);
    }

    /**
     * adds entry o the collection if it is not locked
     * @param entry entry to add
     * @throws RuntimeException if the collection is locked
     */
    @Override
    public void addEntry(IPTCEntry entry) {
        if(locked){
            throw new RuntimeException(errorMessage);
        }else{
            super.addEntry(entry);
        }
    }

    // strings are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    // fields

    private static final String errorMessage = decode("");

}
