package wits.core.downlink.data.vst;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Transform3D;

import wits.core.common.debug.Trace;
import wits.core.downlink.data.ReadableByteBufferProxy;
import wits.core.downlink.data.ReadableByteBufferRAFileProxy;
import wits.core.downlink.j3d.terrain.TerrainTextureKey;

/**
 * Encapsulates all of the implementation specific details of VST files. This
 * delegates to an object loaded via reflection.
 */
public abstract class VSTDetails {
   private static final String cvsid = "$Id: VSTDetails.java,v 1.17 2003/07/31 15:25:53 devuser Exp $";
   
   /**
    * The order here is the search order used by getInstance: the first class whose constructor
    * accepts an ID wins, so a class accepting several IDs shadows the ones listed after it. A
    * class that cannot be found fails static initialization with NoClassDefFoundError.
    */
   public static final Class[] DETAILS_IMPLEMENTATION = new Class[] {
      VSTDetails.mercVSTDetailsClass == null
      ? (VSTDetails.mercVSTDetailsClass = classForName("wits.core.downlink.data.vst.MERVSTDetails"))
      : VSTDetails.mercVSTDetailsClass,
      VSTDetails.fidoVSTDetailsClass == null
      ? (VSTDetails.fidoVSTDetailsClass = classForName("wits.core.downlink.data.vst.FIDOVSTDetails"))
      : VSTDetails.fidoVSTDetailsClass,
      VSTDetails.simpleVSTDetailsClass == null
      ? (VSTDetails.simpleVSTDetailsClass = classForName("wits.core.downlink.data.vst.SimpleVSTDetails"))
      : VSTDetails.simpleVSTDetailsClass
   };
   
   /**
    * Implementation IDs are always 4 bytes: three ASCII letters and a terminating zero byte. The
    * methods below check for length 4.
    */
   public static final byte[] IMPLEMENTATION_ID_SIMPLE =
      new byte[] { (byte)'S', (byte)'M', (byte)'P', (byte)0};
   public static final String IMPLEMENTATION_NAME_SIMPLE = "SIMPLE";

   public static final byte[] IMPLEMENTATION_ID_FIDO =
      new byte[] { (byte)'F', (byte)'D', (byte)'O', (byte)0};
   public static final String IMPLEMENTATION_NAME_FIDO = "FIDO";

   public static final byte[] IMPLEMENTATION_ID_MER =
      new byte[] { (byte)'M', (byte)'E', (byte)'R', (byte)0};
   public static final String IMPLEMENTATION_NAME_MER = "MER";

   /**
    * Keys are case-sensitive names. Values are the shared ID arrays above, which
    * getImplementationIDForName copies out rather than returning.
    */
   protected static final Map IMPLEMENTATION_NAME_TO_ID = new HashMap();
   static {
      IMPLEMENTATION_NAME_TO_ID.put(IMPLEMENTATION_NAME_SIMPLE, IMPLEMENTATION_ID_SIMPLE);
      IMPLEMENTATION_NAME_TO_ID.put(IMPLEMENTATION_NAME_FIDO, IMPLEMENTATION_ID_FIDO);
      IMPLEMENTATION_NAME_TO_ID.put(IMPLEMENTATION_NAME_MER, IMPLEMENTATION_ID_MER);
   }

   /**
    * Construct a VSTDetails instance or throw ImplementationMismatchException.
    * @param implementationID the implementation ID this instance must support,
    * otherwise ImplementationMismatchException will be thrown.
    */
   public VSTDetails(byte[] implementationID) throws ImplementationMismatchException {
      // This runs before the subclass constructor body. A subclass's getImplementationID must
      // therefore not rely on its own instance fields being set.
      if (!hasImplementationID(implementationID)) {
         throw new ImplementationMismatchException();
      }
   }

