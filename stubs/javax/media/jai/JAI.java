/*
 * A small stand-in for JAI's JAI class, written from the project's calls:
 * creates operation nodes by name and renders them, through the factories
 * registered in the operation registry or through the operations below,
 * computed on java.awt.image rasters.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.media.jai.codec.ForwardSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

/**
 * Creates rendered operations by name. Names are case-insensitive.
 */
public final class JAI {
	private static final String cvsid = "$Id: JAI.java stand-in $";

	/** A rendering hint key whose values are of one class, or null. */
	static class HintKey extends RenderingHints.Key {
		private final Class valueClass;

		HintKey(int key, Class valueClass) {
			super(key);
			this.valueClass = valueClass;
		}

		public boolean isCompatibleValue(Object value) {
			return value == null || valueClass.isInstance(value);
		}
	}

	public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new HintKey(1, ImageLayout.class);
	public static final RenderingHints.Key KEY_INTERPOLATION = new HintKey(2, Interpolation.class);
	public static final RenderingHints.Key KEY_TILE_CACHE = new HintKey(3, TileCache.class);

	private static final JAI defaultInstance = new JAI();

	private final OperationRegistry operationRegistry = new OperationRegistry();
	private final TileCache tileCache = createTileCache(64L * 1024 * 1024);

	private JAI() {
	}

	public static JAI getDefaultInstance() {
		return defaultInstance;
	}

	public OperationRegistry getOperationRegistry() {
		return operationRegistry;
	}

	public TileCache getTileCache() {
		return tileCache;
	}

	public static TileCache createTileCache(long memoryCapacity) {
		return new TileCache(memoryCapacity);
	}

	public static RenderedOp create(String opName, ParameterBlock args) {
		return create(opName, args, null);
	}

