/*
 * Shrinks a VST file by keeping only its first levels of detail and writing the result to a new
 * file. The input is mapped read-only and decoded in file order: header, outer bounding box,
 * texture references, coordinate-system block, 20-byte vertex records, then each LOD with its
 * per-texture bounding boxes and patches. While decoding, it tracks the output length and the
 * highest vertex index any kept LOD references. It then maps an output file of exactly that length
 * and re-encodes the header, the kept vertices and the kept LODs in the same order. Progress and
 * decoded fields are printed to standard output throughout.
 */
package wits.core.downlink.data.vst;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import wits.core.common.debug.Trace;

/**
 * Class provides functionality to reduce a VST file to contain
 * a fewer number of levels of detail.
 *
 * <p>Usage:
 * <pre>
 * % java wits.core.downlink.data.vst.VSTReducer file numLOD
 * </pre>
 * where <code>file</code> is the VST file to be reduced and
 * <code>numLOD</code> specifies the maximum number of levels of detail
 * left intact in the new VST file. Any info regarding
 * higher levels of detail will be discarded.</p>
 *
 *
 */
public class VSTReducer extends VST {
    private static final String cvsid =
    "$Id: VSTReducer.java,v 1.2 2003/04/15 22:38:52 jdoe Exp $";


    /**
     * Converts a VST file (denoted by <CODE>inputFile</CODE>) into
     * a VST file with <CODE>numLOD</CODE> levels of detail.  Output
     * is placed in a newly-created file <CODE>outputFile</CODE>).
     *
     * @param inputFile valid vst file.
     * @param numLOD number of levels of detail in output file.
     * @param outputFile output VST file.
     * @exception IllegalArgumentException if <CODE>inputFile</CODE>
     *              or <CODE>outputFile</CODE> are null.
     * @exception IOException if file I/O problem.
     * @exception DecodeException if <CODE>inputFile</CODE> not
     *                           valid VST file or if inconsistencies
     *                           in file.
     * @exception EncodeException if unable to encode output data.
     */
    public static void reduce(File inputFile,
                              int numLOD,
                              File outputFile)
                 throws IOException, DecodeException, EncodeException {
        // Every decoding step below prints its fields through this stream, so a run leaves a
        // readable dump of the input's structure.
        PrintStream out = java.lang.System.out;

        if (inputFile == null || outputFile == null) {
            throw new IllegalArgumentException("null argument");
        }

        if (!inputFile.canRead()) {
            throw new IOException("Input file not readable.");
        }

        RandomAccessFile f = new RandomAccessFile(inputFile, "r");

        long fileSizeL = inputFile.length();

        // The limit is 2^30 bytes, which keeps the size within int range so the cast below loses
        // nothing and the mapping length is valid.
        if (fileSizeL > 1073741824L) {
            f.close();
            throw new IOException("File too large (max allowed size is 1073741824 bytes)");
        }

        int fileSizeI = (int) fileSizeL;

        // use NIO to "map" the file contents into a memory buffer
        ByteBuffer buffer;

        try {
            Trace.assertTrue(true);
            buffer = f.getChannel().map(FileChannel.MapMode.READ_ONLY,
                                        0,
                                        fileSizeI);
        }
        finally {
            // Closing the file does not invalidate the mapping, which stays usable for all the
            // reads that follow.
            f.close();
        }

        out.println("Successfully MMapped \"" + inputFile.getName() + "\"");

        // Starts at the full input length; discarded LODs and dropped vertices are subtracted
        // later to give the exact output length.
        long remainingSize = fileSizeL;
        long highestVertexToRetain = 0;
        VSTHeader header = null;
        BoundingBox outsideWorldBBox = null;
        byte[][] textureReferencesRaw = null;
        byte[] coordinateSystemRaw = null;
        byte[] vertexDataRaw = null;
        LODHeader[] lodHeader = null;
        BoundingBox[][] textureBBox = null;
        PatchHeader[][] patchHeader = null;
        byte[][][] patchData = null;

        try {
            // decode data
            out.println("Decoding VSTHeader...");
            header = new VSTHeader();
            header.decode(buffer);

            VSTDetails vstDetails = null;

            try {
                // The implementation ID from the header selects the details object; an unknown ID
                // is reported as a decode failure, not a mismatch.
                vstDetails = VSTDetails.getInstance(header.implementationID);
            }
            catch (ImplementationMismatchException ime) {
                throw new DecodeException("Error decoding VSTHeader", ime);
            }

            // Negative counts and counts above the file's LOD count are rejected. With zero,
            // highestVertexToRetain stays 0, so one vertex is still written.
            if (numLOD < 0 || numLOD > header.numLOD) {
                throw new IllegalArgumentException(
                        "Input file contains only contains "
                      + header.numLOD + " LODs but "
                      + numLOD + " was specified.");
            }
            out.println("  byte order: " + header.byteOrder.toString());
            out.println("  implementation: " + vstDetails.getName());
            out.println("  numLOD: " + header.numLOD);
            out.println("  numVertex: " + header.numVertex);
            out.println("  numTextureRef: " + header.numTextureRef);

            outsideWorldBBox = new BoundingBox();
            outsideWorldBBox.decode(buffer);
            out.println("  " + outsideWorldBBox.boundingBox.toString());

            // Checked before allocating, so a corrupt count larger than the remaining bytes fails
            // as an underflow instead of allocating a huge array.
            checkedLength(buffer, header.numTextureRef, VST.TEXTURE_REF_FIELD_LEN);
            textureReferencesRaw =
                    new byte[header.numTextureRef][VST.TEXTURE_REF_FIELD_LEN];

            for (int i = 0; i < header.numTextureRef; i++) {
                buffer.get(textureReferencesRaw[i]);
            }

            // The CoordinateSystem block is a fixed 4096 bytes; a shorter file underflows here.
            coordinateSystemRaw = new byte[VST.COORDINATE_SYSTEM_FIELD_LEN];
            buffer.get(coordinateSystemRaw);

            // Each vertex is a fixed 20-byte record; for example 1000 vertices need 20000 bytes.
            vertexDataRaw = new byte[checkedLength(buffer, header.numVertex, 20)];
            buffer.get(vertexDataRaw);

            // An element size of 1 only bounds the count by the remaining bytes, since each LOD
            // takes at least one byte.
            checkedLength(buffer, header.numLOD, 1);
            lodHeader = new LODHeader[header.numLOD];
            textureBBox = new BoundingBox[header.numLOD][];
            patchHeader = new PatchHeader[header.numLOD][];
            patchData = new byte[header.numLOD][][];

            for (int lod = 0; lod < header.numLOD; lod++) {
                lodHeader[lod] = new LODHeader();

                out.println("Decoding LOD " + lod + "...");
                lodHeader[lod].decode(buffer);

                // discarded LODs shrink the output; kept LODs determine the vertices to retain
                if (lod >= numLOD) {
                    remainingSize -= lodHeader[lod].size;
                }
                else if (highestVertexToRetain <
                         lodHeader[lod].highestVertexIndex) {
                    highestVertexToRetain =
                            lodHeader[lod].highestVertexIndex;
                }

                out.println("  size: " + lodHeader[lod].size);
                out.println("  numVertices: " + lodHeader[lod].numVertices);
                out.println("  switchThreshold: " + lodHeader[lod].threshold);
                out.println("  numPatches: " + lodHeader[lod].numPatches);
                out.println("  higestVertexIndex: " + lodHeader[lod].highestVertexIndex);

                textureBBox[lod] = new BoundingBox[header.numTextureRef];
                for (int texture = 0; texture < header.numTextureRef; texture++) {
                    textureBBox[lod][texture] = new BoundingBox();
                    textureBBox[lod][texture].decode(buffer);
                    out.println("  Texture " + texture + " " + textureBBox[lod][texture].boundingBox.toString());
                }

                // Same lower-bound check as for the LOD count, applied before the per-patch arrays
                // are sized.
                checkedLength(buffer, lodHeader[lod].numPatches, 1);
                patchHeader[lod] = new PatchHeader[lodHeader[lod].numPatches];
                patchData[lod] = new byte[lodHeader[lod].numPatches][];

                for (int patch = 0; patch < lodHeader[lod].numPatches; patch++) {
                    patchHeader[lod][patch] = new PatchHeader();

                    out.println("  Decoding LOD " + lod
                                  + " patch " + patch + "...");
                    patchHeader[lod][patch].decode(buffer);
                    out.println("    type: " + VST.getPatchTypeName(patchHeader[lod][patch].type));
                    out.println("    textureRefIndex: " + patchHeader[lod][patch].textureRefIndex);
                    out.println("    numIndexArrays: " + patchHeader[lod][patch].numIndexArrays);
                    out.println("    numIndices: " + patchHeader[lod][patch].numIndices);

                    // Index arrays and indices are 4 bytes each; their byte counts are summed as a
                    // long so two large values cannot overflow int before the check.
                    int indexArrayBytes = checkedLength(buffer,
                            patchHeader[lod][patch].numIndexArrays, 4);
                    int indexBytes = checkedLength(buffer,
                            patchHeader[lod][patch].numIndices, 4);
                    patchData[lod][patch] =
                         new byte[checkedLength(buffer,
                                                (long) indexArrayBytes + indexBytes,
                                                1)];
                    buffer.get(patchData[lod][patch]);
                }
            }
        }
        catch (BufferUnderflowException bue) {
            throw new IOException("Buffer underflow");
        }

        // Example: with 1000 vertices and a highest kept index of 599 the check passes and the
        // output drops 400 vertices, that is 8000 bytes.
        if (highestVertexToRetain >= header.numVertex) {
            throw new IOException("Vertex index out of range");
        }

        // drop the vertices beyond the highest index still referenced
        long outputFileSize = remainingSize
                - (header.numVertex - highestVertexToRetain - 1) * 20L;

        // Mode "rw" creates the file if it is absent; setLength then truncates or extends it to
        // exactly the computed size.
        RandomAccessFile outputFileRAF = new RandomAccessFile(outputFile, "rw");

        // set the file length and map it
        outputFileRAF.setLength(outputFileSize);
        MappedByteBuffer outputBuffer;
        try {
            Trace.assertTrue(true);
            outputBuffer =
                outputFileRAF.getChannel().map(FileChannel.MapMode.READ_WRITE,
                                               0,
                                               (int) outputFileSize);
            // The mapping outlives the channel, so the file can be closed right after mapping.
            outputFileRAF.close();
            // Encoders write through this buffer, so the output keeps the byte order declared in
            // the input header.
            outputBuffer.order(header.byteOrder);
        }
        catch (Throwable t) {
            outputFileRAF.close();

            // rethrow exception
            if (t instanceof Error) {
                throw (Error) t;
            }
            else if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            else {
                throw new RuntimeException("unexpected throwable", t);
            }
        }

        try {
            // number of levels of detail in the output
            header.numLOD = numLOD;
            int originalNumVertex = header.numVertex;
            header.numVertex = (int) highestVertexToRetain + 1;
            header.encode(outputBuffer);
            outsideWorldBBox.encode(outputBuffer);

            for (int texRef = 0; texRef < textureReferencesRaw.length; texRef++) {
                outputBuffer.put(textureReferencesRaw[texRef]);
            }

            outputBuffer.put(coordinateSystemRaw);
            System.out.println("Writing " + (highestVertexToRetain + 1)
                                 + " out of " + originalNumVertex + " vertices.");
            // Vertices are written as a prefix of the original array; indices used by kept patches
            // stay valid because none exceeds highestVertexToRetain.
            outputBuffer.put(vertexDataRaw, 0, (int) (highestVertexToRetain + 1) * 20);

            // The kept LODs are re-encoded in the order they were decoded; their headers,
            // including sizes, are written unchanged.
            for (int lod = 0; lod < numLOD; lod++) {
                lodHeader[lod].encode(outputBuffer);

                for (int texture = 0; texture < header.numTextureRef; texture++) {
                    textureBBox[lod][texture].encode(outputBuffer);
                }

                for (int patch = 0; patch < lodHeader[lod].numPatches; patch++) {
                    patchHeader[lod][patch].encode(outputBuffer);
                    outputBuffer.put(patchData[lod][patch]);
                }
            }
        }
        catch (BufferOverflowException e) {
            throw new IOException("Buffer overflow.");
        }
    }


