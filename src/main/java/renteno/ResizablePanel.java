/*
 * A panel the user resizes by dragging the white 10x10 square painted in its bottom-right corner.
 * A press inside that square starts a resize. Each drag adds the movement since the previous drag
 * event to the width and height, stores them as "__width" and "__height" on the pointer pp, and
 * resizes the panel. Release ends the resize and calls View.updateView().
 */
package renteno;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class ResizablePanel extends JPanel {
    public boolean resizing = false;
	/**
	 * -1 means no drag position has been recorded since the press, so the first drag only records
	 * a position.
	 */
	public int lastX = -1;
	public int lastY = -1;
	PrimitivePointer pp;

	public ResizablePanel(PrimitivePointer pp) {
		this.pp = pp;
		this.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                mousePressedHandler(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                mouseReleasedHandler(evt);
            }
        });
		this.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                mouseDraggedHandler(evt);
            }
        });
    }

	public void paint(Graphics g) {
        super.paint(g);
        int width = this.getWidth();
        int height = this.getHeight();
        // Resize handle in the bottom-right corner.
        g.setColor(Color.white);
        g.fillRect(width - 10, height - 10, 10, 10);
    }

    public void mousePressedHandler(MouseEvent evt) {
        int width = this.getWidth();
        int height = this.getHeight();
        // Matches the painted handle. For a 200-wide panel, only x above 190 qualifies, and the
        // same rule applies on the y axis.
        if (width - evt.getX() < 10 && height - evt.getY() < 10) {
            this.resizing = true;
			lastX = -1;
			lastY = -1;
		}
    }
    public void mouseReleasedHandler(MouseEvent evt) {
		this.resizing = false;
		View.updateView();
    }
    public void mouseDraggedHandler(MouseEvent evt) {
        if (this.resizing) {
			if (lastX != -1) {
				int thisX = evt.getX();
				int thisY = evt.getY();
				// Applied relative to the last event, not the press point. Width 200, last x 190
				// and current x 195 give 205.
				int deltaWidth = thisX - lastX;
				int deltaHeight = thisY - lastY;
				int width = this.getWidth();
				int height = this.getHeight();
				width += deltaWidth;
				height += deltaHeight;
				PrimitivePointer pWidth = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "__width");
				PrimitivePointer pHeight = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "__height");
				PrimitiveInteger pw = (PrimitiveInteger)pWidth.dereference();
				PrimitiveInteger ph = (PrimitiveInteger)pHeight.dereference();
				pw.setValue(width);
				ph.setValue(height);
				this.pp.set("__width", pWidth);
				this.pp.set("__height", pHeight);
				this.setSize(new Dimension(width, height));
				this.invalidate();
			}
			lastX = evt.getX();
			lastY = evt.getY();
        }
    }
}