	/**
	 * Returns the node of the operation; "filestore" is rendered at once,
	 * the others when first used.
	 */
	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
		// Nothing about the operation is checked here, so an unknown name or a wrong argument
		// shows up only when the node is rendered or its tiles are computed. JAI.create, by
		// contrast, throws IllegalArgumentException at once for a name that is not registered or
		// for arguments its descriptor rejects.
		RenderedOp op = new RenderedOp(opName, args, hints == null ? new RenderingHints(null) : hints);
		if (opName.equalsIgnoreCase("filestore")) {
			op.getRendering();
		}
		return op;
	}

	public static RenderedOp create(String opName, RenderedImage src) {
		return create(opName, new ParameterBlock().addSource(src));
	}

	public static RenderedOp create(String opName, Object param) {
		return create(opName, new ParameterBlock().add(param));
	}

	public static RenderedOp create(String opName, Object param1, Object param2) {
		return create(opName, new ParameterBlock().add(param1).add(param2));
	}

	public static RenderedOp create(String opName, RenderedImage src, Object param1,
					Object param2, Object param3) {
		return create(opName, new ParameterBlock().addSource(src).add(param1).add(param2).add(param3));
	}

	/**
	 * Renders the node: through the registered factory for its name, or by
	 * the operation of that name.
	 */
	static RenderedImage render(RenderedOp op) {
		ParameterBlock pb = op.pb;
		RenderedImageFactory factory = defaultInstance.operationRegistry.getFactory(op.opName);
		if (factory != null) {
			return factory.create(pb, op.hints);
		}
		String name = op.opName.toLowerCase();
		try {
			if (name.equals("fileload")) {
				return load(pb.getObjectParameter(0).toString(),
					    pb.getNumParameters() > 1 ? (ImageDecodeParam) pb.getObjectParameter(1) : null);
			} else if (name.equals("filestore")) {
				// The format in parameter 1 has no default here. JAI's filestore falls back to
				// "tiff" when no format is given.
				store(pb.getRenderedSource(0), pb.getObjectParameter(0).toString(),
				      (String) pb.getObjectParameter(1),
				      pb.getNumParameters() > 2 ? (ImageEncodeParam) pb.getObjectParameter(2) : null);
				return pb.getRenderedSource(0);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(op.opName + ": " + e.getMessage(), e);
		}
		if (name.equals("awtimage")) {
			Image image = (Image) pb.getObjectParameter(0);
			if (image instanceof BufferedImage) {
				return (BufferedImage) image;
			}
			BufferedImage copy = new BufferedImage(image.getWidth(null), image.getHeight(null),
							       BufferedImage.TYPE_INT_RGB);
			Graphics2D g = copy.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			return copy;
		} else if (name.equals("null")) {
			return pb.getRenderedSource(0);
		} else if (name.equals("extrema")) {
			op.setProperty("extrema", extrema(pb.getRenderedSource(0).getData(),
							  pb.getNumParameters() > 1 ? pb.getIntParameter(1) : 1,
							  pb.getNumParameters() > 2 ? pb.getIntParameter(2) : 1));
			return pb.getRenderedSource(0);
		}
		return new Operation(name, pb, op.hints);
	}

	/**
	 * Decodes the file with the first registered codec that recognizes it,
	 * else with ImageIO.
	 */
	private static RenderedImage load(String fileName, ImageDecodeParam param) throws IOException {
		File file = new File(fileName);
		// In this stub the codec registry starts empty, so unless the program registers a codec
		// every file falls through to ImageIO below. JAI's own registry already holds built-in
		// codecs such as BMP, JPEG, PNG and TIFF, which decode without ImageIO.
		for (Enumeration e = ImageCodec.getCodecs(); e.hasMoreElements();) {
			ImageCodec codec = (ImageCodec) e.nextElement();
			boolean recognized;
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				recognized = codec.isFormatRecognized(new ForwardSeekableStream(in));
			} finally {
				in.close();
			}
			if (recognized) {
				in = new BufferedInputStream(new FileInputStream(file));
				try {
					return ImageCodec.createImageDecoder(codec.getFormatName(), in, param)
						.decodeAsRenderedImage(0);
				} finally {
					in.close();
				}
			}
		}
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("no decoder for " + fileName);
		}
		return image;
	}

	/**
	 * Encodes the image to the file with the registered codec of the format,
	 * else with ImageIO.
	 */
	private static void store(RenderedImage image, String fileName, String format,
				  ImageEncodeParam param) throws IOException {
		OutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		try {
			// With no codec registered for the format, the image is written by the first ImageIO
			// writer for that name. JAI instead encodes BMP, JPEG, PNG, PNM and TIFF with its own
			// built-in encoders.
			ImageEncoder encoder = ImageCodec.createImageEncoder(format, out, param);
			if (encoder != null) {
				encoder.encode(image);
				return;
			}
			BufferedImage bi = PlanarImage.wrapRenderedImage(image).getAsBufferedImage();
			ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
			ImageWriteParam writeParam = writer.getDefaultWriteParam();
			if (param instanceof JPEGEncodeParam) {
				writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
			} else if (param instanceof TIFFEncodeParam
				   && ((TIFFEncodeParam) param).getCompression() == TIFFEncodeParam.COMPRESSION_NONE) {
				writeParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);
			}
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(bi, null, null), writeParam);
			ios.close();
			writer.dispose();
		} finally {
			out.close();
		}
	}

	/** Returns the minimum [0] and maximum [1] of each band, over every period'th pixel. */
	private static double[][] extrema(Raster raster, int xPeriod, int yPeriod) {
		int bands = raster.getNumBands();
		double[][] result = new double[2][bands];
		Arrays.fill(result[0], Double.POSITIVE_INFINITY);
		Arrays.fill(result[1], Double.NEGATIVE_INFINITY);
		double[] pixel = new double[bands];
		for (int y = raster.getMinY(); y < raster.getMinY() + raster.getHeight(); y += yPeriod) {
			for (int x = raster.getMinX(); x < raster.getMinX() + raster.getWidth(); x += xPeriod) {
				raster.getPixel(x, y, pixel);
				for (int b = 0; b < bands; b++) {
					result[0][b] = Math.min(result[0][b], pixel[b]);
					result[1][b] = Math.max(result[1][b], pixel[b]);
				}
			}
		}
		return result;
	}

	/**
	 * One of the built-in operations, computed tile by tile from its sources.
	 */
	private static class Operation extends OpImage {
		private final String name;
		private final ParameterBlock pb;

		Operation(String name, ParameterBlock pb, RenderingHints hints) {
			super(pb.getSources(), layout(name, pb, hints), hints, false);
			this.name = name;
			this.pb = pb;
		}

		/**
		 * Returns the bounds, data type and bands the operation gives, in
		 * tiles of at most 512 pixels a side or as the layout hint tiles it.
		 */
		private static ImageLayout layout(String name, ParameterBlock pb, RenderingHints hints) {
			ImageLayout hint = (ImageLayout) hints.get(KEY_IMAGE_LAYOUT);
			RenderedImage src = pb.getNumSources() > 0 ? pb.getRenderedSource(0) : null;
			Rectangle bounds = src == null ? null
				: new Rectangle(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight());
			int type = src == null ? DataBuffer.TYPE_BYTE : src.getSampleModel().getDataType();
			int bands = src == null ? 1 : src.getSampleModel().getNumBands();
			if (name.equals("constant")) {
				Object[] values = (Object[]) pb.getObjectParameter(2);
				bounds = new Rectangle(0, 0, Math.round(pb.getFloatParameter(0)),
						       Math.round(pb.getFloatParameter(1)));
				type = values instanceof Byte[] ? DataBuffer.TYPE_BYTE
					: values instanceof Short[] ? DataBuffer.TYPE_SHORT
					: values instanceof Integer[] ? DataBuffer.TYPE_INT
					: values instanceof Float[] ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_DOUBLE;
				bands = values.length;
			} else if (name.equals("format")) {
				type = pb.getIntParameter(0);
			} else if (name.equals("bandselect")) {
				bands = ((int[]) pb.getObjectParameter(0)).length;
			} else if (name.equals("bandcombine")) {
				bands = ((double[][]) pb.getObjectParameter(0)).length;
			} else if (name.equals("lookup")) {
				LookupTableJAI table = (LookupTableJAI) pb.getObjectParameter(0);
				type = table.isUShort ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_SHORT;
				bands = Math.max(bands, table.data.length);
			} else if (name.equals("scale") || name.equals("translate")) {
				double[] t = transform(name, pb);
				int x0 = (int) Math.ceil(t[0] * bounds.x + t[2] - 0.5);
				int y0 = (int) Math.ceil(t[1] * bounds.y + t[3] - 0.5);
				int x1 = (int) Math.ceil(t[0] * (bounds.x + bounds.width) + t[2] - 0.5);
				int y1 = (int) Math.ceil(t[1] * (bounds.y + bounds.height) + t[3] - 0.5);
				bounds = new Rectangle(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));
			} else if (name.equals("bandmerge") || name.equals("mosaic")
				   || (pb.getNumSources() == 2 && !name.equals("composite"))) {
				bands = name.equals("bandmerge") ? 0 : bands;
				for (int i = 0; i < pb.getNumSources(); i++) {
					RenderedImage s = pb.getRenderedSource(i);
					Rectangle r = new Rectangle(s.getMinX(), s.getMinY(), s.getWidth(), s.getHeight());
					bounds = name.equals("mosaic") ? bounds.union(r) : bounds.intersection(r);
					type = widerType(type, s.getSampleModel().getDataType());
					int n = s.getSampleModel().getNumBands();
					bands = name.equals("bandmerge") ? bands + n
						: bands == 1 || n == 1 ? Math.max(bands, n) : Math.min(bands, n);
				}
			}
			if (hint != null && (name.equals("constant") || name.equals("mosaic"))) {
				bounds = new Rectangle(hint.getMinX(null), hint.getMinY(null),
						       hint.getWidth(null), hint.getHeight(null));
			}
			int tileWidth = Math.min(bounds.width, Math.min(512, src == null ? 512 : src.getTileWidth()));
			int tileHeight = Math.min(bounds.height, Math.min(512, src == null ? 512 : src.getTileHeight()));
			if (hint != null && hint.isValid(ImageLayout.TILE_WIDTH_MASK)) tileWidth = hint.tileWidth;
			if (hint != null && hint.isValid(ImageLayout.TILE_HEIGHT_MASK)) tileHeight = hint.tileHeight;
			int[] offsets = new int[bands];
			for (int b = 0; b < bands; b++) {
				offsets[b] = b;
			}
			ImageLayout layout = new ImageLayout(bounds.x, bounds.y, bounds.width, bounds.height,
							     bounds.x, bounds.y, tileWidth, tileHeight,
							     new ComponentSampleModelJAI(type, tileWidth, tileHeight,
											 bands, bands * tileWidth, offsets), null);
			if (hint != null && hint.isValid(ImageLayout.SAMPLE_MODEL_MASK)
			    && hint.sampleModel.getNumBands() == bands && hint.sampleModel.getDataType() == type) {
				layout.setSampleModel(hint.sampleModel);
				layout.setColorModel(hint.colorModel);
			}
			return layout;
		}

		/** Returns the wider of two data types; short and ushort widen to int. */
		private static int widerType(int a, int b) {
			boolean shorts = (a == DataBuffer.TYPE_SHORT && b == DataBuffer.TYPE_USHORT)
				|| (a == DataBuffer.TYPE_USHORT && b == DataBuffer.TYPE_SHORT);
			return shorts ? DataBuffer.TYPE_INT : Math.max(a, b);
		}

		/** Returns {xScale, yScale, xTrans, yTrans} of "scale" or "translate". */
		private static double[] transform(String name, ParameterBlock pb) {
			if (name.equals("translate")) {
				return new double[] {1, 1, pb.getFloatParameter(0), pb.getFloatParameter(1)};
			}
			return new double[] {pb.getFloatParameter(0), pb.getFloatParameter(1),
					     pb.getNumParameters() > 2 ? pb.getFloatParameter(2) : 0,
					     pb.getNumParameters() > 3 ? pb.getFloatParameter(3) : 0};
		}

		/** Returns band b of the source inside rect, by rows. */
		private static double[] band(PlanarImage source, Rectangle rect, int b) {
			return source.getData(rect).getSamples(rect.x, rect.y, rect.width, rect.height, b,
							       (double[]) null);
		}

		/** Writes the values, rounded and clamped to the data type, to band b of dest. */
		private static void put(WritableRaster dest, Rectangle rect, int b, double[] values) {
			int type = dest.getSampleModel().getDataType();
			if (type < DataBuffer.TYPE_FLOAT) {
				double min = type == DataBuffer.TYPE_SHORT ? Short.MIN_VALUE
					: type == DataBuffer.TYPE_INT ? Integer.MIN_VALUE : 0;
				double max = type == DataBuffer.TYPE_BYTE ? 255 : type == DataBuffer.TYPE_USHORT ? 65535
					: type == DataBuffer.TYPE_SHORT ? Short.MAX_VALUE : Integer.MAX_VALUE;
				for (int i = 0; i < values.length; i++) {
					values[i] = Math.max(min, Math.min(max, Math.floor(values[i] + 0.5)));
				}
			}
			dest.setSamples(rect.x, rect.y, rect.width, rect.height, b, values);
		}

		protected void computeRect(PlanarImage[] sources, WritableRaster dest, Rectangle r) {
			int bands = dest.getNumBands();
			int n = r.width * r.height;
			if (name.equals("scale") || name.equals("translate")) {
				resample(sources[0], dest, r);
				return;
			}
			if (name.equals("mosaic")) {
				mosaic(sources, dest, r);
				return;
			}
			if (name.equals("medianfilter") || name.equals("boxfilter")
			    || name.equals("convolve") || name.equals("gradientmagnitude")) {
				for (int b = 0; b < bands; b++) {
					put(dest, r, b, filter(sources[0], r, b));
				}
				return;
			}
			if (name.equals("bandmerge")) {
				int b = 0;
				for (int i = 0; i < sources.length; i++) {
					for (int j = 0; j < sources[i].getNumBands(); j++) {
						put(dest, r, b++, band(sources[i], r, j));
					}
				}
				return;
			}
			for (int b = 0; b < bands; b++) {
				double[] v;
				if (name.equals("constant")) {
					Number value = (Number) ((Object[]) pb.getObjectParameter(2))[b];
					v = new double[n];
					Arrays.fill(v, value instanceof Byte ? value.byteValue() & 0xff : value.doubleValue());
				} else if (name.equals("bandselect")) {
					v = band(sources[0], r, ((int[]) pb.getObjectParameter(0))[b]);
				} else if (name.equals("bandcombine")) {
					double[] row = ((double[][]) pb.getObjectParameter(0))[b];
					v = new double[n];
					Arrays.fill(v, row[sources[0].getNumBands()]);
					for (int j = 0; j < sources[0].getNumBands(); j++) {
						double[] s = band(sources[0], r, j);
						for (int i = 0; i < n; i++) {
							v[i] += row[j] * s[i];
						}
					}
				} else if (name.equals("composite")) {
					v = composite(sources, r, b);
				} else {
					v = band(sources[0], r, Math.min(b, sources[0].getNumBands() - 1));
					if (sources.length == 1) {
						pointOp(v, b, sources[0].getSampleModel().getDataType());
					} else {
						double[] w = band(sources[1], r, Math.min(b, sources[1].getNumBands() - 1));
						for (int i = 0; i < n; i++) {
							v[i] = binaryOp(v[i], w[i]);
						}
					}
				}
				put(dest, r, b, v);
			}
		}

		/** Applies the one-source point operation to band b, of the source's data type. */
		private void pointOp(double[] v, int b, int type) {
			double c = 0;
			if (name.endsWith("const")) {
				double[] constants = (double[]) pb.getObjectParameter(0);
				c = constants[Math.min(b, constants.length - 1)];
			}
			short[] table = null;
			if (name.equals("lookup")) {
				short[][] data = ((LookupTableJAI) pb.getObjectParameter(0)).data;
				table = data[Math.min(b, data.length - 1)];
			}
			boolean unsigned = type == DataBuffer.TYPE_BYTE || type == DataBuffer.TYPE_USHORT;
			double max = type == DataBuffer.TYPE_BYTE ? 255 : 65535;
			int mask = type == DataBuffer.TYPE_BYTE ? 0xff : type == DataBuffer.TYPE_USHORT ? 0xffff : -1;
			for (int i = 0; i < v.length; i++) {
				double x = v[i];
				if (name.equals("addconst")) x = x + c;
				else if (name.equals("subtractconst")) x = x - c;
				else if (name.equals("subtractfromconst")) x = c - x;
				else if (name.equals("multiplyconst")) x = x * c;
				else if (name.equals("dividebyconst")) x = x / c;
				else if (name.equals("divideintoconst")) x = c / x;
				else if (name.equals("not")) x = ~(long) x & mask;
				else if (name.equals("invert")) x = unsigned ? max - x : -x;
				else if (name.equals("lookup")) {
					int s = table[(int) Math.max(0, Math.min(table.length - 1, x))];
					x = ((LookupTableJAI) pb.getObjectParameter(0)).isUShort ? s & 0xffff : s;
				}
				else if (!name.equals("format")) throw new IllegalArgumentException("No operation " + name);
				v[i] = x;
			}
		}

		/** Applies the two-source operation. */
		private double binaryOp(double a, double b) {
			if (name.equals("add")) return a + b;
			if (name.equals("subtract")) return a - b;
			if (name.equals("multiply")) return a * b;
			if (name.equals("divide")) return a / b;
			if (name.equals("and")) return (long) a & (long) b;
			if (name.equals("or")) return (long) a | (long) b;
			throw new IllegalArgumentException("No operation " + name);
		}

		/**
		 * Band b of alpha * source0 + (1 - alpha) * source1, where the alpha
		 * image's first band is scaled to 0..1 by its data type's maximum.
		 */
		private double[] composite(PlanarImage[] sources, Rectangle r, int b) {
			// Only the first source's alpha, in parameter 0, is read. The second source's alpha,
			// the premultiplied flag and the destination-alpha choice in parameters 1 to 3 are
			// ignored, although JAI's composite uses them.
			PlanarImage alphaImage = PlanarImage.wrapRenderedImage((RenderedImage) pb.getObjectParameter(0));
			int alphaType = alphaImage.getSampleModel().getDataType();
			double full = alphaType == DataBuffer.TYPE_BYTE ? 255
				: alphaType == DataBuffer.TYPE_USHORT ? 65535
				: alphaType == DataBuffer.TYPE_SHORT ? Short.MAX_VALUE
				: alphaType == DataBuffer.TYPE_INT ? Integer.MAX_VALUE : 1;
			double[] alpha = band(alphaImage, r, 0);
			double[] s0 = band(sources[0], r, b);
			double[] s1 = band(sources[1], r, b);
			for (int i = 0; i < s0.length; i++) {
				double a = alpha[i] / full;
				s0[i] = a * s0[i] + (1 - a) * s1[i];
			}
			return s0;
		}

		/**
		 * Sets each pixel to the first source, in order, that covers it with a
		 * sample of at least 1 in some band; else to 0.
		 */
		private void mosaic(PlanarImage[] sources, WritableRaster dest, Rectangle r) {
			// Every mosaic parameter is ignored: the type, source alphas, ROIs, thresholds and
			// background values. This stub always overlays with a threshold of 1 and a background
			// of 0, whereas JAI's mosaic takes all of these from its parameters.
			int bands = dest.getNumBands();
			boolean[] done = new boolean[r.width * r.height];
			double[] pixel = new double[bands];
			for (int s = 0; s < sources.length; s++) {
				Rectangle part = r.intersection(sources[s].getBounds());
				if (part.isEmpty()) {
					continue;
				}
				Raster data = sources[s].getData(part);
				double[] in = new double[data.getNumBands()];
				for (int y = part.y; y < part.y + part.height; y++) {
					for (int x = part.x; x < part.x + part.width; x++) {
						int i = (y - r.y) * r.width + x - r.x;
						if (done[i]) {
							continue;
						}
						data.getPixel(x, y, in);
						boolean valid = false;
						for (int b = 0; b < in.length; b++) {
							valid |= in[b] >= 1.0;
						}
						if (valid) {
							for (int b = 0; b < bands; b++) {
								pixel[b] = in[Math.min(b, in.length - 1)];
							}
							dest.setPixel(x, y, pixel);
							done[i] = true;
						}
					}
				}
			}
		}

		/**
		 * Samples the source for "scale" and "translate": dest pixel x maps to
		 * source position (x + 0.5 - xTrans) / xScale - 0.5, read by the
		 * interpolation, with positions outside the source clamped to its edge.
		 */
		private void resample(PlanarImage source, WritableRaster dest, Rectangle r) {
			double[] t = transform(name, pb);
			Object interp = name.equals("scale") ? (pb.getNumParameters() > 4 ? pb.getObjectParameter(4) : null)
				: (pb.getNumParameters() > 2 ? pb.getObjectParameter(2) : null);
			int type = interp == null ? Interpolation.INTERP_NEAREST : ((Interpolation) interp).type;
			double u0 = (r.x + 0.5 - t[2]) / t[0] - 0.5;
			double u1 = (r.x + r.width - 0.5 - t[2]) / t[0] - 0.5;
			double v0 = (r.y + 0.5 - t[3]) / t[1] - 0.5;
			double v1 = (r.y + r.height - 0.5 - t[3]) / t[1] - 0.5;
			Rectangle need = new Rectangle((int) Math.floor(Math.min(u0, u1)) - 2,
						       (int) Math.floor(Math.min(v0, v1)) - 2, 0, 0);
			need.add((int) Math.ceil(Math.max(u0, u1)) + 3, (int) Math.ceil(Math.max(v0, v1)) + 3);
			need = need.intersection(source.getBounds());
			if (need.isEmpty()) {
				need = new Rectangle(Math.max(source.getMinX(), Math.min(need.x, source.getMaxX() - 1)),
						     Math.max(source.getMinY(), Math.min(need.y, source.getMaxY() - 1)), 1, 1);
			}
			double[] out = new double[r.width * r.height];
			for (int b = 0; b < dest.getNumBands(); b++) {
				double[] in = band(source, need, b);
				for (int y = 0; y < r.height; y++) {
					double v = (r.y + y + 0.5 - t[3]) / t[1] - 0.5 - need.y;
					for (int x = 0; x < r.width; x++) {
						double u = (r.x + x + 0.5 - t[2]) / t[0] - 0.5 - need.x;
						out[y * r.width + x] = interpolate(in, need.width, need.height, u, v, type);
					}
				}
				put(dest, r, b, out);
			}
		}

		/** Reads the w by h samples at (u, v), clamping positions to the edges. */
		private static double interpolate(double[] in, int w, int h, double u, double v, int type) {
			if (type == Interpolation.INTERP_NEAREST) {
				return at(in, w, h, (int) Math.floor(u + 0.5), (int) Math.floor(v + 0.5));
			}
			int iu = (int) Math.floor(u);
			int iv = (int) Math.floor(v);
			double fu = u - iu;
			double fv = v - iv;
			if (type == Interpolation.INTERP_BILINEAR) {
				return (1 - fv) * ((1 - fu) * at(in, w, h, iu, iv) + fu * at(in, w, h, iu + 1, iv))
					+ fv * ((1 - fu) * at(in, w, h, iu, iv + 1) + fu * at(in, w, h, iu + 1, iv + 1));
			}
			double sum = 0;
			for (int j = -1; j <= 2; j++) {
				double row = 0;
				for (int i = -1; i <= 2; i++) {
					row += cubic(i - fu) * at(in, w, h, iu + i, iv + j);
				}
				sum += cubic(j - fv) * row;
			}
			return sum;
		}

		/** The cubic convolution weight, with a = -0.5, at distance d. */
		private static double cubic(double d) {
			d = Math.abs(d);
			return d <= 1 ? (1.5 * d - 2.5) * d * d + 1
				: d < 2 ? ((-0.5 * d + 2.5) * d - 4) * d + 2 : 0;
		}

		private static double at(double[] in, int w, int h, int x, int y) {
			return in[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
		}

		/**
		 * Band b of the area operation over r: the median or mean of the
		 * size by size square, the kernel sum, or the gradient magnitude of
		 * the two kernels; pixels outside the source repeat its edge.
		 */
		private double[] filter(PlanarImage source, Rectangle r, int b) {
			KernelJAI[] kernels;
			if (name.equals("convolve")) {
				kernels = new KernelJAI[] {(KernelJAI) pb.getObjectParameter(0)};
			} else if (name.equals("gradientmagnitude")) {
				// Both kernels must be given as parameters here. JAI's gradientmagnitude defaults
				// them to the horizontal and vertical Sobel masks.
				kernels = new KernelJAI[] {(KernelJAI) pb.getObjectParameter(0),
							   (KernelJAI) pb.getObjectParameter(1)};
			} else {
				// For boxfilter only the width in parameter 0 is read and used for both sides, so
				// a height given in parameter 1 is ignored. For medianfilter the mask shape in
				// parameter 0 is ignored and the mask is always a square of the size in parameter
				// 1, unlike JAI, which also offers plus- and X-shaped masks.
				int size = pb.getIntParameter(name.equals("boxfilter") ? 0 : 1);
				float[] ones = new float[size * size];
				Arrays.fill(ones, 1f / (size * size));
				kernels = new KernelJAI[] {new KernelJAI(size, size, ones)};
			}
			int kw = kernels[0].width;
			int kh = kernels[0].height;
			Rectangle need = new Rectangle(r.x - kw / 2, r.y - kh / 2, r.width + kw, r.height + kh)
				.intersection(source.getBounds());
			double[] in = band(source, need, b);
			double[] out = new double[r.width * r.height];
			double[] window = new double[kw * kh];
			for (int y = 0; y < r.height; y++) {
				for (int x = 0; x < r.width; x++) {
					int u = r.x + x - kw / 2 - need.x;
					int v = r.y + y - kh / 2 - need.y;
					for (int j = 0; j < kh; j++) {
						for (int i = 0; i < kw; i++) {
							window[j * kw + i] = at(in, need.width, need.height, u + i, v + j);
						}
					}
					double value = 0;
					if (name.equals("medianfilter")) {
						Arrays.sort(window);
						value = window[window.length / 2];
					}
					for (int k = 0; k < kernels.length && !name.equals("medianfilter"); k++) {
						double sum = 0;
						for (int i = 0; i < window.length; i++) {
							sum += kernels[k].data[i] * window[i];
						}
						value += kernels.length == 1 ? sum : sum * sum;
					}
					out[y * r.width + x] = kernels.length == 1 ? value : Math.sqrt(value);
				}
			}
			return out;
		}
	}
}
