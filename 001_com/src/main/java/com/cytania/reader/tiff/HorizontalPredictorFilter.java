package com.cytania.reader.tiff;

class HorizontalPredictorFilter extends RowFilter {

    /*package*/ int bytesPerPixel;

    public HorizontalPredictorFilter(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }

    /**
     * changes data in given row
     * each stored byte is the difference to the byte one pixel to the left
     */
    public void filterRow(byte[] data, int offset, int len) {
        for (int i = offset + bytesPerPixel; i < offset + len; i++)
            data[i] += data[i - bytesPerPixel];


    }

    private static String[] labels;
    static {
        String[] strings = new String[2];
        {
            String string = "".intern();
            strings[0] = string;
        }
        {
            String string = "".intern();
            strings[1] = string;
        }
        labels = strings;
    }

    public String toString() {
        return new StringBuffer(labels[0]).append
                (bytesPerPixel).append
                (labels[1]).toString();
    }
}
