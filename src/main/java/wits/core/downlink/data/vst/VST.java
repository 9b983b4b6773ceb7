package wits.core.downlink.data.vst;

import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;
import wits.core.downlink.data.ReadableByteBufferProxy;
import wits.core.downlink.data.ReadableByteBufferRAFileProxy;

/**
 * Common utility routines and c-struct-like classes containing
 * code to encode/decode those structs to/from ByteBuffers.
 *
 */
public abstract class VST {

    private static final String cvsid = "$Id: VST.java,v 1.12 2003/07/31 15:25:53 jdoe Exp $";

    /////////////////////////////////////////////////////////////////
    // constants
    /////////////////////////////////////////////////////////////////

    /** major version number for libVST */
    public static final int MAJOR_VERSION = 0;

    /** minor version number for libVST */
    public static final int MINOR_VERSION = 9;


    /////////////////////////////////////////////////////////////////
    // utility methods
    /////////////////////////////////////////////////////////////////

    /**
       Write the specified length char array to the specified byte buffer.
       Write zeros to the byte buffer until size bytes are written.
       @param buffer the buffer to use
       @param coordinateSystem the array to write
       @exception EncodeException buffer overflow
    */
    public static void encodeCoordinateSystem(ByteBuffer buffer,
        byte []coordinateSystem)
    throws EncodeException {

        Trace.assertTrue(!buffer.isReadOnly());
        // The field is always exactly 4096 bytes. A 10-byte name is followed by 4086 zero bytes,
        // and a longer name fails the assertion.
        Trace.assertTrue(coordinateSystem.length <= COORDINATE_SYSTEM_FIELD_LEN);

        try {
            buffer.put(coordinateSystem);
            int padding = COORDINATE_SYSTEM_FIELD_LEN - coordinateSystem.length;

            for (int i = 0; i < padding; ++i) {
                buffer.put((byte) 0x00);
            }

        } catch (BufferOverflowException e) {
            // If the overflow happens during the padding, the name bytes have already been
            // written.
            throw new EncodeException("Buffer overflow while encoding CoordinateSystem", e);
        }
    }


    /**
       Get a textual name for specified type (see XXX__PATCH manifest
       constants).
       @param type the type constant
       @return the name
    */
    public static String getPatchTypeName(int type) {
        // Only 0 (triangle strip) and 1 (point cloud) have names. Any other value throws.
        if (type < 0 || type >= PATCH_TYPE_NAME.length) {
            throw new IllegalArgumentException("Unknown type constant");
        }

        return PATCH_TYPE_NAME[type];
    }


    /**
       Compute the size in bytes for a patch.
       @param numIndices the number of indices
       @param numIndexArrays the number of index arrays
       @return size of patch in bytes
     */
    public static int computePatchSize(int numIndices, int numIndexArrays) {
        // The patch header is 24 bytes: 8 reserved bytes plus four ints. For example, 10 indices
        // in 2 index arrays give 24 + 10*4 + 2*4 = 72 bytes.
        return PATCH_HEADER_FIELD_LEN +
            numIndices * INT_LEN +
            numIndexArrays * INDEX_ARRAY_LENGTH_FIELD_LEN;
    }


    /////////////////////////////////////////////////////////////////
    // constants
    /////////////////////////////////////////////////////////////////

    /** the default byte order for a vst file */
    public static final ByteOrder DEFAULT_BYTE_ORDER = 
        ByteOrder.LITTLE_ENDIAN;

    /** the magic sequence which appears at the beginning of every
        variable stream tree file */
    public static final byte [] MAGIC = new byte [] {(byte) 'V',
        (byte) 'S', (byte) 'T', (byte) 0x00};

    /** length of the implementation ID field */
    public static final int IMPLEMENTATION_ID_LEN = 4;

    /** length of an integer */
    public static final int INT_LEN = 4;

    /** length of a float */
    public static final int FLOAT_LEN = 4;

    /** length of a double */
    public static final int DOUBLE_LEN = 8;

