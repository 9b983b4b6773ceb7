package wits.core.downlink.data.vst;

import java.io.File;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import javax.media.j3d.Transform3D;

import wits.core.common.debug.Trace;
import wits.core.common.math.Transforms;
import wits.core.downlink.data.ReadableByteBufferProxy;
import wits.core.downlink.j3d.terrain.SimpleTerrainTextureKey;
import wits.core.downlink.j3d.terrain.TerrainTextureKey;

/**
   VSTDetails implementation that stores texture references as
   relative paths and uses the identity coordinate system.
 */

public class SimpleVSTDetails extends VSTDetails
{

    /*  ======================================================================
        Class info
        ======================================================================  */

    private static final String cvsid =
        "$Id: SimpleVSTDetails.java,v 1.13 2003/07/31 15:25:53 devuser Exp $";


    /*  ======================================================================
        Construction
        ======================================================================  */

    public SimpleVSTDetails(byte [] linkFormatVersion)
        throws ImplementationMismatchException
    {
        super(linkFormatVersion);
    }


    /*  ======================================================================
        Implementation
        ======================================================================  */

    /** Return the name of this implementation. */
    public String getName()
    {
        return "SIMPLE";
    }

    /** Copy this implementation's ID into the supplied array and return it. */
    public byte [] getImplementationID(byte [] result)
    {
        if (result.length != VST.IMPLEMENTATION_ID_LEN)
        {
            throw new IllegalArgumentException(
                "implementationID.length != VST.IMPLEMENTATION_ID_LEN");
        }

        for (int i = 0; i < VST.IMPLEMENTATION_ID_LEN; i++)
        {
            result[i] = IMPLEMENTATION_ID_SIMPLE[i];
        }

        return result;
    }

    /** Encode the supplied texture path into the TextureRef field. */
    public void encodeTextureRef(ByteBuffer buf, String texture)
        throws EncodeException
    {
        // Writes start at buf's current position, which advances by exactly 2048 bytes on success.
        Trace.assertTrue(buf.isReadOnly() == false);

        // Encode the supplied String into an array of
        // pathname components

        String [] relPathComponent = splitRelativePath(texture);

        // Encode the path as an array of single-path-component Strings
        // followed by single null chars, followed by an extra final null char
        // and padded with nulls

        // Count the bytes required to encode

        int numWordBytes = 0;

        try
        {
            for (int i = 0; i < relPathComponent.length; i++)
            {
                // Example: components "tex" and "a.png" take 4 + 6 bytes. With the final zero that
                // makes 11, leaving 2037 zero bytes of padding.
                numWordBytes += (relPathComponent[i].length()) + 1;
            }

            // Account for the extra final zero
        
            if (++numWordBytes > VST.TEXTURE_REF_FIELD_LEN)
            {
                // Checked before anything is written, so an overlong path leaves buf untouched.
                // Exactly 2048 bytes is accepted with no padding.
                throw new EncodeException("TextureRef data too long.");
            }
        
            for (int i = 0; i < relPathComponent.length; i++)
            {
                char [] c = relPathComponent[i].toCharArray();
            
                for (int j = 0; j < c.length; j++)
                {
                    // Each char is narrowed to its low 8 bits.
                    buf.put((byte) c[j]);
                }

                buf.put((byte) 0);
            }

            // Final null
            
            buf.put((byte) 0);

            // ...and zero the remainder

            for (int i = 0, isize = VST.TEXTURE_REF_FIELD_LEN - numWordBytes;
                 i < isize; i++)
            {
                buf.put((byte) 0);
            }
        }
        catch (BufferOverflowException e)
        {
            // Bytes written before the overflow stay in the buffer.
            throw new EncodeException(
                "Buffer overflow while encoding TextureRef",
                e);
        }
    }

