/*
 * Prints a readable dump of one VST terrain file. printInfo maps the file read-only and reads it
 * in file order: the header, a bounding box, the texture references, the coordinate system, then
 * the LOD records with their per-texture boxes and patches. The header's implementation ID selects
 * the VSTDetails that decodes the texture and coordinate records. Each decode step reads from the
 * shared position of the mapped buffer, so the steps must keep this order. main runs printInfo on
 * one file named on the command line.
 */
package wits.core.downlink.data.vst;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;

import javax.media.j3d.Transform3D;

import wits.core.common.cache.FetchFailedException;
import wits.core.common.debug.Trace;
import wits.core.common.math.Quad;
import wits.core.common.threadpool.ThreadPool;
import wits.core.downlink.j3d.terrain.TerrainGeometry;
import wits.core.downlink.j3d.terrain.TerrainGeometryLoader;
import wits.core.downlink.j3d.terrain.TerrainGeometryLoader1_3;
import wits.core.downlink.j3d.terrain.TerrainTextureKey;

/**
 * Utility class for reading a VST file and displaying
 * useful information about it. 
 */
public class VSTInfo extends VST {
   private static final String cvsid = "$Id: VSTInfo.java,v 1.22 2003/07/31 21:59:54 devuser Exp $";

   /**
    * Print information about a VST file to a given PrintStream.
    * @param vstFile the file to be decoded, which must be non-null
    * and must be readable.
    * @param ps the PrintStream to which output should be written, which must
    * be non-null.
    * @throws IllegalArgumentException if either argument is invalid (null)
    * @throws IOException if any kind of I/O error occurs
    * @throws DecodeException if an error occurs during the VST decoding process.
    */
   public static void printInfo(File vstFile, PrintStream ps) throws IOException, DecodeException {
      // Used at the end to report total elapsed time.
      long startTime = System.currentTimeMillis();
      
      System.out.println("ViSTa 0.9 information reader.");

      if (vstFile == null || ps == null) {
         throw new IllegalArgumentException("null argument");
      }

      // Gives a clear IOException before RandomAccessFile is opened.
      if (!vstFile.canRead()) {
         throw new IOException("File not readable.");
      }

      RandomAccessFile raf = new RandomAccessFile(vstFile, "r");

      long fileLen = vstFile.length();

      // The cap is 2^30 bytes (1 GiB), which keeps the (int) cast in the map call below within int
      // range.
      if (fileLen > 1073741824L) {
         raf.close();
         throw new IOException("File too large (max allowed size is 1073741824 bytes)");
      }

      ByteBuffer mapBB;
      
      try {
         Trace.assertTrue(true);
         // A mapped buffer stays valid after its channel is closed, so the finally block can close
         // the file right away.
         mapBB = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, (int)fileLen);
      } finally {
         raf.close();
      }

      ps.println("Successfully MMapped \"" + vstFile.getName() + "\"");

