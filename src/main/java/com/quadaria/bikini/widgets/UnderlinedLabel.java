package com.quadaria.bikini.widgets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

public class UnderlinedLabel extends BaseLabel {

	private boolean underlined = false;
	
	/**
	 * init runs inside super, before this class's field initializers take effect.
	 */
	public UnderlinedLabel(String text, String detail) {
		// Must call super first
		super(text, detail);
	}
	
	protected void init() {
		setForeground(Color.blue);
		
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) { }

			public void mouseEntered(MouseEvent me) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent me) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		
		// The underline is always drawn
		underlined = true;
		
		// Always true here, since it is set just above on every paint.
		if (underlined) {
			Color foreground = getForeground();
			
			Rectangle2D width = getFontMetrics(getFont()).getStringBounds(getText(), g);
			
			// The y offset plus the font height ought to do the trick...
			int y = (getHeight() / 2) + (int) (width.getHeight() / 2);
			
			// The width offset + the text width should make it right
			int width_offset = (int) width.getWidth();
			// With an icon the line also spans its width and the gap, for example 16 + 4 = 20
			// extra pixels.
			int icon_width_offset = (this.getIcon() == null ? 0 : this.getIcon().getIconWidth() + this.getIconTextGap());
			
			g.setColor(foreground);
			g.drawLine(0, y, width_offset + icon_width_offset, y);
		}
	}
	
	protected void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}
	
}
