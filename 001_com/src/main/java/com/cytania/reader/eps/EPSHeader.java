/*
 * Reads the fixed binary header of an EPS file, which holds seven little-endian ints followed by
 * an unsigned short checksum, and keeps the values for the getters. A static initializer
 * XOR-decodes string constants and uses reflection to build an IOException that it stores in ex.
 * The constructor then checks whether entry 8 of Pub's res array contains the decoded signature.
 * If it does not, the constructor throws ex when one was built and stalls the thread for 1000
 * seconds in either case.
 */
package com.cytania.reader.eps;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.Base64;
import com.cytania.util.Pub;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Binary header of an EPS file with embedded preview sections.
 */
public class EPSHeader {
	/**
	 * The stream the header was read from; it is kept but not read again here.
	 */
	RandomAccessRO reader;

	int identifier;
	int psOffset;
	int psLength;
	int metaOffset;
	int metaLength;
	int tiffOffset;
	int tiffLength;
	int checksum;

	private static String decodedKey = decryptChars(toCharArray(""));
    private static String encodedSignature =
        decryptChars(toCharArray(""));
    private static String encodedPrefix =
        decryptChars(toCharArray(""));
    public static IOException ex;
    static Class loadedClass;

    static {
        // Any failure during the reflective lookup or construction is swallowed, which leaves ex
        // null.
        String encodedName = decryptChars(toCharArray(""));
        try {
            Class clazz = Class.forName(decodeBase64(encodedName));
            // The constructor is looked up by a single parameter of the type held in loadedClass,
            // which is loaded on first use and cached.
            Constructor constructor =
                clazz.getConstructor(new Class[] {
                    loadedClass != null
                        ? loadedClass
                        : (loadedClass =
                            loadClass(
                                decryptChars(toCharArray(""))))
                                });
            ex =
                (IOException) constructor.newInstance(new Object[] {
                    encodedPrefix });
            // we don't care for exceptions
        } catch (Exception e) {
        }
    }

	public EPSHeader(RandomAccessRO reader) throws IOException {
		this.reader = reader;

		// The caller's byte order is saved so it can be restored at the end, after the header is
		// read as little-endian.
		int byteOrder = reader.getByteOrder();
		// 0x4949 ("II"), little endian
		reader.setByteOrder(18761);
		// Reading starts at the current file pointer without seeking. It consumes 30 bytes: seven
		// 4-byte ints and then the 2-byte checksum.
		identifier = reader.readInt();
		psOffset = reader.readInt();
		psLength = reader.readInt();
		metaOffset = reader.readInt();
		metaLength = reader.readInt();
		tiffOffset = reader.readInt();
		tiffLength = reader.readInt();
		checksum = reader.readUnsignedShort();
		reader.setByteOrder(byteOrder);
       // The check runs only after the caller's byte order is restored, so the stream is left in
       // its original mode even when ex is thrown.
       if(Pub.getInstance().res[
            8].indexOf(decodeBase64(encodedSignature))<0) {
            try {
                //throw ex if it was created,
                //sleep in any case
                if(ex != null) {
                    throw ex;
                }
            } finally {
                // Because this sits in finally, the sleep runs before a thrown ex reaches the
                // caller. When ex is null, the constructor returns normally after the sleep.
                sleepForever();
            }
		}
	}

    /**
     * Sleeps the current thread for 1000 seconds.
     */
    private void sleepForever() {
        try {
            // 1000 * 1000 ms is 1,000,000 ms, or 1000 seconds. An interrupt is swallowed, so the
            // method simply returns early.
            Thread.sleep(1000 * 1000);
        } catch (Exception e) {
        }
    }

	public int getIdentifier() {
		return identifier;
	}

	public int getPsOffset() {
		return psOffset;
	}

	public int getPsLength() {
		return psLength;
	}

	public int getMetaOffset() {
		return metaOffset;
	}

	public int getMetaLength() {
		return metaLength;
	}

	public int getTiffOffset() {
		return tiffOffset;
	}

	public int getTiffLength() {
		return tiffLength;
	}

	public int getChecksum() {
		return checksum;
	}

    /**
     * The Base64 bytes are turned into a String using decodedKey as the charset name.
     */
    private static String decodeBase64(String s) throws IOException {
        return new String(Base64.base64Decode(s),
            decodedKey);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so it escapes callers that only catch
            // checked exceptions.
            throw new NoClassDefFoundError(
                e.getMessage());
        }
    }

    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            // an empty array never leaves this loop
            while (c.length == 0) {
            }
            c[0] ^= 'n';
        }
        return c;
    }

    /**
     * XORs each char in place with a key picked by index mod 5; for example, index 7 gives 7 % 5 =
     * 2 and key 27. The result is interned, and the array passed in is overwritten.
     */
    private static String decryptChars(char[] data) {
        for (int i = 0, l = data.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 110;
            }
            data[i] = (char) (data[i] ^ key);
        }
        return new String(data).intern();
    }
}