      try {
         VSTHeader header = new VSTHeader();

         ps.println("Decoding VSTHeader...");
         header.decode(mapBB);

         VSTDetails details;
         
         // getInstance tries each known implementation in turn; a mismatch is rethrown as a
         // DecodeException so callers see one kind of decode failure.
         try {
            details = VSTDetails.getInstance(header.implementationID);
         } catch (ImplementationMismatchException e) {
            throw new DecodeException("Error decoding VSTHeader", e);
         }

         ps.println("  byte order: " + header.byteOrder.toString());
         ps.println("  implementation: " + details.getName());
         ps.println("  numLOD: " + header.numLOD);
         ps.println("  numVertex: " + header.numVertex);
         ps.println("  numTextureRef: " + header.numTextureRef);

         BoundingBox bb = new BoundingBox();

         bb.decode(mapBB);
         ps.println("  " + bb.boundingBox.toString());

         TerrainTextureKey[] textures = new TerrainTextureKey[header.numTextureRef];
         
         // Each call decodes one reference and moves mapBB past it; vstFile is the file the
         // references are resolved against.
         for (int i = 0; i < header.numTextureRef; ++i) {
            textures[i] = details.decodeTextureRef(mapBB, vstFile);
            ps.println("  TextureRef " + i + ": " + textures[i]);
         }

         Transform3D transform = new Transform3D();

         ps.println("CoordinateSystem transform:");        
         ps.print(details.decodeCoordinateSystem(mapBB, textures, transform).toString());
         

         ps.println("start of Vertex array: " + mapBB.position());
         
         // slice() shares content from the current position but resets the byte order, so the
         // header's order is copied over; with numVertex = 100 the next line skips 2000 bytes.
         ByteBuffer vertexBuffer = mapBB.slice().order(mapBB.order());
         // each vertex takes 20 bytes
         mapBB.position(mapBB.position() + header.numVertex * 20);
         
         // mapBB stays at this offset, so the LOD loop below reads the same records that lodBuffer
         // starts with.
         ByteBuffer lodBuffer = mapBB.slice().order(mapBB.order());

         ps.println("start of LOD array: " + mapBB.position());

         // The loader gets its own slices, so its reads do not move mapBB.
         TerrainGeometryLoader loader =
            new TerrainGeometryLoader1_3(vertexBuffer, lodBuffer, header.numTextureRef, header.numVertex, header.numLOD,
                                 new ThreadPool(1));

         // Both headers are reused for every record; each decode overwrites their fields.
         LODHeader lh = new LODHeader();
         PatchHeader ph = new PatchHeader();

         for (int lod = 0; lod < header.numLOD; ++lod) {

            ps.println("Decoding LOD " + lod + "...");
            lh.decode(mapBB);

            ps.println("  size: " + lh.size);
            ps.println("  numVertices: " + lh.numVertices);
            ps.println("  switchThreshold: " + lh.threshold);
            ps.println("  numPatches: " + lh.numPatches);
            ps.println("  higestVertexIndex: " + lh.highestVertexIndex);

            // Each LOD holds one bounding box per texture reference, decoded into the reused bb.
            for (int tex = 0; tex < header.numTextureRef; tex++) {
               bb.decode(mapBB);
               ps.println("  Texture " + tex + " " + bb.boundingBox.toString());
            }

            for (int patch = 0; patch < lh.numPatches; patch++) {
               ps.println("  Decoding LOD " + lod + " patch " + patch + "...");
               ph.decode(mapBB);
               ps.println("    type: " + getPatchTypeName(ph.type));
               ps.println("    textureRefIndex: " + ph.textureRefIndex);
               ps.println("    numIndexArrays: " + ph.numIndexArrays);
               ps.println("    numIndices: " + ph.numIndices);

               // The int view starts at mapBB's position with its byte order, but has its own
               // position, so mapBB has to be moved on by hand afterwards.
               IntBuffer ib = mapBB.asIntBuffer();
               ib.position(ib.position() + ph.numIndexArrays);

               int warnings = 0;
               // Counts indices that point past the LOD's highest vertex index.
               for (int i = 0; i < ph.numIndices; i++) {
                  if (ib.get() > lh.highestVertexIndex) {
                     warnings++;
                  }
               }
               if (warnings > 0) {
                  ps.println("    WARNING: " + warnings + " vertices are greater than " + lh.highestVertexIndex);
               }

               // skip the rest of the patch; its 24-byte header was already decoded
               mapBB.position(mapBB.position() + computePatchSize(ph.numIndexArrays, ph.numIndices) - 24);
            }

            // for the lowest LOD, report whether it forms a TerrainQuad LOD
            if (lod == 0) {
                // Geometry is loaded only for LOD 0; a fetch failure is printed as a warning so
                // the dump carries on.
                try {
                    TerrainGeometry tm = loader.get(lod);

                    StringBuffer problems = new StringBuffer();

                    // problems collects the reasons when the LOD is not a TerrainQuad LOD.
                    if (tm.isTerrainQuadLOD(problems)) {
                        ps.println("    TerrainQuad LOD:");

                        Quad[] q = tm.getTerrainQuads();

                        for (int i = 0; i < q.length; i++) {
                            ps.println("      quad " + i + ": " + q[i]);
                        }
                    } else {
                        ps.println("    lowest LOD, but not a TerrainQuad LOD, problems:");
                        ps.println(problems.toString());
                    }
                } catch (FetchFailedException e) {
                    ps.println("    WARNING: error loading geometry: " + Trace.makeFullErrorMessage(e));
                }
            }
         }
      } catch (BufferUnderflowException e) {
         // Reading past the end of the mapped buffer, for example in a truncated file, is reported
         // as an IOException.
         throw new IOException("Buffer underflow");
      } 
      
      // Milliseconds are divided by 1000d, so 2500 ms prints as 2.5.
      ps.println("VST info complete (total elapsed time (s): "
                 + ((System.currentTimeMillis() - startTime) / 1000d)
                 + ").");
   }

   /**
    * Mainline for use as a command-line program.
    * @param args command-line arguments, only 1 is permitted, the VST file name
    * to read.
    */
   public static void main(String[] args) {
      // Exactly one argument is accepted; otherwise usage is printed and the exit status is -1.
      if (args.length != 1) {
         System.err.println("Arguments: <VSTFile>");
         System.exit(-1);
      }

      try {
         printInfo(new File(args[0]), System.out);
      } catch (Exception e) {
         // A DecodeException prints its full message chain; any other exception prints a stack
         // trace.
         if (e instanceof DecodeException) {
            System.err.print(Trace.makeFullErrorMessage(e)); 
         } else {
            e.printStackTrace();
         }
         System.exit(-1);
      }
   }
}