    /* total length of the header field */
    public static final int VST_HEADER_FIELD_LEN =
        MAGIC.length + (3 * INT_LEN) + IMPLEMENTATION_ID_LEN +
        VSTHeader.RESERVED + (3 * INT_LEN);

    /* total length of the bounding box field */
    public static final int BOUNDING_BOX_FIELD_LEN = 6 * FLOAT_LEN;

    /* total length of the coordinate system field */
    public static final int COORDINATE_SYSTEM_FIELD_LEN = 4096;

    /* total length of the texture ref field */
    public static final int TEXTURE_REF_FIELD_LEN = 2048;

    /* for the vertex field */

    /** the number of floats which specify a vertex */
    public static final int FLOATS_PER_VERTEX = 5;

    /* total length of a vertex field */
    public static final int VERTEX_FIELD_LEN = 
        FLOATS_PER_VERTEX * FLOAT_LEN;

    /* total length of the lod header field */
    public static final int LOD_HEADER_FIELD_LEN =
        INT_LEN + LODHeader.RESERVED + FLOAT_LEN + (3 * INT_LEN);

    /* total for a patch header field */
    public static final int PATCH_HEADER_FIELD_LEN =
        PatchHeader.RESERVED + (4 * INT_LEN);

    /* total length of an index array length field */        
    public static final int INDEX_ARRAY_LENGTH_FIELD_LEN = INT_LEN;

    /** the length of a single index */
    public static final int INDEX_LEN = INT_LEN;

    /** patch type constant */
    public static final int TRIANGLE_STRIP_PATCH = 0;

    /** patch type constant */
    public static final int POINT_CLOUD_PATCH = 1;

    /** the textual names for patch types
        (indexed by XXX_PATCH constants) */
    public static final String [] PATCH_TYPE_NAME =
        {"triangle strip", "point cloud"};


    /**
       This is the maximum allowed file size for an input VST file.
       It's 2^30, or 1 GB.
    */
    public static final long MAX_FILE_SIZE = 1073741824L;


    /**
       Header for entire VST file.
    */
    static public class VSTHeader {

        /**
         * Little-endian until decode reads the order marker. A successful decode replaces this
         * value.
         */
        public ByteOrder byteOrder = DEFAULT_BYTE_ORDER;

        /** 4 chars = 4 bytes; exactly one byte per implementation ID code;
            null = none specified yet */
        public byte [] implementationID = null;

        /** number of TextureRegion tags */
        public int numTextureRef = 0;

        /** number of Vertex tags in the heap */
        public int numVertex = 0;

        /** number of LOD tags */
        public int numLOD = 0;

        /* reserved byte count */
        static public final int RESERVED = 8;

        /**
           Decode header from the specified buffer.
           @param buffer the buffer to use
           @exception DecodeException decoding error
        */
        public void decode(ByteBuffer buffer)  throws DecodeException {
            decode(new ReadableByteBufferProxy(buffer));
        }


        /**
           Decode the header from a RandomAccessFile.
           @param raFile the RandomAccessFile to use
           @exception DecodeException decoding error
        */
        public void decode(RandomAccessFile raFile) 
            throws DecodeException {

            // No byte order is passed here because the header reads its own order marker. The
            // other RandomAccessFile decoders take the order as a parameter.
            decode(new ReadableByteBufferRAFileProxy(raFile));
        }


