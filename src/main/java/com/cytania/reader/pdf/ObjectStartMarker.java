/*
 * Defines a fixed set of marker objects for kinds of PDF object openings, each a nested subclass
 * with one shared constant, so kinds can be told apart by type or by reference.
 */
package com.cytania.reader.pdf;

public abstract class ObjectStartMarker {
    /**
     * Being private, only the nested classes below can extend this type.
     */
    private ObjectStartMarker() {
    }

    /**
     * Each constant is built once at class load; a new Array() is a different object from
     * OPEN_ARRAY.
     */
    public static final ObjectStartMarker OPEN_ARRAY = new Array();
    public static final ObjectStartMarker OPEN_DICT = new Dictionary();
    public static final ObjectStartMarker OPEN_STRING = new String();
    public static final ObjectStartMarker OPEN_STREAM = new Stream();
    public static final ObjectStartMarker OPEN_TRAILER = new Trailer();
    public static final ObjectStartMarker OPEN_IOBJECT = new Indirect();
    public static final ObjectStartMarker OPEN_NAME = new Name();

    public static class Array extends ObjectStartMarker {
        public Array() {
            super();
        }
    }

    public static class Dictionary extends ObjectStartMarker {
        public Dictionary() {
            super();
        }
    }

    /**
     * Inside this class, a bare String means this nested type, not java.lang.String.
     */
    public static class String extends ObjectStartMarker {
        public String() {
            super();
        }
    }

    public static class Stream extends ObjectStartMarker {
        public Stream() {
            super();
        }
    }

    public static class Trailer extends ObjectStartMarker {
        public Trailer() {
            super();
        }
    }

    public static class Indirect extends ObjectStartMarker {
        public Indirect() {
            super();
        }
    }

    public static class Name extends ObjectStartMarker {
        public Name() {
            super();
        }
    }


}
