/*
 * Carries the RandomAccessFile that PDSImageDecoder builds the image from; the file-name
 * constructor opens that file read-only, and the setter can replace it later.
 */
package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageDecodeParam;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PDSImageDecodeParam implements ImageDecodeParam {
   private static final String cvsid =
   "$Id: PDSImageDecodeParam.java,v 1.2 2002/05/29 23:57:04 jdoe Exp $";

   private RandomAccessFile raFile;

   public PDSImageDecodeParam(String fileName) throws IOException {
      raFile = new RandomAccessFile(fileName, "r");
   }

   public PDSImageDecodeParam(RandomAccessFile raFile) {
      this.raFile = raFile;
   }

   public void setRandomAccessFile(RandomAccessFile raFile) {
      this.raFile = raFile;
   }

   public RandomAccessFile getRandomAccessFile() {
      return this.raFile;
   }
}
