/*
 * Exercises SymbolTable scopes: pushes and pops around entries named x and y. It checks the values
 * addEntry returns, the value and number that getEntry gives at given levels, and the level once
 * all pops are done.
 */
package Parser;

import static org.junit.Assert.*;

import org.junit.Test;

public class SymbolTableTest
{

@Test
public void nestedScopes () throws Exception
{
	SymbolTable table = new SymbolTable ();
	// The test expects a pop before any push not to throw.
	table.popScope ();
	table.pushScope ();
	assertEquals (-1, table.addEntry ("x", "outer"));
	table.pushScope ();
	table.pushScope ();
	assertEquals (0, table.addEntry ("x", "inner"));
	assertEquals (-1, table.addEntry ("y", "y"));

	Object [] entry = table.getEntry ("x", table.getCurrentLevel () - 1);
	assertEquals ("inner", entry[0]);
	// The second element of an entry is expected to be 2 here.
	assertEquals (new Integer (2), entry[1]);
	assertEquals ("outer", table.getEntry ("x", 1)[0]);
	assertNull (table.getEntry ("z", 2));

	table.popScope ();
	assertNull (table.getEntry ("y", 1));
	table.popScope ();
	table.popScope ();
	table.popScope ();
	// After three pushes and five pops, the level is expected to read 0.
	assertEquals (0, table.getCurrentLevel ());
}

}
