package wits.core.common.glyph;

import java.awt.Graphics;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import junit.framework.TestCase;

import wits.mission.TestInstance;

/**
 * A 2D rep in a view that paints a rep as soon as it asks for a repaint, as the image cube view
 * does.
 */
public class GlyphTest extends TestCase
{
	/**
	 * The first paint finds the rep not yet transformed and asks for a retransform instead; the
	 * repaint that the retransform asks for then draws it.
	 */
	public void testRepaintBeforeTheFirstRetransformDrawsAfterIt() throws Exception
	{
		TestInstance.start("mer", "glyph", null);
		final int[] painted = new int[1];
		Glyph glyph = new Glyph() {
			public boolean supports2DRendering() {
				return true;
			}
			public boolean supports3DRendering() {
				return false;
			}
			protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc) {
				return new GlyphRep2D(grc) {
					protected void doRetransform() {
					}
					public void doPaintOverlay(Graphics g) {
						painted[0]++;
					}
				};
			}
			protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc) {
				return null;
			}
		};
		GlyphRenderContext2D view = (GlyphRenderContext2D) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {GlyphRenderContext2D.class}, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("requestGlyphRepRepaint"))
						((Glyph.GlyphRep2D) args[0]).paintOverlay(null);
					return method.getName().equals("isDestroyed") ? Boolean.FALSE : null;
				}
			});
		glyph.acquireGlyphRep(view).requestRepaint();
		for (int i = 0; i < 100 && painted[0] == 0; i++)
			Thread.sleep(50);
		assertEquals(1, painted[0]);
	}
}
