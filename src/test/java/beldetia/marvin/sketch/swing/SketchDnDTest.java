/*
 * Runs two sketch panels in a real frame. It calls the canvas's DropTarget drop directly with
 * prepared data, drags on screen with a Robot, and checks atoms, positions and stored settings.
 */
package beldetia.marvin.sketch.swing;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.dnd.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;

public class SketchDnDTest
{
	/**
	 * H and C joined by a double bond, so H exceeds its valence of 1.
	 */
	static final String MOL = "\n\n\n  2  1\n    0.0000    0.0000    0.0000 H\n    1.0000    0.0000    0.0000 C\n  1  2  2\nM  END\n";

	static void drop(SketchPanel panel, Transferable t)
	{
		DropTarget target = panel.canvas.getDropTarget();
		// DropTarget.drop forwards the event to its listener, the panel's DnD. Both actions are 1,
		// ACTION_COPY, and pixel (60, 60) is model (2, -2).
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(60, 60), 1, 1)
		{
			public Transferable getTransferable()
			{
				return t;
			}
		});
	}

	@Test
	public void dropsAndDrags() throws Exception
	{
		SketchPanel first = new SketchPanel(), second = new SketchPanel();
		Frame frame = new Frame();
		frame.setLayout(new GridLayout());
		frame.add(first);
		frame.add(second);
		frame.setSize(800, 300);
		frame.setVisible(true);
		Robot robot = new Robot();
		robot.setAutoDelay(30);
		robot.waitForIdle();
		File file = File.createTempFile("sketch", ".mol");
		Files.write(file.toPath(), MOL.getBytes());
		// Claims every flavor and returns a one-file list, so the file-list branch is taken.
		drop(first, new StringSelection("")
		{
			public boolean isDataFlavorSupported(DataFlavor flavor)
			{
				return true;
			}

			public Object getTransferData(DataFlavor flavor)
			{
				return Arrays.asList(file);
			}
		});
		assertTrue(first.getMol().atoms.get(0).valenceError);
		assertEquals(file.getPath(), SketchPanel.SETTINGS.get("recentFile", null));
		assertEquals(file.getParent(), SketchPanel.SETTINGS.get("loadDir", null));
		Point p = first.canvas.getLocationOnScreen();
		p.translate(60, 60);
		for (int dx : new int[]{60, 400, 900})
		{
			drop(first, new StringSelection(MOL));
			robot.mouseMove(p.x, p.y);
			// 16 is InputEvent.BUTTON1_MASK.
			robot.mousePress(16);
			for (int i = 1; i <= 20; i++)
				robot.mouseMove(p.x + dx * i / 20, p.y + i);
			robot.mouseRelease(16);
			robot.waitForIdle();
		}
		assertEquals(1.5 + 2, first.getMol().atoms.get(2).x, 0.1);
		// A pair dropped at x 2 lands at 1.5 and 2.5. So atom 4 is expected unmoved, and atom 2
		// shifted by 60 pixels, that is 2 units.
		assertEquals(1.5, first.getMol().atoms.get(4).x, 1e-9);
		assertEquals(6, first.getMol().getNodeCount());
		assertEquals(2, second.getMol().getNodeCount());
	}
}