        /**
           Decode the header from the specified 
           ReadableByteBufferProxy.
           @param proxy the ReadableByteBufferProxy to use
           @exception DecodeException decoding error
        */
        protected void decode(ReadableByteBufferProxy proxy)
            throws DecodeException {

            try {

                // parse MAGIC
                for (int i = 0; i < MAGIC.length; ++i) {
                    // The check stops at the first mismatching byte, and it includes the trailing
                    // zero byte of MAGIC.
                    byte b = proxy.get();

                    if (b != MAGIC[i]) {
                        throw new DecodeException("Not a VST file "+
                            "(did not begin with \"VST\").");
                    }
                }

                // parse byte order field

                byte [] order = new byte[INT_LEN];
                proxy.get(order);

                // The writer stores the int 0x03020100 in its own byte order, so a big-endian file
                // has the bytes 03 02 01 00 here and a little-endian file has 00 01 02 03. Any
                // other pattern is rejected.
                if (order[0] == (byte) 0x03 &&
                    order[1] == (byte) 0x02 &&
                    order[2] == (byte) 0x01 &&
                    order[3] == (byte) 0x00) {

                    byteOrder = ByteOrder.BIG_ENDIAN;

                } else if (order[0] == (byte) 0x00 &&
                           order[1] == (byte) 0x01 &&
                           order[2] == (byte) 0x02 &&
                           order[3] == (byte) 0x03) {

                    byteOrder = ByteOrder.LITTLE_ENDIAN;

                } else {
                    throw new DecodeException(
                        "Error decoding byte order field.");
                }
                // Every multi-byte read after this one uses the order found above, so this must
                // run before the version ints are read.
                proxy.order(byteOrder);



                // parse version and implementation id fields
                int majorVersion = proxy.getInt();
                int minorVersion = proxy.getInt();

                // warn if the file is newer than this code
                if ((majorVersion > MAJOR_VERSION) ||
                    (majorVersion == MAJOR_VERSION && minorVersion > MINOR_VERSION)) {
                    // A newer file only produces a warning, and decoding continues. Files of an
                    // older or equal version are accepted silently.
                    Trace.warning(
                        "VST file version ("+majorVersion+"."+minorVersion+
                        ") is greater than ViSTa code version ("+
                        MAJOR_VERSION+"."+MINOR_VERSION+").");
                }

                // parse byte implementation id field
                implementationID = new byte[IMPLEMENTATION_ID_LEN];

                for (int i = 0; i < IMPLEMENTATION_ID_LEN; ++i) {
                    implementationID[i] = proxy.get();
                }

                // Non-zero reserved bytes are tolerated. The warning is issued once for each
                // non-zero byte, so up to 8 times.
                for (int i = 0; i < RESERVED; ++i) {
                    if (proxy.get() != (byte) 0x00) {
                        Trace.warning(
                            "VSTHeader reserved field is not all zero.");
                    }
                }                

                // get counts
                if ((numTextureRef = proxy.getInt()) < 1) {
                    // The count is stored before it is compared, so numTextureRef keeps the
                    // rejected value when this throws. numVertex and numLOD below behave the same
                    // way.
                    throw new DecodeException(
                        "TextureRef count < 1.");
                }

                if ((numVertex = proxy.getInt()) < 1) {
                    throw new DecodeException(
                        "Vertex count < 1.");
                }

                if ((numLOD = proxy.getInt()) < 1) {
                    throw new DecodeException(
                        "LOD count < 1.");
                }


            } catch (BufferUnderflowException e) {
                               // The fields decoded before the underflow keep their new values.
                               // The header object is only partly updated after this exception.
                               throw new DecodeException(
                    "BufferUnderflow while decoding VSTHeader", e);
            }
        }


        /**
           Encode the header to the specified ByteBuffer.
           @param buffer the buffer to use
           @exception EncodeException encoding error
        */
        public void encode(ByteBuffer buffer) throws EncodeException {

            // The buffer order must equal byteOrder, or the marker written below would describe a
            // different order than the one used for the data.
            Trace.assertTrue(buffer.order() == byteOrder);
            Trace.assertTrue(!buffer.isReadOnly());
            Trace.assertTrue(implementationID != null);

            try {
                buffer.put(MAGIC);
                // The bytes this produces depend on the buffer's order. The assertion on the
                // buffer order ties that order to byteOrder, so the marker always matches the
                // fields that follow.
                buffer.putInt(0x03020100);  // write byte order
                buffer.putInt(MAJOR_VERSION);
                buffer.putInt(MINOR_VERSION);
                buffer.put(implementationID);

                for (int i = 0; i < RESERVED; ++i) {
                    buffer.put((byte) 0x00);
                }

                // The counts are checked after the earlier fields are already written. If this
                // throws, the buffer position has already moved past a partial header.
                if (numTextureRef < 1) {
                    throw new EncodeException("TextureRef count < 1.");
                }
                buffer.putInt(numTextureRef);

                if (numVertex < 1) {
                    throw new EncodeException("Vertex count < 1.");
                }
                buffer.putInt(numVertex);

                if (numLOD < 1) {
                    throw new EncodeException("LOD count < 1.");
                }
                buffer.putInt(numLOD);

            } catch (BufferOverflowException e) {
                throw new EncodeException(
                    "Buffer overflow while encoding VSTHeader", e);
            }
        }
    }


