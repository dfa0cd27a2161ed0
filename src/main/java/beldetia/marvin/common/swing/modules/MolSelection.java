/*
 * Converts between Molecule and fixed-column molfile text. The constructor renders a molecule so
 * it can be offered as plain string data. moleculeFromTransferable parses a dropped file list or
 * string back into atoms and bonds. Counts and bond lines are read by three-character columns,
 * atom lines by whitespace.
 */
package beldetia.marvin.common.swing.modules;

import beldetia.marvin.util.CallbackIface;
import beldetia.struc.Molecule;

import java.awt.datatransfer.*;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

public class MolSelection extends StringSelection implements CallbackIface
{
	public MolSelection(Molecule mol)
	{
		super(molfile(mol));
	}

	public Object callback(String method, Object obj)
	{
		return null;
	}

	private static String molfile(Molecule mol)
	{
		String s = String.format("\n\n\n%3d%3d  0  0  0  0  0  0  0  0999 V2000\n", mol.atoms.size(), mol.bonds.size());
		for (Molecule.Atom a : mol.atoms)
			s += String.format(Locale.US, "%10.4f%10.4f    0.0000 %-3s 0  0\n", a.x, a.y, a.symbol);
		for (int[] b : mol.bonds)
			s += String.format("%3d%3d%3d  0\n", b[0] + 1, b[1] + 1, b[2]);
		return s + "M  END\n";
	}

	/** Reads a molfile from the first file of a file list, else from the text; null on failure. */
	public static Molecule moleculeFromTransferable(Transferable tr, int debug, Object panel)
	{
		try
		{
			String text;
			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
				text = new String(Files.readAllBytes(((File)((List)tr.getTransferData(DataFlavor.javaFileListFlavor)).get(0)).toPath()));
			else
				text = (String)tr.getTransferData(DataFlavor.stringFlavor);
			String[] lines = text.split("\r?\n");
			int atoms = field(lines[3], 0);
			Molecule m = new Molecule();
			for (int i = 4; i < 4 + atoms + field(lines[3], 3); i++)
			{
				String[] t = lines[i].trim().split(" +");
				if (i < 4 + atoms)
					m.atoms.add(new Molecule.Atom(t[3], Double.parseDouble(t[0]), Double.parseDouble(t[1])));
				else
					m.bonds.add(new int[]{field(lines[i], 0) - 1, field(lines[i], 3) - 1, field(lines[i], 6)});
			}
			return m;
		}
		catch (Exception ex)
		{
			// Short text, a bad number or a missing flavor all end here and yield null.
			if (debug > 0)
				System.err.println("Cannot read molecule: " + ex);
			return null;
		}
	}

	private static int field(String line, int column)
	{
		return Integer.parseInt(line.substring(column, column + 3).trim());
	}
}
