package Parser;

import java.util.LinkedList;

//The tree of what matched: each branch is a matched String or another RETree.
public class RETree
{

public LinkedList branches;

//Name of the production that matched, or null for an untyped grouping.
public String type;

public RETree ()
{
	
}

public RETree (LinkedList branches, String type)
{
	this.branches = branches;
	this.type = type;
}

//Number of characters matched.
public int size ()
{return collapse ().length ();}

//One branch.
public Object get (int index)
{return branches.get (index);}

//Follows the indexes down nested trees.
public Object get (int [] path)
{
	Object branch = this;
	// Every index but the last must pick a nested RETree, or the cast fails; {1, 0} is the first
	// branch of the second branch.
	for (int index = 0; index < path.length; index++)
	{branch = ((RETree) branch).get (path[index]);}
	return branch;
}

//The matched text, the branches joined in order.
public String collapse ()
{
	StringBuffer text = new StringBuffer ();
	for (int index = 0; index < branches.size (); index++)
	{
		Object branch = branches.get (index);
		// Strings are appended as they are, and nested trees are flattened in order.
		if (branch instanceof RETree)
		{text.append (((RETree) branch).collapse ());}
		else
		{text.append (branch);}
	}
	return text.toString ();
}

}