   /**
    * Locate an instance supporting the specified implementationID. Each class in
    * DETAILS_IMPLEMENTATION is constructed in turn via reflection until one accepts
    * the implementationID.
    * @param implementationID must be non-null.
    * @return an object supporting the specified implementationID, never null.
    * @throws ImplementationMismatchException if no such implementation could be found.
    */
   static Class byteArrayClass;
   public static VSTDetails getInstance(byte[] implementationID) throws ImplementationMismatchException {
      if (implementationID == null) {
         throw new IllegalArgumentException("null implementationID");
      }
      
      // This is byte[].class, looked up once and kept in byteArrayClass. Each implementation needs
      // a public constructor taking exactly one byte[], since getConstructor finds only public
      // ones.
      Class[] pTypes = new Class[] {
         byteArrayClass == null
         ? (byteArrayClass = classForName("[B"))
         : byteArrayClass
      };
      
      for (int i = 0; i < DETAILS_IMPLEMENTATION.length; ++i) {
         try {
            Constructor c = DETAILS_IMPLEMENTATION[i].getConstructor(pTypes);
            try {
               // Exceptions thrown by the constructor itself arrive wrapped in
               // InvocationTargetException.
               return (VSTDetails)c.newInstance(new Object[] {implementationID});
            } catch (IllegalArgumentException e) {
               Trace.assertTrue(false);
            } catch (IllegalAccessException e) {
               Trace.assertTrue(false);
            } catch (InstantiationException e) {
               Trace.assertTrue(false);
            } catch (InvocationTargetException e) {
               Throwable cause = e.getCause();
               
               // A mismatch only means this class refused the ID, so the search moves on to the
               // next one.
               if (cause instanceof ImplementationMismatchException) {
                  continue; // not a match
               }

               // Unchecked failures are rethrown unwrapped, so callers see the original exception.
               // Any other checked cause only trips the assertion, and the search goes on.
               if (cause instanceof Error) {
                  throw (Error)cause;
               } else if (cause instanceof RuntimeException) {
                  throw (RuntimeException)cause;
               } else {
                  Trace.assertTrue(false);
               }
            }
         } catch (NoSuchMethodException e) {
            // Reached when an implementation lacks a public (byte[]) constructor.
            Trace.assertTrue(false);
         }
      }

      // Every class refused the ID. The ID is shown as text, so its trailing zero byte appears as
      // a NUL character.
      throw new ImplementationMismatchException("No matching implementation found for implementation ID " 
                                                + implementationIDToString(implementationID) + ".");
   }

   /**
    * Convert an implementation name to its corresponding ID. For example "MER" -> {'M', 'E', 'R', 0}.
    * @param name the implementation's name, non-null. It is case-sensitive.
    * @param implementationID the byte[] to hold the results. The length must equal VST.IMPLEMENTATION_ID_LEN.
    * @throws ImplementationMismatchException if no implementation ID is known for name.
    * @return the filled in implementationID, which will be the given implementationID byte[], possibly with
    * different contents.
    */
   public static byte[] getImplementationIDForName(String name, byte[] implementationID) throws ImplementationMismatchException {
      if (implementationID == null || name == null) {
         throw new IllegalArgumentException("null argument");
      }
      
      if (implementationID.length != VST.IMPLEMENTATION_ID_LEN) {
         throw new IllegalArgumentException("implementationID.length != VST.IMPLEMENTATION_ID_LEN");
      }
         
      // The lookup is exact and case-sensitive: "MER" matches, while "mer" throws below.
      byte[] id = (byte[])IMPLEMENTATION_NAME_TO_ID.get(name);
      
      if (id == null) {
         throw new ImplementationMismatchException("No implementation ID found for name " + name);
      }

      // Bytes are copied into the caller's array, so the shared table arrays are never handed out.
      for (int i = 0; i < VST.IMPLEMENTATION_ID_LEN; ++i) {
         implementationID[i] = id[i];
      }
      
      return implementationID;
   }

   /**
    * Convert an implementation ID to its corresponding name. For example {'M', 'E', 'R', 0} -> "MER".
    * @param implementationID must be non-null and have length == VST.IMPLEMENTATION_ID_LEN.
    * @return The name of the implementation supporting the given ID.
    * @throws ImplementationMismatchException if no implementation supports the ID.
    */
   public static String getImplementationNameForID(byte[] implementationID) throws ImplementationMismatchException {
      if (implementationID == null) {
         throw new IllegalArgumentException("null implementationID");
      }
      if (implementationID.length != VST.IMPLEMENTATION_ID_LEN) {
         throw new IllegalArgumentException("implementationID.length != VST.IMPLEMENTATION_ID_LEN");
      }
   
      // The name comes from whichever class accepts the ID, not from IMPLEMENTATION_NAME_TO_ID. A
      // full instance is built just to ask for it.
      return getInstance(implementationID).getName();
   }

