package Parser;

import RegularExpression.RE;

import java.lang.reflect.Method;
import java.util.LinkedList;

//One grammar production: a named right-hand side of productions, RE's and operators.
public class ProductionProcessor extends REProcessor
{

private Method handler;
private ProductionProcessor [] production;
private String name;
private Object [] rhs;

//What rhs turns into, and the place in rhs while it is read.
private Object matcher;
private int position;

public ProductionProcessor (ProductionProcessor [] production, String name,
	Object [] rhs)
{
	this.production = production;
	this.name = name;
	this.rhs = rhs;
}

public ProductionProcessor (Method handler, boolean caseSensitive,
	ProductionProcessor [] production, String name, Object [] rhs)
{
	this (production, name, rhs);
	this.handler = handler;
	this.caseSensitive = caseSensitive;
}

/** Turns rhs into a matcher; every production must exist by then. */

public void initializeProcessors () throws Exception
{
	// Starts reading rhs over, so a second call rebuilds the matcher from the beginning instead of
	// running past the end.
	position = 0;
	matcher = expression ();
}

//The part of rhs being read, or null at its end.
private Object next ()
{return position < rhs.length ? rhs[position] : null;}

//expression: groups separated by "|".
private Object expression () throws Exception
{
	Object result = group ();
	if ("|".equals (next ()))
	{
		position++;
		// The right side is read recursively, so "a | b | c" becomes OR of a and OR of b and c.
		result = new REProcessor (result, expression (), OR);
	}
	return result;
}

//group: sequences separated by "-".
private Object group () throws Exception
{
	Object result = sequence ();
	if ("-".equals (next ()))
	{
		position++;
		result = new REProcessor (result, group (), ANDNOT);
	}
	return result;
}

//sequence: items side by side.
private Object sequence () throws Exception
{
	Object result = item ();
	// A sequence stops at an operator or ")" so the group, expression or parenthesized item above
	// it can take that part; "(" does not stop it, since it starts another item.
	if (next () != null && !"|".equals (next ()) && !"-".equals (next ()) &&
		!")".equals (next ()))
	{result = new REProcessor (result, sequence (), FOLLOW);}
	return result;
}

//item: a production, a group in parentheses, the empty alternative or an RE,
//with its modifier.
private Object item () throws Exception
{
	// An Integer indexes the shared production array, and that entry must already be set when this
	// runs.
	Object part = rhs[position++];
	Object result;
	if (part instanceof Integer)
	{result = production[((Integer) part).intValue ()];}
	else if ("(".equals (part))
	{
		result = expression ();
		//Skips the ")".
		position++;
	}
	else if ("\0".equals (part))
	{result = new RE ("", caseSensitive);}
	else
	{result = new RE ((String) part, caseSensitive);}

	// Only one modifier is taken here; a second one is read as the next item.
	if ("?".equals (next ()))
	{result = new REProcessor (result, null, MAYBE);}
	else if ("*".equals (next ()))
	{result = new REProcessor (result, null, STAR);}
	else if ("+".equals (next ()))
	{result = new REProcessor (result, null, PLUS);}
	else
	{return result;}
	// Steps past the modifier; the unmodified case has already returned without moving.
	position++;
	return result;
}

//Finds out if the specified string begins with the production.
public RETree beginningMatches (String chars) throws Exception
{
	RETree matched = evaluate (matcher, chars);
	if (matched == null)
	{return null;}

	// A new tree is built on each match, so handlers never share one.
	RETree tree = new RETree (new LinkedList (), name);
	//An untyped grouping's children become the production's own.
	if (matched.type == null)
	{tree.branches.addAll (matched.branches);}
	else
	{tree.branches.add (matched);}

	// The handler is invoked with a null receiver, so it must be static; its return value is
	// dropped.
	if (handler != null)
	{handler.invoke (null, new Object [] {tree});}
	return tree;
}

}
