/*
 * Small stand-in for the JClass circular gauge, written from the project's calls: a dial with a
 * scale, ticks, coloured ranges and a needle, under a header and over a legend.
 */
package com.klg.jclass.swing.gauge;

import com.klg.jclass.util.legend.JCLegend;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.util.List;
import java.util.Vector;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A circular gauge. It comes with one needle.
 */
public class JCCircularGauge extends JComponent
{
	private static final String cvsid = "$Id: JCCircularGauge.java stand-in $";

	private final JLabel header = new JLabel("", SwingConstants.CENTER);
	private final JCLegend legend = new JCLegend();
	private final Vector needles = new Vector();
	private final Vector ranges = new Vector();
	private final CellRendererPane labelPainter = new CellRendererPane();
	private JCCircularScale scale;

	public JCCircularGauge()
	{
		setLayout(new BorderLayout());
		header.setVisible(false);
		legend.setVisible(false);
		add(header, BorderLayout.NORTH);
		add(legend, legend.getPlace());
		Dial dial = new Dial();
		dial.add(labelPainter);
		add(dial, BorderLayout.CENTER);
		needles.add(new JCCircularNeedle());
	}

	public JComponent getHeader()
	{
		return header;
	}

	public JCLegend getLegend()
	{
		return legend;
	}

	public List getNeedles()
	{
		return needles;
	}

	public void setScale(JCCircularScale scale)
	{
		this.scale = scale;
		repaint();
	}

	/** Adds a range at the given place of the range list. */
	public void addRange(JCCircularRange range, int index)
	{
		ranges.add(Math.max(0, Math.min(index, ranges.size())), range);
		repaint();
	}

	public void removeRange(JCCircularRange range)
	{
		ranges.remove(range);
		repaint();
	}

	/** The dial drawn in the middle of the gauge. */
	private class Dial extends JComponent
	{
		Dial()
		{
			setPreferredSize(new Dimension(200, 200));
		}

		private Point at(double angle, double radius, int cx, int cy)
		{
			double a = Math.toRadians(angle);
			return new Point(cx + (int)Math.round(radius * Math.cos(a)), cy - (int)Math.round(radius * Math.sin(a)));
		}

		protected void paintComponent(Graphics g1)
		{
			if (scale == null)
				return;
			Graphics2D g = (Graphics2D)g1;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			int r = Math.max(10, Math.min(getWidth(), getHeight()) / 2 - 30);
			int cx = getWidth() / 2;
			int cy = getHeight() / 2;
			double from = scale.angle(scale.min);
			double to = scale.angle(scale.max);
			g.setColor(scale.color);
			g.fill(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, from, to - from, Arc2D.PIE));
			for (int i = 0; i < ranges.size(); i++)
			{
				JCCircularRange range = (JCCircularRange)ranges.get(i);
				double a = scale.angle(range.start);
				double b = scale.angle(range.stop);
				double ro = r * range.outer;
				double ri = r * range.inner;
				Area band = new Area(new Arc2D.Double(cx - ro, cy - ro, 2 * ro, 2 * ro, a, b - a, Arc2D.PIE));
				band.subtract(new Area(new Arc2D.Double(cx - ri, cy - ri, 2 * ri, 2 * ri, a, b - a, Arc2D.PIE)));
				g.setColor(range.getForeground());
				g.fill(band);
			}
			g.setColor(Color.black);
			g.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, from, to - from, Arc2D.OPEN));
			for (int t = 0; t < scale.ticks.size(); t++)
			{
				JCCircularTick tick = (JCCircularTick)scale.ticks.get(t);
				double step = tick.step(scale);
				for (double v = scale.min; v <= scale.max + step / 1e6; v += step)
				{
					double angle = scale.angle(v);
					Point outer = at(angle, r, cx, cy);
					Point inner = at(angle, r * 0.9, cx, cy);
					g.drawLine(inner.x, inner.y, outer.x, outer.y);
					if (tick.labelGenerator == null)
						continue;
					Point p = at(angle, r + 14, cx, cy);
					JComponent label = tick.labelGenerator.makeLabel(tick, v, new GaugeConstraint(p));
					Dimension d = label.getPreferredSize();
					labelPainter.paintComponent(g, label, this, p.x - d.width / 2, p.y - d.height / 2, d.width, d.height);
				}
			}
			g.setStroke(new BasicStroke(3));
			for (int i = 0; i < needles.size(); i++)
			{
				Point tip = at(scale.angle(((JCCircularNeedle)needles.get(i)).value), r * 0.95, cx, cy);
				g.setColor(Color.red);
				g.drawLine(cx, cy, tip.x, tip.y);
			}
			g.setColor(Color.black);
			g.fillOval(cx - 4, cy - 4, 8, 8);
		}
	}
}