    /** 
        Bounding box for entire object. 
    */
    static public class BoundingBox {

        /** the actual bounding box */
        public javax.media.j3d.BoundingBox boundingBox = null;


        /** 
           Decode bounding box from the specified buffer.
           @param buffer the buffer to use
           @exception DecodeException decoding error
        */
        public void decode(ByteBuffer buffer) throws DecodeException {
            decode(new ReadableByteBufferProxy(buffer));
        }


        /**
           Decode the bounding box from a RandomAccessFile.
           @param raFile the RandomAccessFile to use
           @exception DecodeException decoding error
        */
        public void decode(RandomAccessFile raFile, ByteOrder byteOrder) 
            throws DecodeException {

            decode(new ReadableByteBufferRAFileProxy(raFile, byteOrder));
        }


        /** 
           Decode bounding box from the specified 
           ReadableByteBufferProxy.
           @param proxy the ReadableByteBufferProxy to use
           @exception DecodeException decoding error
        */
        protected void decode(ReadableByteBufferProxy proxy) throws DecodeException {
            try {

                float minX = proxy.getFloat();
                float minY = proxy.getFloat();
                float minZ = proxy.getFloat();
                float maxX = proxy.getFloat();
                float maxY = proxy.getFloat();
                float maxZ = proxy.getFloat();

                // A box with min equal to max on an axis is allowed. Only max strictly below min
                // is rejected.
                if (maxX < minX || maxY < minY || maxZ < minZ) {
                    throw new DecodeException("Illegal bounding box.");
                }

                this.boundingBox = 
                    new javax.media.j3d.BoundingBox(
                        new Point3d(minX, minY, minZ), 
                        new Point3d(maxX, maxY, maxZ));


            } catch (BufferUnderflowException e) {
                throw new DecodeException(
                    "BufferUnderflow while decoding BoundingBox", e);
            }
        }     

    
        /**
           Write the bounding box to the specified byte buffer.
           @param buffer the buffer to use
           @exception EncodeException encoding error
        */
        public void encode(ByteBuffer buffer) throws EncodeException {

            Trace.assertTrue(!buffer.isReadOnly());
            Trace.assertTrue(this.boundingBox != null);

            try {
                
                // One Point3d is reused for both corners. The lower corner must be written before
                // the upper one, to match the decode order.
                Point3d p = new Point3d();
                this.boundingBox.getLower(p);
                // The coordinates are narrowed from double to float. A box built from doubles may
                // not come back with exactly the same values.
                buffer.putFloat((float) p.x);
                buffer.putFloat((float) p.y);
                buffer.putFloat((float) p.z);

                this.boundingBox.getUpper(p);
                buffer.putFloat((float) p.x);
                buffer.putFloat((float) p.y);
                buffer.putFloat((float) p.z);
                
            } catch (BufferOverflowException e) {
                throw new EncodeException(
                    "Buffer overflow while encoding BoundingBox", e);
            }
        }
    }



    /**
       LOD Header. 
    */
    static public class LODHeader {

        /** LOD field size */
        public int size = 0;
        
        /** total number of Vertices 
            (this is also the total number of texture coordinates) */
        public int numVertices = 0;

        /** the top vertex count where this LOD should be used */
        public float threshold = 0;

        /** number of patches in this LOD */
        public int numPatches = 0;

        /** the highest vertex index in this LOD */
        public int highestVertexIndex = 0;

        /** reserved byte count */
        static public final int RESERVED = 8;