    /** Decode a TextureRef field into a texture key relative to the
        directory of the supplied source file. */
    public TerrainTextureKey decodeTextureRef(ReadableByteBufferProxy src,
                                              File sourceFilePath)
        throws DecodeException
    {
        // A path with no parent component falls back to the working directory below.
        File parentDir = sourceFilePath.getParentFile();

        if (parentDir == null)
        {
            // Fall back to the current working directory
            
            parentDir = new File(System.getProperty("user.dir"));
        }
        
        // Decode a file pathname out of the TextureRef field

        StringBuffer refFilename = new StringBuffer(VST.TEXTURE_REF_FIELD_LEN);

        try
        {
            char k;
            boolean seenConsecutiveNulls = false;
            // Starts at 1 so that after a break, i equals the bytes read. Example: 'a', 0, 0
            // breaks at i = 3.
            int i = 1;
            
            // Reads at most 2048 bytes, so a field with no double zero there is rejected.
            for ( ; i <= VST.TEXTURE_REF_FIELD_LEN; i++)
            {
                k = (char) (src.get() & 0xFF);

                // A single zero byte separates path components;
                // two consecutive zero bytes end the path.
                
                if (k == 0)
                {
                    if (seenConsecutiveNulls == false)
                    {
                        seenConsecutiveNulls = true;
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    // If the prior byte was a zero byte,
                    // add a separator

                    if (seenConsecutiveNulls)
                    {
                        // Components are stored without separators, so the platform's separator is
                        // inserted between them.
                        refFilename.append(File.separator);
                    }
                    
                    seenConsecutiveNulls = false;
                    refFilename.append(k);
                }
            }
            
            // After a normal end exactly i bytes were consumed, so skipping 2048 - i leaves src at
            // the end of the field.
            if (i > VST.TEXTURE_REF_FIELD_LEN)
            {
                throw new DecodeException("Overflow decoding TextureRef.");
            }

            // Skip the rest of the field

            src.position(src.position() +
                         (VST.TEXTURE_REF_FIELD_LEN - i));
        }
        catch (BufferUnderflowException e)
        {
            throw new DecodeException(
                "Buffer underflow while decoding TextureRef",
                e);
        }
        
        TerrainTextureKey result;
        
        // Build a filename relative to the source file's directory
        // and construct a TerrainTextureKey from it

        File textureFile = new File(parentDir, refFilename.toString());
        boolean insideParentDir;

        try
        {
            // Canonical paths resolve ".." and symbolic links before the comparison, so a ref that
            // climbs out of parentDir is rejected.
            insideParentDir = isWithinDirectory(parentDir, textureFile);
        }
        catch (IOException e)
        {
            throw new DecodeException(
                "IOException while resolving TextureRef",
                e);
        }

        if (!insideParentDir)
        {
            throw new DecodeException(
                "TextureRef refers outside the source file's directory.");
        }

        try
        {
            result = new SimpleTerrainTextureKey(textureFile);
        }
        catch (IOException e)
        {
            throw new DecodeException(
                "IOException while creating SimpleTerrainTextureKey",
                e);
        }
                                                            
        return result;
    }

    /** Return true if the supplied file lies inside the supplied directory. */
    private static boolean isWithinDirectory(File dir, File file)
        throws IOException
    {
        // The trailing separator stops a sibling such as /data/tex2 from matching /data/tex. An
        // empty ref resolves to dir itself and is rejected too.
        String base = dir.getCanonicalPath();

        if (!base.endsWith(File.separator))
        {
            base += File.separator;
        }

        return file.getCanonicalPath().startsWith(base);
    }

    /** Every frame ID is named "ROOT". */
    public String getTerrainFrameIDName(int id)
    {
        // id is ignored.
        return "ROOT";
    }

    /** Skip the coordinate system field and return the identity.
        The texture keys are ignored. */
    public Transform3D decodeCoordinateSystem(ReadableByteBufferProxy src,
                                              TerrainTextureKey [] textures,
                                              Transform3D result)
        throws DecodeException
    {
        // The field is 4096 bytes and is always skipped whole. textures is never read, and result
        // is overwritten with the identity.
        try
        {
            // Advance over and ignore the remaining bytes

            src.position(src.position() + VST.COORDINATE_SYSTEM_FIELD_LEN);
        }
        catch (BufferUnderflowException e)
        {
            throw new DecodeException(
                "Buffer underflow while decoding CoordinateSystem",
                e);
        }

        // Use the identity

        result.set(Transforms.IDENTITY);
        return result;
    }

}
