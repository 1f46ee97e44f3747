package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;

import java.io.IOException;
import java.util.Vector;

/**
 *    Partial or delta palette. This chunk declares values for a particular range
 *    of entries in the image palette.
 *    
 *    Byte count      Contents         	Interpretation
 *    
 *      1         Bit mask         Bit 0 is the delta bit.
 *      
 *      				Bit 1 signifies that this chunk includes entries in the alpha palette.
 *      
 *      				Bit 2 signifies that this chunk includes entries in the RGBA palette. 
 *    
 *    variable	list of palette groups; each group begins with one byte giving the index number of the 
 *             first entry in the group, followed by one byte giving the index number of the last entry 
 *             in the group, followed by the entries.
 */
public class PPLTchunk extends AbstractChunk {
    public static final String NAME;
    public static final int DELTA = 0x01;
    public static final int ALPHA = 0x02;
    public static final int RGBA = 0x04;
    
    Vector groups = new Vector();

    static {
        // NAME is stored encoded and decoded when the class is loaded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }
    
    public PPLTchunk(int size, byte[] data, long crc) {
        super(size, data, crc);
    }

    public PPLTchunk(int size, RandomAccessRO in, long crc, int crcThreshold) throws IOException {
        super(size, in, crc, crcThreshold);
        fillData();
        parseGroups();
    }

    public boolean isDelta() {
        return (data[0] & DELTA) != 0;
    }
    
    public boolean isAlpha() {
        return (data[0] & ALPHA) != 0;
    }
    
    public boolean isRGBA() {
        return (data[0] & RGBA) != 0;
    }

    public boolean isRGB() {
        return ((data[0] & ALPHA) == 0) && ((data[0] & RGBA) == 0);
    }
    
    public int getGroupCount() {
        return groups.size();
    }

    public int getFirstIndex(int i) {
        return ((PaletteGroup) groups.elementAt(i)).firstIndex;
    }
    
    public int getLastIndex(int i) {
        return ((PaletteGroup) groups.elementAt(i)).lastIndex;        
    }
    
    public int[] getValues(int i) {
        return ((PaletteGroup) groups.elementAt(i)).values;
    }
    
    private void parseGroups() {
        try {
            if(isAlpha()) {
                parseAlphaGroups();
            } else
            if(isRGBA()) {
                parseRgbaGroups();
            } else {
                parseRgbGroups();
            }
        } catch(ArrayIndexOutOfBoundsException ae) {
            Sys.err.println(ae.getMessage());
        } catch(NegativeArraySizeException ne) {
            Sys.err.println(ne.getMessage());
        }
    }

    void parseAlphaGroups() {        
        for (int i = 1; i < data.length;) {
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xFF;
            group.lastIndex = data[i++] & 0xFF;
            
            int size = group.lastIndex - group.firstIndex + 1;
            group.values = new int[size];
            for (int j = 0; j < size; j++) {
                group.values[j] = data[i++] & 0xFF;
            }
            groups.addElement(group);            
        }                
    }

    void parseRgbGroups() {        
        for (int i = 1; i < data.length;) {
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xFF;
            group.lastIndex = data[i++] & 0xFF;
            
            int size = group.lastIndex - group.firstIndex + 1;
            group.values = new int[size];
            for (int j = 0; j < size; j++) {
                group.values[j] = ((data[i++] & 0xFF) << 16)|((data[i++] & 0xFF) << 8)|(data[i++] & 0xFF);
            }
            groups.addElement(group);            
        }                
    }

    void parseRgbaGroups() {        
        for (int i = 1; i < data.length;) {
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xFF;
            group.lastIndex = data[i++] & 0xFF;
            
            int size = group.lastIndex - group.firstIndex + 1;
            group.values = new int[size];
            for (int j = 0; j < size; j++) {
                group.values[j] = ((data[i++] & 0xFF) << 24)|((data[i++] & 0xFF) << 16)|((data[i++] & 0xFF) << 8)|(data[i++] & 0xFF);
            }
            groups.addElement(group);            
        }                
    }

}
