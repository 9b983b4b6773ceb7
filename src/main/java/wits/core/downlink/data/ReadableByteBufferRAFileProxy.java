/*
 * Implements the read-only buffer proxy over a RandomAccessFile: reads advance the file pointer,
 * and position seeks it. Every IOException is rethrown as the unchecked BufferUnderflowException,
 * with the original as its cause. RandomAccessFile reads multi-byte values big-endian; after order
 * is set to little-endian, the flip flag routes int, float and double reads through helpers that
 * assemble the bytes low-first.
 */
package wits.core.downlink.data;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteOrder;

/**
 * <code>java.nio.ByteBuffer</code> read-only proxy backed by a
 * <code>java.io.RandomAccessFile</code>.
 */
public class ReadableByteBufferRAFileProxy
    extends ReadableByteBufferProxy
{

    private static final String cvsid = "$Id: ReadableByteBufferRAFileProxy.java,v 1.1 2003/07/31 15:26:24 devother Exp $";

    /**
     * Uses the superclass's no-argument constructor, so buf stays null and every read goes to the
     * file.
     */
    public ReadableByteBufferRAFileProxy(RandomAccessFile file)
    {
        if (file == null) throw new IllegalArgumentException("null file");
        this.file = file;
    }

    
    public ReadableByteBufferRAFileProxy(RandomAccessFile file,
                                         ByteOrder initialOrder)
    {
        this(file);
        // Only sets the flip flag; nothing is read or repositioned.
        order(initialOrder);
    }

    
    public byte get()
    {
        // Reading past the end raises EOFException, which arrives here as a
        // BufferUnderflowException.
        try { return file.readByte(); }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }

    
    public void get(byte[] dst)
    {
        // readFully either fills all of dst or throws, so a short read is never returned.
        try { file.readFully(dst); }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }
    
    
    public double getDouble()
    {
        try
            {
                // Little-endian doubles are built from their raw 64-bit pattern, so the byte swap
                // happens before the bit conversion.
                return flip ?
                    Double.longBitsToDouble(readLELong()) :
                    file.readDouble();
            }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }
    
    
    public float getFloat()
    {
        try
            {
                return flip ?
                    Float.intBitsToFloat(readLEInt()) :
                    file.readFloat();
            }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }
    
    
    public int getInt()
    {
        try
            {
                return flip ?
                    readLEInt() :
                    file.readInt();
            }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }
    
    
    public void order(ByteOrder newOrder)
    {
        // Any order other than LITTLE_ENDIAN, including null, selects big-endian reads.
        flip =
            newOrder == ByteOrder.LITTLE_ENDIAN;
    }


    public void position(int newPosition)
    {
        // Seeking needs no byte count; a later read beyond the end of the file throws instead.
        try { file.seek(newPosition); }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }

    
    /**
     * Reads four bytes low-first. For the bytes 01 02 03 04, the result is 0x04030201. The shifted
     * fields never overlap, so mixing | and + gives the same value as ORing them all.
     */
    protected int readLEInt() throws IOException
    {
        int
            ch1 = file.readUnsignedByte(),
            ch2 = file.readUnsignedByte(),
            ch3 = file.readUnsignedByte(),
            ch4 = file.readUnsignedByte();
        return
            (ch4 << 24) | (ch3 << 16) + (ch2 << 8) + ch1;
    }

    
    /**
     * Same low-first assembly over eight bytes, widening each byte to long before shifting so that
     * the high shifts keep their bits.
     */
    protected long readLELong() throws IOException
    {
        int
            ch1 = file.readUnsignedByte(),
            ch2 = file.readUnsignedByte(),
            ch3 = file.readUnsignedByte(),
            ch4 = file.readUnsignedByte(),
            ch5 = file.readUnsignedByte(),
            ch6 = file.readUnsignedByte(),
            ch7 = file.readUnsignedByte(),
            ch8 = file.readUnsignedByte();

        return
            (((long)ch8 << 56) |
             ((long)ch7 << 48) +
             ((long)ch6 << 40) +
             ((long)ch5 << 32) +
             ((long)ch4 << 24) +
             ((long)ch3 << 16) +
             ((long)ch2 << 8) +
             ((long)ch1));
    }
    
    
    public int position()
    {
        // The file pointer is narrowed to int to match ByteBuffer's position signature.
        try { return (int)file.getFilePointer(); }
        catch (IOException ioe)
            {
                BufferUnderflowException bue =
                    new BufferUnderflowException();
                bue.initCause(ioe);
                throw bue;
            }
    }


    protected RandomAccessFile file;

    /**
     * True means little-endian; it starts false, which matches RandomAccessFile's big-endian
     * reads.
     */
    protected boolean flip = false;
}
