/*
 * Models parsed PDF values as small immutable-style node classes that all extend
 * ObjectStack.SObject: names, strings, numbers, booleans, arrays, dictionaries, references,
 * indirect objects, stream headers and trailers. Scalar nodes define equals and hashCode by their
 * wrapped value, so a freshly built NameObject can serve as a lookup key into a dictionary built
 * elsewhere. DictionaryObject builds its lookup table from NamedObject entries at construction.
 * StreamObject reads its Length, Filter and DecodeParms entries through that lookup, normalising
 * single values and arrays into Java arrays.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.qp.ObjectStack;

public abstract class PdfObject extends ObjectStack.SObject {

    /**
     * Equality and hash come only from the name string, which is what lets constant keys such as
     * PdfConstants.LENGTH match names read from a file.
     */
    public static class NameObject extends PdfObject {
        public final String name;

        public NameObject(String name) {
            this.name = name;
        }

        public int hashCode() {
            return name.hashCode();
        }

        public boolean equals(Object o) {
            // The instanceof test already rejects null; the explicit null check changes nothing.
            if (o == null || !(o instanceof NameObject)) {
                return false;
            }
            NameObject no = (NameObject) o;
            return name.equals(no.name);
        }
    }

    /**
     * Holds the raw text; subclasses choose equality, and the base gives hashCode and toString
     * from that text.
     */
    public static abstract class StringObject extends PdfObject {
        String text;

        public StringObject(String text) {
            this.text = text;
        }

        public int hashCode() {
            return text.hashCode();
        }

        public String toString() {
            return text;
        }
    }

    /**
     * Equality requires the same subclass, so a literal and a hex string with identical text are
     * not equal.
     */
    public static class LiteralStringObject extends StringObject {
        public LiteralStringObject(String text) {
            super(text);
        }

        public boolean equals(Object o) {
            if (o == null || !(o instanceof LiteralStringObject)) {
                return false;
            }
            LiteralStringObject so = (LiteralStringObject) o;
            return text.equals(so.text);
        }

        /**
         * Drops the first and last character, so the stored text is expected to still carry its
         * delimiters, e.g. "(abc)" yields "abc"; text shorter than two characters makes substring
         * throw.
         */
        public String toString() {
            return text.substring(1, text.length() - 1);
        }
    }

    public static abstract class NumericObject extends PdfObject {

    }

    public static class IntegerObject extends NumericObject {
        public final Long value;

        public IntegerObject(Long value) {
            this.value = value;
        }

        public int hashCode() {
            return value.hashCode();
        }

        /**
         * An IntegerObject never equals a RealObject of the same numeric value, since each checks
         * its own class.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof IntegerObject)) {
                return false;
            }
            IntegerObject no = (IntegerObject) o;
            return value.equals(no.value);
        }
    }

    public static class RealObject extends NumericObject {
        public final Double value;

        public RealObject(Double value) {
            this.value = value;
        }

        public int hashCode() {
            return value.hashCode();
        }

        /**
         * Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
         */
        public boolean equals(Object o) {
            if (o == null || !(o instanceof RealObject)) {
                return false;
            }
            RealObject no = (RealObject) o;
            return value.equals(no.value);
        }
    }

    public static class BooleanObject extends PdfObject {
        public final Boolean value;

        public BooleanObject(Boolean value) {
            this.value = value;
        }

        public int hashCode() {
            return value.hashCode();
        }

        public boolean equals(Object o) {
            if (o == null || !(o instanceof BooleanObject)) {
                return false;
            }
            BooleanObject no = (BooleanObject) o;
            return value.equals(no.value);
        }
    }

    // hex data in <..>
    public static class HexStringObject extends StringObject {
        public HexStringObject(String text) {
            super(text);
        }

        public boolean equals(Object o) {
            if (o == null || !(o instanceof HexStringObject)) {
                return false;
            }
            HexStringObject so = (HexStringObject) o;
            return text.equals(so.text);
        }
    }

    /**
     * Defines no equals, so instances compare by identity even though hashCode follows the text.
     */
    public static class UnknownStringObject extends StringObject {
        public UnknownStringObject(String text) {
            super(text);
        }
    }

    /**
     * length is fixed from the array given at construction; get does no checks beyond Java's own
     * bounds check.
     */
    public static class ArrayObject extends PdfObject {
        PdfObject[] elements;
        public final int length;

        public ArrayObject(PdfObject[] elements) {
            this.elements = elements;
            this.length = elements.length;
        }


        public PdfObject get(int idx) {
            return elements[idx];
        }

    }

    /**
     * entries keeps the original order; map serves key lookups, keyed by NameObject, which hashes
     * and compares by name.
     */
    public static class DictionaryObject extends PdfObject {
        private Hashtable map = new Hashtable();
        NamedObject[] entries;

        public DictionaryObject(NamedObject[] entries) {
            this.entries = entries;
            for (int i = 0; i < entries.length; i++) {
                map.put(entries[i].name, entries[i].value);
            }
        }

        public PdfObject get(NameObject key) {
            return (PdfObject) map.get(key);
        }
    }

    /**
     * A key/value pair used as a dictionary entry; equality needs both parts equal, and the hash
     * XORs their hashes.
     */
    public static class NamedObject extends PdfObject {
        final NameObject name;
        final PdfObject value;

        public NamedObject(NameObject name, PdfObject value) {
            this.name = name;
            this.value = value;
        }

        public boolean equals(Object o) {
            if (o == null || !(o instanceof NamedObject)) {
                return false;
            }
            NamedObject c = (NamedObject) o;
            return name.equals(c.name) && value.equals(c.value);
        }

        public int hashCode() {
            return name.hashCode() ^ value.hashCode();
        }
    }

    /**
     * Pairs the trailer dictionary entry with the startxref entry.
     */
    public static class Trailer extends PdfObject {
        public final NamedObject trailerDictionary;
        public final NamedObject startXRef;

        public Trailer(NamedObject trailerDictionary, NamedObject startXRef) {
            this.trailerDictionary = trailerDictionary;
            this.startXRef = startXRef;
        }
    }

    public static class ObjectReference extends PdfObject {
        public final IntegerObject objectNumber;
        public final IntegerObject generationNumber;

        public ObjectReference(IntegerObject objectNumber, IntegerObject generationNumber) {
            // Rejects null numbers up front, so hashCode and equals can dereference both without
            // checks.
            if (objectNumber == null || generationNumber == null) {
                throw new NullPointerException();
            }
            this.objectNumber = objectNumber;
            this.generationNumber = generationNumber;
        }

        public int hashCode() {
            // Multiplies the two Long hashes, e.g. object 5 generation 2 gives 5 * 2 = 10.
            return objectNumber.hashCode() * generationNumber.hashCode();
        }

        public boolean equals(Object o) {
            if (o == null || !(o instanceof ObjectReference)) {
                return false;
            }

            ObjectReference or = (ObjectReference) o;

            // Compares the unboxed numbers, which agrees with hashCode because equal longs have
            // equal Long hashes.
            return or.objectNumber.value.longValue() == objectNumber.value.longValue() &&
                    or.generationNumber.value.longValue() == generationNumber.value.longValue();
        }
    }

    public static class IndirectObject extends PdfObject {
        public final ObjectReference reference;
        public final PdfObject object;

        /**
         * Building the reference here means null numbers fail in the ObjectReference constructor.
         */
        public IndirectObject(IntegerObject objectNumber, IntegerObject generationNumber, PdfObject body) {
            this(new ObjectReference(objectNumber, generationNumber), body);
        }

        public IndirectObject(ObjectReference reference, PdfObject body) {
            this.object = body;
            this.reference = reference;
        }
    }

    public static class StreamObject extends PdfObject {
        long offset;
        DictionaryObject dictionary;

        public StreamObject(DictionaryObject dictionary, long offset) {
            this.dictionary = dictionary;
            // The stored offset is two past the one passed in, e.g. 100 becomes 102, and getOffset
            // returns that shifted value.
            this.offset = offset + 2;
        }

        public long getLength() {
            // The Length entry must be a direct IntegerObject; any other type fails the cast, and
            // a missing entry fails the unboxing.
            return ((IntegerObject) dictionary.get(PdfConstants.LENGTH)).value;
        }

        public long getOffset() {
            return offset;
        }

        public PdfObject get(NameObject key) {
            return dictionary.get(key);
        }

        /*
           A single filter can be specified by a directly as a name.
           If multiple filters are specified, they shall be in an array.
       */
        public NameObject[] getFilters() {
            // No Filter entry gives an empty array, so callers can loop without a null check.
            PdfObject obj = dictionary.get(PdfConstants.FILTER);
            if (obj == null) {
                return new NameObject[0];
            }
            if (obj instanceof NameObject) {
                return new NameObject[]{(NameObject) obj};
            }
            if (obj instanceof ArrayObject) {
                ArrayObject fa = (ArrayObject) obj;
                NameObject[] nos = new NameObject[fa.elements.length];
                for (int i = 0; i < nos.length; i++) {
                    // Each array element must be a NameObject, or the cast throws
                    // ClassCastException.
                    nos[i] = (NameObject) fa.elements[i];
                }
                return nos;
            }
            // Any other Filter type is reported as a RuntimeException whose message is errorPrefix
            // followed by the object's text.
            throw new RuntimeException(errorPrefix + obj);
        }

        public DictionaryObject[] getDecodeParms() {
            // Unlike getFilters, a missing DecodeParms entry returns null rather than an empty
            // array, so callers must check for null.
            PdfObject obj = dictionary.get(PdfConstants.DECODE_PARMS);
            if (obj == null) {
                return null;
            }
            if (obj instanceof DictionaryObject) {
                return new DictionaryObject[]{(DictionaryObject) obj};
            }
            if (obj instanceof ArrayObject) {
                ArrayObject fa = (ArrayObject) obj;
                DictionaryObject[] nos = new DictionaryObject[fa.elements.length];
                for (int i = 0; i < nos.length; i++) {
                    // Each array element must be a DictionaryObject, or the cast throws
                    // ClassCastException.
                    nos[i] = (DictionaryObject) fa.elements[i];
                }
                return nos;
            }
            throw new RuntimeException(errorPrefix + obj);
        }

        /**
         * Prefix for the RuntimeException messages thrown by getFilters and getDecodeParms.
         */
        private static final String errorPrefix;

        static {
            // Builds errorPrefix by XOR-ing each character with a key picked by its index modulo
            // 5, then interns the result.
            char[] src = "".toCharArray();
            for (int i = 0; i < src.length; i++) {
                int xor = i % 5;
                switch (xor) {
                    case 0:
                        src[i] ^= 'o';
                        break;
                    case 1:
                        src[i] ^= '#';
                        break;
                    case 2:
                        src[i] ^= '^';
                        break;
                    case 3:
                        src[i] ^= 3;
                        break;
                    default:
                        src[i] ^= 'D';
                        break;
                }
            }
            errorPrefix = new String(src).intern();
        }
    }

    public static int flag;

    public static boolean flowFlag;

}
