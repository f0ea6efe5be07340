package Parser;

import RegularExpression.RE;

import java.util.LinkedList;

//Class that allows RE's to be combined in various ways.
public class REProcessor
{

/** This defines all the acceptable modes. */

protected static final byte ANDNOT = 0;
/**
 * Modes are compared by value in beginningMatches, and any other value makes it return null.
 */
protected static final byte OR = 1;
protected static final byte FOLLOW = 2;
protected static final byte STAR = 3;
protected static final byte PLUS = 4;
protected static final byte MAYBE = 5;

protected boolean caseSensitive = true;

public REProcessor ()
{
	
}

public REProcessor (Object first, Object second, byte mode)
{
	this.first = first;
	this.second = second;
	this.mode = mode;
}

private Object first;
private Object second;
private byte mode;

//Finds out if the specified string beginsWith the rule.
public RETree beginningMatches (String chars) throws Exception
{
	//If matching andnot or or expressions.
	if (mode == ANDNOT || mode == OR)
	{
		//If the first RE or the second RE is null then you can't match.
		if (first == null || second == null)
		{
			return null;
		}
		//If matching andnot, the second subexpression must
		//not match a longer string.
		if (mode == ANDNOT)
		{
			// ANDNOT: the second expression is tried only on the prefix the first matched, and the
			// match is rejected when the second covers that whole prefix.
			RETree firstbm = evaluate (first, chars);
			if (firstbm == null)
			{return null;}
			
			RETree secondbm = evaluate (second,
				chars.substring (0, firstbm.size ()));

			//The second one has matched at least the same length.
			if (secondbm != null && firstbm.size () <= secondbm.size ())
			{
				return null;
			}

			return firstbm;
		}
		//If matching or, whichever matches a longer string.
		else if (mode == OR)
		{
			// OR tries both alternatives and keeps the longer match; on equal length the second
			// wins.
			RETree firstbm = evaluate (first, chars);
			RETree secondbm = evaluate (second, chars);

			//If neither of them match.
			if (firstbm == null && secondbm == null)
			{
				return null;
			}
			//If only the second one matches.
			else if (firstbm == null)
			{return secondbm;}
			//If only the first one matches.
			else if (secondbm  == null)
			{return firstbm;}
			//If first one matches up to a greater index.
			else if (firstbm.size () > secondbm.size ())
			{return firstbm;}
			else
			{return secondbm;}
		}
	}
	//If the following operation is specified.
	else if (mode == FOLLOW)
	{
		//If the first varible is null, it is not matched.
		if (first == null)
		{return null;}
		//If the second variable is null then the rule
		//is the same as matching the first one.
		else if (second == null)
		{return evaluate (first, chars);}
	
		//If the first one is matched and the second
		//one is matched after the first one then return true.
		RETree firstbm = evaluate (first, chars);
		// A missing first match fails the whole sequence, and the second part is matched on the
		// text remaining after the first.
		if (firstbm == null)
		{return null;}

		RETree secondbm = evaluate (second, chars.substring (firstbm.size ()));
		if (secondbm == null)
		{return null;}

		RETree result = new RETree ();
		result.branches = new LinkedList ();
		// A node with a null type is an untyped grouping, so its children are spliced in flat
		// instead of nesting.
		if (firstbm.type == null)
		{
			for (int index = 0; index < firstbm.branches.size (); index++)
			{
				result.branches.add (firstbm.branches.get (index));
			}
		}
		else
		{
			result.branches.add (firstbm);
		}
		if (secondbm.type == null)
		{
			for (int index = 0; index < secondbm.branches.size (); index++)
			{
				result.branches.add (secondbm.branches.get (index));
			}
		}
		else
		{
			result.branches.add (secondbm);
		}
		return result;
	}
	//If matching as many as possible.
	else if (mode == STAR)
	{
		//If the first varible is null, it is not matched.
		if (first == null)
		{return null;}

		RETree result = new RETree ();
		result.branches = new LinkedList ();
		int cursor = 0;
		RETree firstbm;
		// STAR always succeeds and may have zero branches; a match that consumes nothing ends
		// the loop, since it would never advance the cursor.
		while ((firstbm = evaluate (first, chars.substring (cursor))) != null &&
			firstbm.size () > 0)
		{
			result.branches.add (firstbm);
			cursor += firstbm.size ();
		}
		return result;
	}
	//If matching at least once.
	else if (mode == PLUS)
	{
		//If the first varible is null, it is not matched.
		if (first == null)
		{return null;}

		RETree result = new RETree ();
		result.branches = new LinkedList ();
		RETree firstbm = evaluate (first, chars);
		if (firstbm == null)
		{return null;}

		result.branches.add (firstbm);
		int cursor = firstbm.size ();
		while ((firstbm = evaluate (first, chars.substring (cursor))) != null &&
			firstbm.size () > 0)
		{
			result.branches.add (firstbm);
			cursor += firstbm.size ();
		}
		return result;
	}
	//If matching zero or one time.
	else if (mode == MAYBE)
	{
		//If the first varible is null, it is not matched.
		if (first == null)
		{return null;}

		RETree firstbm = evaluate (first, chars);
		if (firstbm != null)
		{return firstbm;}

		// No match still succeeds, returning an empty untyped tree that consumes nothing.
		return new RETree (new LinkedList (), null);
	}
	return null;
}

protected RETree evaluate (Object test, String data) throws Exception
{
	RETree result = null;
	
	if (test instanceof REProcessor)
	{result = ((REProcessor) test).beginningMatches (data);}
	else
	{
		// The RE result array holds a Boolean telling whether it matched, followed by the Integer
		// length of the match.
		Object [] match = ((RE) test).beginningMatches (data);
		if (((Boolean) match[0]).booleanValue ())
		{
			result = new RETree ();
			result.branches = new LinkedList ();
			result.branches.add (data.substring (0, ((Integer)
				match[1]).intValue ()));
		}
	}
	
	return result;
}

}