   /**
    * Convert an implementation ID array to a String using US-ASCII
    * encoding.
    * @param implementationID must be non-null.
    * @return the implementationID converted to a String
    */
   public static String implementationIDToString(byte[] implementationID) {
      if (implementationID == null) {
         throw new IllegalArgumentException("null implementationID");
      }
   
      String s = null;
       
      try {
         // US-ASCII is required on every Java platform, so the catch is not expected to run; if it
         // did, null would be returned. Bytes above 127 decode to the replacement character.
         // {'M','E','R',0} gives a 4-character string ending in NUL.
         s = new String(implementationID, "US-ASCII");
      } catch (UnsupportedEncodingException e) {
         Trace.error(e);
      }
      return s;
   }
   
   /**  
    * Get the short name of this sub-class.
    * @return the name of this sub-class, never null/empty.
    */
   public abstract String getName();

   /**  
    * Get this sub-class's implementation ID. E.g. FIDOVSTDetails should return
    * {'F','D','O',0}.
    * @param implementationID the array to hold the id, must have length == VST.IMPLEMENTATION_ID_LEN
    * @return the given implementationID, always non-null.
    */
   public abstract byte[] getImplementationID(byte[] implementationID);

   /**
    * Does this instance support the given implementationID? This
    * delegates to equalImplementationIDs with the result of getImplementationID
    * and the given implementation ID.
    * @return true iff this sub-class supports the given implementationID
    */
   public boolean hasImplementationID(byte[] implementationID) {
      // A fresh 4-byte array is made on each call, so the subclass may fill it freely.
      return equalImplementationIDs(getImplementationID(new byte[VST.IMPLEMENTATION_ID_LEN]), implementationID);
   }

   /**
    * Test for equality of the two given byte[].
    * @param id1 first array, must have length == VST.IMPLEMENTATION_ID_LEN.
    * @param id2 second array, must have length == VST.IMPLEMENTATION_ID_LEN.
    * @return true iff the two byte[] are equal; false if either is null
    */
   public static boolean equalImplementationIDs(byte[] id1, byte[] id2) {
      // Null counts as a plain mismatch, so hasImplementationID(null) is false and the constructor
      // throws ImplementationMismatchException. A wrong length throws IllegalArgumentException
      // instead.
      if (id1 == null || id2 == null) {
         return false;
      }

      if (id1.length != VST.IMPLEMENTATION_ID_LEN || id2.length != VST.IMPLEMENTATION_ID_LEN) {
         throw new IllegalArgumentException("incorrect implementation ID array length");
      }
      
      for (int i = 0; i < VST.IMPLEMENTATION_ID_LEN; ++i) {
         if (id1[i] != id2[i]) {
            return false;
         }
      }
      
      return true;
   }

   /**
    * Encode a reference to the given textureName into the given ByteBuffer. This
    * is responsible for any encoding or conversions needed. 
    * @param encodeBuffer the buffer to write into, must be non-null 
    * @param textureName the name of the texture to encode, must be non-null
    * @throws EncodeException if any problems occur during encoding.
    */
   public abstract void encodeTextureRef(ByteBuffer encodeBuffer, String textureName) throws EncodeException;
   
   /**
    * Decode a reference to a texture image from the decodeBuffer.  This
    * is responsible for reading the data from the buffer at the correct
    * offsets and making any needed conversions. Note that the decodeBuffer's
    * position will be updated to the end of the decoded reference.
    * @param decodeBuffer the decodeBuffer, which must be non-null
    * @param zipFileContainingTextures the file the texture references are resolved against
    * @return the decoded TextureReference
    * @throws DecodeException if any problems occur during decoding.
    */
   public abstract TerrainTextureKey decodeTextureRef(ReadableByteBufferProxy decodeBuffer,
                                                      File zipFileContainingTextures) throws DecodeException;

