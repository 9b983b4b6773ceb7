/*
 * Forwards a small set of reads and positioning calls to a wrapped ByteBuffer, hiding every
 * mutating method. Subclasses can use the no-argument constructor and supply their own data
 * source.
 */
package wits.core.downlink.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Read-only proxy for ByteBuffer.  See ByteBuffer for details.
 */
public class ReadableByteBufferProxy
{

    private static final String cvsid = "$Id: ReadableByteBufferProxy.java,v 1.1 2003/07/31 15:26:23 devother Exp $";

    public ReadableByteBufferProxy(ByteBuffer buf)
    {
        if (buf == null) throw new IllegalArgumentException("null buf");
        this.buf = buf;
    }

    /**
     * Leaves buf null, so a subclass using it must override every forwarding method, as the
     * RandomAccessFile proxy does.
     */
    ReadableByteBufferProxy() { }

    public byte get() { return buf.get(); }
    
    public void get(byte[] dst) { buf.get(dst); }
    
    public double getDouble() { return buf.getDouble(); }
    
    public float getFloat() { return buf.getFloat(); }
    
    public int getInt() { return buf.getInt(); }
    
    public void order(ByteOrder bo) { buf.order(bo); }

    public void position(int newPosition) { buf.position(newPosition); }

    public int position() { return buf.position(); }

    protected ByteBuffer buf;
}
