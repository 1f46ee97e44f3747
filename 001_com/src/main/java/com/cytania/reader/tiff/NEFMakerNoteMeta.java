/*
 * Defines the named tag descriptions for one group of maker-note entries and two static tables
 * that map a tag number or a tag name back to its description. Each public constant is built from
 * a name taken from the decoded `messages` array, a tag number and a type code, and some also get
 * a count, a default value or value descriptions. `getMeta` returns `IFDEntryMeta.UNKNOWN` instead
 * of null when nothing matches. Entries reach the tables only through `addToLookup`.
 */
package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.Hashtable;

public class NEFMakerNoteMeta extends IFDEntryMeta {
   /**
    * Both tables are static and shared by every instance. `byName` is keyed by the entry name, and
    * `byId` is keyed by a `MutableInteger` holding the tag.
    */
   static final Hashtable byName = new Hashtable();
   static final Hashtable byId = new Hashtable();

 /**
  * Static initializers run in textual order, so this array must stay above the constants that
  * index into it; otherwise they would read a null array and fail during class loading.
  */
 @SuppressWarnings("all")
 private static String[] messages = { decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  decodeString(decodeChars("")),
  };

   /**
    * Reuses the shared `IFDEntryMeta.lookupKey` instead of allocating a key per call, so the
    * lookup is only correct if nothing else changes that key between setting it and reading the
    * table. A miss returns UNKNOWN, never null.
    */
   public static IFDEntryMeta getMeta(int id) {
      IFDEntryMeta.lookupKey.setValue(id);
      IFDEntryMeta meta = (IFDEntryMeta) byId.get(IFDEntryMeta.lookupKey);
      if (meta == null) {
         meta = IFDEntryMeta.UNKNOWN;
      }
      return meta;
   }

   /**
    * Hashtable rejects a null key with a NullPointerException. Any other name that is not
    * registered yields UNKNOWN.
    */
   public static IFDEntryMeta getMeta(String name) {
      IFDEntryMeta meta = (IFDEntryMeta) byName.get(name);
      if (meta == null) {
         meta = IFDEntryMeta.UNKNOWN;
      }
      return meta;
   }

   /**
    * Both constructors set `flags` to 16 after the superclass constructor has run, so they
    * overwrite whatever value it assigned.
    */
   public NEFMakerNoteMeta(String name, int tag, int[] types) {
      super(name, tag, types);
      this.flags = 16;
   }

   public NEFMakerNoteMeta(String name, int tag, int type) {
      super(name, tag, type);
      this.flags = 16;
   }

   void register(IFDEntryMeta meta) {
      addToLookup(meta);
   }

   /**
    * Each stored key is a new `MutableInteger`, so the table never holds the shared `lookupKey`.
    * Registering a second meta with the same name or tag replaces the earlier one in that table.
    */
   static void addToLookup(IFDEntryMeta meta) {
      NEFMakerNoteMeta.byName.put(meta.name, meta);
      byId.put(new MutableInteger(meta.tag), meta);
   }

   /**
    * The arguments are the name, the tag number and the type code. The chained setters return
    * `IFDEntryMeta`, hence the casts back; constants without `setCount` keep the count chosen by
    * the superclass constructor.
    */
   public static final NEFMakerNoteMeta FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[3], 1, 7).setCount(1);
   public static final NEFMakerNoteMeta ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[13], 2, 3).setCount(1);
   public static final NEFMakerNoteMeta QUALITY = new NEFMakerNoteMeta(messages[5], 4, 2);
   public static final NEFMakerNoteMeta WHITE_BALANCE = new NEFMakerNoteMeta(messages[4], 5, 2);
   public static final NEFMakerNoteMeta SHARPENING = new NEFMakerNoteMeta(messages[2], 6, 2);
   public static final NEFMakerNoteMeta FOCUS_MODE = new NEFMakerNoteMeta(messages[16], 7, 2);
   public static final NEFMakerNoteMeta FLASH_SETTINGS = new NEFMakerNoteMeta(messages[1], 8, 2);
   public static final NEFMakerNoteMeta FLASH_MODE = new NEFMakerNoteMeta(messages[10], 9, 2);
   public static final NEFMakerNoteMeta WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[17], 11, 8).setCount(1);
   public static final NEFMakerNoteMeta WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[8], 12, 5).setCount(4);
   public static final NEFMakerNoteMeta TONE_COMPENSATION = new NEFMakerNoteMeta(messages[11], 129, 2);

   public static final NEFMakerNoteMeta LENS_TYPE;
   static {
      // Built in a static block because of the long chain. The default value is 0, and the value
      // array and the description array hold five entries each.
      IFDEntryMeta meta = new NEFMakerNoteMeta(messages[9], 131, 1).setCount(1).setDefaultValue(0);
      LENS_TYPE = (NEFMakerNoteMeta) meta.setDescriptionValues(new int[]{0, 1, 2, 6, 10}).setDescriptions(
            new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))});
   }
   public static final NEFMakerNoteMeta LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[14], 132, 5).setCount(4);
   public static final NEFMakerNoteMeta FLASH_USED;
   static {
      // Same pattern as LENS_TYPE, with a default of 0 and four values alongside four
      // descriptions.
      IFDEntryMeta meta1 = new NEFMakerNoteMeta(messages[6], 135, 1).setCount(1).setDefaultValue(0);
      FLASH_USED = (NEFMakerNoteMeta) meta1.setDescriptionValues(new int[]{0, 4, 7, 9}).setDescriptions(
            new String[]{decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))});
   }
   public static final NEFMakerNoteMeta CURVE = new NEFMakerNoteMeta(messages[0], 140, 7);
   public static final NEFMakerNoteMeta COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[12], 141, 2).setCount(9);
   public static final NEFMakerNoteMeta LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[7], 144, 2).setCount(12);
   public static final NEFMakerNoteMeta HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(messages[15], 146, 8).setCount(1);

	// first decoding step: single-char strings get their char XORed with 0x62
	private static char[] decodeChars(String s) {
	   // `toCharArray` returns a new array, so changing it in place cannot alter the source
	   // string. Only one-character input is changed here; longer input passes on unchanged.
	   char[] c = s.toCharArray();
	   if (c.length == 1)
	       c[0] ^= 0x62;
	   return c;
	}

    	// second decoding step: XOR with a 5-char repeating key
    	private static String decodeString(char[] c) {
    	   // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2 and
    	   // key 12. The do/while with the early break behaves as a loop over `i < j`.
    	   char s[] = c;
    	   int i = 0;
    	   int j = s.length;
    	   do
    	   {
    	      if(j <= i)
    	          break;
    	      int k;
    	      switch(i % 5)
    	      {
    	      case 0: // '\0'
    	          k = 109;
    	          break;

    	      case 1: // '\001'
    	          k = 52;
    	          break;

    	      case 2: // '\002'
    	          k = 12;
    	          break;

    	      case 3: // '\003'
    	          k = 24;
    	          break;

    	      default:
    	          k = 98;
    	          break;
    	      }
    	      s[i] = (char)(s[i] ^ k);
    	      i++;
    	   } while(true);
    	   // Interning makes equal decoded strings share one instance.
    	   return (new String(s)).intern();
    	}

}