    /**
     * Returns count times elementSize as an int after checking it against the bytes left in the
     * buffer; for example count 5 with elementSize 20 gives 100, and if only 80 bytes remain it
     * throws. A negative count is rejected the same way, and the result fits an int because it
     * never exceeds remaining().
     */
    private static int checkedLength(ByteBuffer buffer, long count, long elementSize) {
        long length = count * elementSize;
        if (count < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return (int) length;
    }


    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("Arguments: <inputFile> <numLOD>");
            System.exit(-1);
        }

        // The initial value only satisfies definite assignment; a parse failure exits before it is
        // used.
        int numLOD = 1;

        try {
            numLOD = Integer.parseInt(args[1]);
        }
        catch (NumberFormatException nfe) {
            System.err.println("Arguments: <inputFile> <numLOD>");
            System.exit(-1);
        }

        try {
            StringBuffer str = new StringBuffer(args[0]);
            // Inserts "-<n>LOD" before the last four characters, so "terrain.vst" with 2 becomes
            // "terrain-2LOD.vst"; a name shorter than four characters throws here and is handled
            // by the generic branch below.
            str.insert(args[0].length() - 4, "-" + numLOD + "LOD");
            File outputFile = new File(str.toString());
            java.lang.System.out.println("Writing output file: " + outputFile);
            reduce(new File(args[0]), numLOD, outputFile);
        }
        catch (Exception e) {
            // Decode and encode failures print the full error message chain, anything else prints
            // a stack trace, and every failure exits with -1.
            if (e instanceof DecodeException) {
                java.lang.System.err.print(Trace.makeFullErrorMessage(e));
            }
            else if (e instanceof EncodeException) {
                java.lang.System.err.print(Trace.makeFullErrorMessage(e));
            }
            else {
                e.printStackTrace();
            }

            java.lang.System.exit(-1);
        }
    }
}
