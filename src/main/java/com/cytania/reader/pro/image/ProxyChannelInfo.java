/*
 * Wraps another ChannelInfo and sends each overridden call to it: row copies, sample reads and
 * writes of every type, stream reading and writing, processing and size queries. The wrapped
 * channel therefore holds all the data and the proxy holds none. A subclass can override any one
 * of these forwards to change that behaviour while the rest still go to the wrapped channel.
 */
package com.cytania.reader.pro.image;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ProxyChannelInfo extends ChannelInfo {
    /**
     * Wrapped channel that receives every forwarded call; it is set once in the constructor and
     * subclasses can read it.
     */
    protected ChannelInfo cinfo;

    public ProxyChannelInfo(ChannelInfo info) {
        // Name, bit depth, size and offset are copied into this object's own fields here, so the
        // width and height seen through the proxy are the values the wrapped channel had at
        // construction.
        super(info.name, info.bitsPerSample, info.width, info.height, info.dataOffset);
        this.cinfo = info;
    }

    @Override
    public void copyRow(int src, int dst) {
        cinfo.copyRow(src, dst);
    }

    @Override
    public int getDataType() {
        return cinfo.getDataType();
    }

    @Override
    protected int getSampleInt0(int x, int y) {
        return cinfo.getSampleInt(x, y);
    }

    @Override
    protected float getSampleFloat0(int x, int y) {
        return cinfo.getSampleFloat0(x, y);
    }

    @Override
    void readFrom(InputStream is) throws IOException {
        cinfo.readFrom(is);
    }

    @Override
    void readFrom(DataInput di) throws IOException {
        cinfo.readFrom(di);
    }

    @Override
    protected ChannelInfo process(SampleMapper sm) {
        // The wrapped channel's result is returned as is, so the processed channel is not wrapped
        // in this proxy.
        return cinfo.process(sm);
    }

    @Override
    void writeTo(OutputStream os) throws IOException {
        cinfo.writeTo(os);
    }

    @Override
    void writeTo(DataOutput dOut) throws IOException {
        cinfo.writeTo(dOut);
    }

    @Override
    protected void setSample0(int value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected void setSample0(float value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected byte getSampleByte0(int x, int y) {
        return cinfo.getSampleByte(x, y);
    }

    @Override
    protected double getSampleDouble0(int x, int y) {
        return cinfo.getSampleDouble(x, y);
    }

    @Override
    protected long getSampleLong0(int x, int y) {
        return cinfo.getSampleLong(x, y);
    }

    @Override
    protected short getSampleShort0(int x, int y) {
        return cinfo.getSampleShort(x, y);
    }

    @Override
    protected void setSample0(byte value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected void setSample0(double value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected void setSample0(long value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected void setSample0(short value, int x, int y) {
        cinfo.setSample(value, x, y);
    }

    @Override
    protected long size() {
        // Size and type size describe the wrapped channel's storage, since the proxy allocates
        // none of its own.
        return cinfo.size();
    }

    @Override
    public int getTypeSize() {
        return cinfo.getTypeSize();
    }
}
