/*
 * Mode in which dragging only pans the picture, passing each drag point and the shared difference
 * point to the container.
 */
package gui.mode;

import java.awt.Point;

public class ModeDragOnly extends AbstractMode {

	public	ModeDragOnly() {
	}


	public void mouseClicked(Point mouse) {
		super.mouseClicked(mouse);
	}

	public void mouseDragged(Point mouse) {
		super.mouseDragged(mouse);
		m_picContainer.updateDrag(mouse,m_differencePoint);
	}

}
