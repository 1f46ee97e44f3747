/*
 * Implements PNG scanline filtering in both directions. The reconstruct methods undo one filter in
 * place on a row, using the byte bytes_per_pixel to the left (a), the byte above in priorRow (b)
 * and the byte above-left (c). The filter*Cost methods write a filtered row into out, with the
 * filter id in out[0], and return the sum of absolute residuals as a cost. filterRow runs the cost
 * methods and keeps the cheapest output.
 */
package com.cytania.reader.png;

public class FilterUtils {
    public final static int NONE = 0;
    public final static int SUB = 1;
    public final static int UP = 2;
    public final static int AVERAGE = 3;
    public final static int PAETH = 4;

    /**
     * Works left to right, so rawData[i - bytes_per_pixel] is already restored when it is added;
     * sums wrap modulo 256 through the byte cast. With 3 bytes per pixel, 10,20,30,5,5,5 becomes
     * 10,20,30,15,25,35.
     */
    static void reconstructSub(byte[] rawData, int bytes_per_pixel) {
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            rawData[i] = (byte) (x + a);
        }
    }

    /**
     * priorRow must be at least as long as rawData, since every index is read from both.
     */
    static void reconstructUp(byte[] rawData, byte[] priorRow) {
        for (int i = 0; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int b = priorRow[i] & 0xff;

            rawData[i] = (byte) (x + b);
        }
    }

    /**
     * The first bytes_per_pixel bytes have no left neighbour, so they add only half the byte
     * above. Later bytes add the floored mean, e.g. x 4, a 10, b 7 gives 4 + 17/2 = 12.
     */
    static void reconstructAverage(byte[] rawData, byte[] priorRow, int bytes_per_pixel) {
        for (int i = 0; i < bytes_per_pixel; i++) {
            int x = rawData[i] & 0xff;
            int b = priorRow[i] & 0xff;

            rawData[i] = (byte) (x + b / 2);
        }
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            int b = priorRow[i] & 0xff;

            rawData[i] = (byte) (x + (a + b) / 2);
        }
    }

    static void reconstructPaeth(byte[] rawData, byte[] priorRow, int bytes_per_pixel) {
        // With no left or upper-left neighbour the predictor would return b anyway, so these
        // leading bytes just add the byte above.
        for (int i = 0; i < bytes_per_pixel; i++) {
            int x = rawData[i] & 0xff;
            int b = priorRow[i] & 0xff;
            rawData[i] = (byte) (x + b);
        }
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            int b = priorRow[i] & 0xff;
            int c = priorRow[i - bytes_per_pixel] & 0xff;

            rawData[i] = (byte) (x + paethPredictor(a, b, c));
        }
    }

    /**
     * Cost methods read from index bytes_per_pixel onward and store each residual at i -
     * bytes_per_pixel + 1, so out needs data.length - bytes_per_pixel + 1 bytes: the id byte, then
     * one residual per input byte. The cost uses the unwrapped difference, while out stores it
     * wrapped to a byte.
     */
    static int filterUpCost(byte[] data, byte[] priorRow, byte[] out, int bytes_per_pixel) {
        out[0] = 2;
        int cost = 0;
        for (int i = bytes_per_pixel; i < data.length; i++) {
            int x = data[i] & 0xff;
            int b = priorRow[i] & 0xff;
            int d = x - b;
            out[i - bytes_per_pixel + 1] = (byte) d;
            cost += Math.abs(d);
        }
        return cost;
    }

    static int filterSubCost(byte[] rawData, byte[] out, int bytes_per_pixel) {
        out[0] = 1;
        int cost = 0;
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            int d = x - a;
            out[i - bytes_per_pixel + 1] = (byte) d;
            cost += Math.abs(d);
        }

        return cost;
    }

    /**
     * Residuals here are the raw bytes, so the cost is the sum of their unsigned values.
     */
    static int filterNoneCost(byte[] rawData, byte[] out, int bytes_per_pixel) {
        out[0] = 0;
        int cost = 0;
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            out[i - bytes_per_pixel + 1] = (byte) x;
            cost += x;
        }

        return cost;
    }

    static int filterAverageCost(byte[] rawData, byte[] priorRow, byte[] out, int bytes_per_pixel) {
        out[0] = 3;
        int cost = 0;
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            int b = priorRow[i] & 0xff;

            int d = x - (a + b) / 2;
            out[i - bytes_per_pixel + 1] = (byte) d;
            cost += Math.abs(d);
        }

        return cost;
    }

    static int filterPaethCost(byte[] rawData, byte[] priorRow, byte[] out, int bytes_per_pixel) {
        out[0] = 4;
        int cost = 0;
        for (int i = bytes_per_pixel; i < rawData.length; i++) {
            int x = rawData[i] & 0xff;
            int a = rawData[i - bytes_per_pixel] & 0xff;
            int b = priorRow[i] & 0xff;
            int c = priorRow[i - bytes_per_pixel] & 0xff;

            int d = x - (paethPredictor(a, b, c));
            out[i - bytes_per_pixel + 1] = (byte) d;
            cost += Math.abs(d);

        }
        return cost;
    }

    /**
     * Predicts p = a + b - c and returns whichever neighbour is nearest to it, preferring a, then
     * b, then c on ties. For a 10, b 20, c 15, p is 15 and the distances 5, 5, 0 pick c.
     */
    static int paethPredictor(int a, int b, int c) {
        int p = a + b - c;
        int pa = Math.abs(p - a);
        int pb = Math.abs(p - b);
        int pc = Math.abs(p - c);

        if ((pa <= pb) && (pa <= pc)) {
            return a;
        } else if (pb <= pc) {
            return b;
        } else {
            return c;
        }
    }

    /**
     * In the comparison path outBest holds the cheapest output found so far. On a strictly lower
     * cost the two buffers swap references instead of copying, so ties keep the earlier filter in
     * the order None, Sub, Up, Average, Paeth. previous must be at least as long as current.
     */
    public static byte[] filterRow(int filterId, byte[] current, byte[] previous, int bpp) {
        byte[] outBest = new byte[current.length - bpp + 1];
        byte[] outTmp = new byte[current.length - bpp + 1];

        int costBest = Integer.MAX_VALUE;
        int costN = Integer.MAX_VALUE, costS = Integer.MAX_VALUE, costU = Integer.MAX_VALUE, costA = Integer.MAX_VALUE, costP = Integer.MAX_VALUE;

        switch (filterId) {
        case AVERAGE:
            filterNoneCost(current, outBest, bpp);
            return outBest;
        }

        costN = filterNoneCost(current, outBest, bpp);
        costBest = costN;

        costS = filterSubCost(current, outTmp, bpp);
        if (costS < costBest) {
            byte[] t = outTmp;
            outTmp = outBest;
            outBest = t;
            costBest = costS;
        }

        costU = filterUpCost(current, previous, outTmp, bpp);
        if (costU < costBest) {
            byte[] t = outTmp;
            outTmp = outBest;
            outBest = t;
            costBest = costU;
        }

        costA = filterAverageCost(current, previous, outTmp, bpp);
        if (costA < costBest) {
            byte[] t = outTmp;
            outTmp = outBest;
            outBest = t;
            costBest = costA;
        }

        costP = filterPaethCost(current, previous, outTmp, bpp);
        if (costP < costBest) {
            byte[] t = outTmp;
            outTmp = outBest;
            outBest = t;
            costBest = costP;
        }

        return outBest;
    }
}
