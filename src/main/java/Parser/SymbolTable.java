package Parser;

import java.util.Hashtable;
import java.util.Stack;

/** This class implements a symbol table for parsing programs. */
public class SymbolTable
{

//A stack of the scope hash tables.
private Stack levels = new Stack ();

/** Get the currently active level. */

public int getCurrentLevel ()
{return levels.size ();}

/** Enter a new scope. */

public void pushScope ()
{
	levels.push (new Hashtable ());
}

/** Remove the current scope. */

public void popScope ()
{
	// Popping with no scopes is silently ignored.
	if (levels.empty () == false)
	{levels.pop ();}
}

/** Add an entry to the current scope. Returns the level if already declared. */

public int addEntry (String name, Object entry)
{
	boolean declared = false;
	int level = -1;
	// The search runs from the innermost scope outward and stops at the first hit, so the reported
	// level is the nearest one.
	for (int index = getCurrentLevel () - 1;
		index >= 0 && declared == false; index--)
	{
		if (((Hashtable) levels.get (index)).containsKey (name))
		{declared = true; level = index;}
	}
	
	((Hashtable) levels.lastElement ()).put (name, entry);
	
	return level;
}

/** Gets the highest entry of a name.
    The return value is an array with the following consituents:
    0) The entry.
    1) The level of the entry. */

public Object [] getEntry (String name, int startscope)
{
	// startscope is an index into the levels, so the innermost scope is getCurrentLevel() - 1, and
	// a value past that throws.
	for (int index = startscope; index >= 0; index--)
	{
		Hashtable table = (Hashtable) levels.get (index);
		if (table.containsKey (name))
		{
			Object [] entry = new Object [2];
			entry[0] = table.get (name);
			entry[1] = new Integer (index);
			return entry;
		}
	}
	
	return null;
}

}
