/*
 * Edits one molecule in model units around a pointer position set before each call. load centres
 * incoming molecules on the pointer, and numbered codes drag, check, release, merge, restore or
 * delete atoms. Selections are built on demand by part, which shares Atom objects with the
 * molecule, so moving a part moves the real atoms. A drag is code 4, then code 2 per step, then
 * edit 10 to undo or keep it.
 */
package beldetia.marvin.sketch;

import beldetia.struc.Molecule;
import beldetia.struc.Molecule.Atom;

public class MolEditor
{
	private Molecule mol = new Molecule();
	private Molecule piece;
	private double pointerX, pointerY, anchorX, anchorY, dragX, dragY;

	public Molecule getMol()
	{
		return mol;
	}

	public void setPointer(double x, double y)
	{
		pointerX = x;
		pointerY = y;
	}

	/** Centres m on the pointer; it becomes the molecule, or with add, the held piece. */
	public void load(Molecule m, boolean add)
	{
		// Subtracting each atom's share of the mean centres the molecule. For atoms at x 0 and 1
		// with the pointer at 2, the shift is 1.5, so they land at 1.5 and 2.5.
		double x = pointerX, y = pointerY;
		for (Atom a : m.atoms)
		{
			x -= a.x / m.getNodeCount();
			y -= a.y / m.getNodeCount();
		}
		move(m, x, y);
		if (!add)
		{
			mol = m;
			return;
		}
		// Bonds are offset by the old atom count, so they must be added before addAll grows it.
		for (int[] b : m.bonds)
			mol.bonds.add(new int[]{b[0] + mol.getNodeCount(), b[1] + mol.getNodeCount(), b[2]});
		for (Atom a : m.atoms)
			a.selected = true;
		mol.atoms.addAll(m.atoms);
		piece = m;
	}

	public boolean hasSelection()
	{
		return !part(true).isEmpty();
	}

	public Molecule getMolSelection()
	{
		return hasSelection() ? part(true) : mol;
	}

	public Molecule getPiece()
	{
		return piece;
	}

	public void command(int code, int arg)
	{
		if (code == 2)
		{
			move(part(true), pointerX - anchorX, pointerY - anchorY);
			dragX += pointerX - anchorX;
			dragY += pointerY - anchorY;
			anchorX = pointerX;
			anchorY = pointerY;
		}
		else if (code == 3)
			mol.valenceCheck();
		else if (code == 4)
		{
			anchorX = pointerX;
			anchorY = pointerY;
			dragX = dragY = 0;
		}
		else if (code == 5 && piece != null)
		{
			for (Atom a : piece.atoms)
				a.selected = false;
			piece = null;
		}
		else if (code == 7)
		{
			// Needs at least one atom. The last atom merges into any other atom within 0.5 units
			// of the pointer, which takes its symbol.
			Atom last = mol.atoms.get(mol.getNodeCount() - 1);
			for (Atom a : mol.atoms)
				if (a != last && Math.hypot(a.x - pointerX, a.y - pointerY) < 0.5)
				{
					a.symbol = last.symbol;
					mol.atoms.remove(last);
					return;
				}
		}
	}

	public void edit(int code)
	{
		edit(code, false);
	}

	public void edit(int code, boolean keep)
	{
		if (code == 10)
		{
			if (!keep)
				move(part(true), -dragX, -dragY);
			dragX = dragY = 0;
		}
		else if (code == 11)
			for (Atom a : mol.atoms)
				a.selected = false;
		else if (code == 20)
			mol = part(false);
	}

	/** Selected atoms or the rest, with their bonds. */
	private Molecule part(boolean selected)
	{
		Molecule m = new Molecule();
		for (Atom a : mol.atoms)
			if (a.selected == selected)
				m.atoms.add(a);
		for (int[] b : mol.bonds)
		{
			// Membership is by Atom identity. With A and C selected, bond {0, 2, 1} becomes {0, 1,
			// 1}, and a bond touching unselected B gets index -1 and is dropped.
			int[] c = {m.atoms.indexOf(mol.atoms.get(b[0])), m.atoms.indexOf(mol.atoms.get(b[1])), b[2]};
			if (c[0] >= 0 && c[1] >= 0)
				m.bonds.add(c);
		}
		return m;
	}

	private static void move(Molecule m, double x, double y)
	{
		for (Atom a : m.atoms)
		{
			a.x += x;
			a.y += y;
		}
	}
}