        /**
           Decode LOD header from the specified buffer.
           @param buffer the buffer to use
           @exception DecodeException error while decoding
        */
        public void decode(ByteBuffer buffer) throws DecodeException {
            decode(new ReadableByteBufferProxy(buffer));
        }


        /**
           Decode LOD header from a RandomAccessFile.
           @param raFile the RandomAccessFile to use
           @exception DecodeException error while decoding
        */
        public void decode(RandomAccessFile raFile, ByteOrder byteOrder) 
            throws DecodeException {

            decode(new ReadableByteBufferRAFileProxy(raFile, byteOrder));
        }


        /**
           Decode LOD header from the specified 
           ReadableByteBufferProxy.
           @param proxy the ReadableByteBufferProxy to use
           @exception DecodeException error while decoding
        */
        protected void decode(ReadableByteBufferProxy proxy) 
            throws DecodeException {
            
            try {

                // size must cover at least the 28-byte LOD header: a 4-byte size, 8 reserved
                // bytes, a 4-byte float and three 4-byte ints. Larger values are accepted.
                if ((size = proxy.getInt()) < LOD_HEADER_FIELD_LEN) {
                    throw new DecodeException(size + " < size of LODHeader (" +
                                              LOD_HEADER_FIELD_LEN + ")");
                }

                // parse reserved
                for (int i = 0; i < RESERVED; ++i) {
                    if (proxy.get() != (byte) 0x00) {
                        Trace.warning(
                            "LODHeader reserved field is not all zero.");
                    }
                }

                if ((numVertices = proxy.getInt()) < 1) {
                    throw new DecodeException(
                        "Number of Vertices < 1");
                }

                // A threshold of exactly 0 is accepted.
                if ((threshold = proxy.getFloat()) < 0) {
                    throw new DecodeException(
                        "Switchin threshold < 0.");
                }

                if ((numPatches = proxy.getInt()) < 1 ) {
                    throw new DecodeException(
                        "Number of patches < 1.");
                }

                // An index of 0 is accepted. The value is not compared with numVertices here.
                if ((highestVertexIndex = proxy.getInt()) < 0 ) {
                    throw new DecodeException(
                        "Highest Vertex index < 0.");
                }

            } catch (BufferUnderflowException e) {
                throw new DecodeException(
                    "Buffer underflow while decoding LODHeader", e);
            }
        }

        
        /**
           Encode the LOD header into the specified ByteBuffer.
           @param buffer the buffer to use
           @exception EncodeException error while encoding
        */
        public void encode(ByteBuffer buffer) throws EncodeException {

            Trace.assertTrue(!buffer.isReadOnly());

            try {

                // Unlike the other fields, size is validated before anything is written.
                if (size < LOD_HEADER_FIELD_LEN)    {
                    throw new EncodeException("Size < size of LODHeader (" +
                                              LOD_HEADER_FIELD_LEN + ")");
                }

                buffer.putInt(size);
                        
                for (int i = 0; i < RESERVED; ++i) {
                    buffer.put((byte) 0x00);
                }

                if (numVertices < 1) {
                    throw new EncodeException(
                        "Number of Vertices < 1");
                }
                buffer.putInt(numVertices);

                if (threshold < 0) {
                    throw new EncodeException(
                        "Switchin threshold < 0.");
                }
                buffer.putFloat(threshold);

                if (numPatches < 1) {
                    throw new EncodeException(
                        "Number of patches < 1.");
                }
                buffer.putInt(numPatches);

                if (highestVertexIndex < 0) {
                    throw new EncodeException(
                        "Highest Vertex index < 0.");
                }
                buffer.putInt(highestVertexIndex);

            } catch (BufferOverflowException e) {
                throw new EncodeException(
                    "Buffer overflow while encoding LODHeader", e);
            }            
        }
    }


    /**
       Patch header.
    */
    static public class PatchHeader {

        /** XXX_PATCH */
        public int type = 0;

        /** the corresponding texture
            (texture->id = position in the texture stream);  */
        public int textureRefIndex = 0;