   /**
    * A convenience method that wraps decodeBuffer in a ReadableByteBufferProxy and invokes
    * decodeTextureRef.
    */
   public TerrainTextureKey decodeTextureRef(ByteBuffer decodeBuffer,
                                             File zipFileContainingTextures) throws DecodeException {
      // A new proxy is built on every call. VSTInfo.printInfo calls this repeatedly on one buffer
      // and then reads that buffer's position, so it relies on the wrapped buffer advancing.
      return decodeTextureRef(new ReadableByteBufferProxy(decodeBuffer), zipFileContainingTextures);
   }

   /**
    * A convenience method that wraps decodeFile in a ReadableByteBufferRAFileProxy and invokes
    * decodeTextureRef.
    */
   public TerrainTextureKey decodeTextureRef(RandomAccessFile decodeFile, ByteOrder byteOrder,
                                             File zipFileContainingTextures) throws DecodeException {
      return decodeTextureRef(new ReadableByteBufferRAFileProxy(decodeFile, byteOrder), zipFileContainingTextures);
   }
   
   /**
    * Get the name (no path, only actual file name) of the frame for the given terrain coordinate system
    * frameID.
    * @param terrainCoordinateFrameID the VST's terrain coordinate ID
    * @return the name of the requested terrain frame
    */
   public abstract String getTerrainFrameIDName(int terrainCoordinateFrameID);

   /**
    * Decode a description of a transformation from the decodeBuffer and compute the coordinate system
    * that it describes. The decoded textures are made available to this method via textures.
    * @param decodeBuffer the decode buffer, which must be non-null and be positioned at the start of the
    * coordinate system description.
    * @param textures the decoded textures, which must be non-null
    * @param transform the transform to hold the result, which must be non-null
    * @return the transform (transform) which was filled in
    * @throws DecodeException if any problems occur during decoding of the transformation or the internal 
    * transformation computation.
    */
   public abstract Transform3D decodeCoordinateSystem(ReadableByteBufferProxy decodeBuffer,
                                                    TerrainTextureKey[] textures,
                                                    Transform3D transform) throws DecodeException;

   /**
    * A convenience method that wraps decodeBuffer in a ReadableByteBufferProxy and invokes
    * decodeCoordinateSystem.
    */
   public Transform3D decodeCoordinateSystem(ByteBuffer decodeBuffer,
                                             TerrainTextureKey[] textures,
                                             Transform3D transform) throws DecodeException {
      return decodeCoordinateSystem(new ReadableByteBufferProxy(decodeBuffer), textures, transform);
   }

   /**
    * A convenience method that wraps decodeFile in a ReadableByteBufferRAFileProxy and invokes
    * decodeCoordinateSystem.
    */
   public Transform3D decodeCoordinateSystem(RandomAccessFile decodeFile, ByteOrder byteOrder,
                                             TerrainTextureKey[] textures,
                                             Transform3D transform) throws DecodeException {
      return decodeCoordinateSystem(new ReadableByteBufferRAFileProxy(decodeFile, byteOrder), textures, transform);
   }

   /** 
    * Regular expression string matching the platform's file name separator in relative path names. */
   protected static final String FILE_NAME_SEPARATOR_REGEX;

   /**
    * Like Class.forName, but we know the Class does exist, so a ClassNotFoundException is
    * rethrown as a NoClassDefFoundError.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
   /**
    * These must stay without initializers. Static initializers run in textual order, so an
    * explicit "= null" here would run after DETAILS_IMPLEMENTATION and wipe the cached classes.
    */
   static Class mercVSTDetailsClass;
   static Class fidoVSTDetailsClass;
   static Class simpleVSTDetailsClass;

   static {
      StringBuffer b = new StringBuffer(Integer.toHexString(File.separatorChar));

      // Pads with leading zeros to 4 hex digits. A char never needs more than 4.
      for (int i = 4 - b.length(); i-- > 0; ) {
         b.insert(0, '0');
      }

      FILE_NAME_SEPARATOR_REGEX = "\\u" + b.substring(b.length() - 4);
   }
   
   /**
    * String.split drops trailing empty strings but keeps a leading one. With '/' as separator,
    * "a/b/" gives {"a","b"} and "/a" gives {"", "a"}. A null path throws NullPointerException.
    */
   protected String[] splitRelativePath(String relativePath) {
      return relativePath.split(FILE_NAME_SEPARATOR_REGEX);
   }
}