        /** the number of "index arrays" (triangle strips, for instance)
            contained within this patch */
        public int numIndexArrays = 0;

        /** total number of indices */
        public int numIndices = 0;

        /** reserved byte count */
        public static final int RESERVED = 8;


        /**
           Decode a PatchHeader from the specified ByteBuffer.
           @param buffer the buffer to use
           @exception DecodeException error while decoding
        */
        public void decode(ByteBuffer buffer) throws DecodeException {
            decode(new ReadableByteBufferProxy(buffer));
        }


        /**
           Decode Patch header from a RandomAccessFile.
           @param raFile the RandomAccessFile to use
           @exception DecodeException error while decoding
        */
        public void decode(RandomAccessFile raFile, ByteOrder byteOrder) 
            throws DecodeException {

            decode(new ReadableByteBufferRAFileProxy(raFile, byteOrder));
        }


        /**
           Decode Patch header from a 
           ReadableByteBufferProxy.
           @param proxy the ReadableByteBufferProxy to use
           @exception DecodeException error while decoding
        */
        protected void decode(ReadableByteBufferProxy proxy) throws DecodeException {

            try {

                // parse reserved
                for (int i = 0; i < RESERVED; ++i) {
                    if (proxy.get() != (byte) 0x00) {
                        Trace.warning("PatchHeader reserved "+
                            "field is not all zero.");
                    }
                }

                // type must be read before numIndices, because the minimum index count depends on
                // it.
                type = proxy.getInt();
                
                if (type != TRIANGLE_STRIP_PATCH &&
                    type != POINT_CLOUD_PATCH) {
                    throw new DecodeException(
                        "Unrecognized patch type: "+type);
                }

                // The index is not checked against the header's numTextureRef here.
                if ((textureRefIndex = proxy.getInt()) < 0) {
                    throw new DecodeException("TextureRef index < 0.");
                }

                if ((numIndexArrays = proxy.getInt()) < 1) {
                    throw new DecodeException(
                        "Number of index arrays < 1.");
                }

                // A triangle strip needs at least 3 indices and a point cloud at least 1. The
                // count is not compared with numIndexArrays.
                if ((numIndices = proxy.getInt()) < (type == TRIANGLE_STRIP_PATCH ? 3 : 1)) {
                    throw new DecodeException(
                        "Too few indices ("+numIndices+") for patch type.");
                }

            } catch (BufferUnderflowException e) {
                throw new DecodeException(
                    "Buffer underflow while decoding PatchHeader", e);
            }
        }


        /**
           Encode Patch header into ByteBuffer.
           @param buffer the ByteBuffer to use
           @exception EncodeException error while encoding
        */
        public void encode(ByteBuffer buffer) throws EncodeException {

            Trace.assertTrue(!buffer.isReadOnly());

            try {
                int i;
                // In the patch header the reserved bytes come first. In the LOD header they follow
                // the size field.
                for (i = 0; i < RESERVED; ++i) {
                    buffer.put((byte) 0x00);
                }

            
                if (type != TRIANGLE_STRIP_PATCH &&
                    type != POINT_CLOUD_PATCH) {
                    throw new EncodeException(
                        "Unrecognized patch type: "+type);
                }

                buffer.putInt(type);

                if (textureRefIndex < 0) {
                    throw new EncodeException("TextureRef index < 0.");
                }
                buffer.putInt(textureRefIndex);

                if (numIndexArrays < 1) {
                    throw new EncodeException(
                        "Number of index arrays < 1.");
                }
                buffer.putInt(numIndexArrays);

                // This uses the same minimum as decode, so anything encoded here passes the decode
                // checks for this field.
                if (numIndices < (type == TRIANGLE_STRIP_PATCH ? 3 : 1)) {
                    throw new EncodeException(
                        "Too few indices ("+numIndices+") for patch type.");
                }
                buffer.putInt(numIndices);

            } catch (BufferOverflowException e) {
                throw new EncodeException(
                    "Buffer overflow while encoding PatchHeader", e);
            }            
        }
    }
}
