package RegularExpression;

import java.util.BitSet;
import java.util.LinkedList;

/**
 * A regular expression: "/" escapes the next character, "." is any character, "[...]" a class
 * with ranges ("[^...]" its complement), "*", "+" and "?" modify the item before them, "( )"
 * groups, "|" separates alternatives and "#xHEX" is the character with that code.
 */
public class RE
{

//Kinds of node; STAR, PLUS and MAYBE follow each other as "*+?" does.
private static final byte CHARACTERS = 0;
private static final byte EMPTY = 1;
private static final byte FOLLOW = 2;
private static final byte OR = 3;
private static final byte STAR = 4;
private static final byte PLUS = 5;
private static final byte MAYBE = 6;

//One node of the parsed pattern.
private static class Node
{
	byte kind;
	Node first;
	Node second;
	//For CHARACTERS: pairs of lowest and highest character, the complement when negated.
	String ranges = "";
	boolean negated;

	Node (byte kind, Node first, Node second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
	}
}

private String pattern;
private int position;
private boolean caseSensitive;
private Node root;

public RE (String pattern, boolean caseSensitive) throws Exception
{
	this.pattern = pattern;
	this.caseSensitive = caseSensitive;
	root = alternatives ();
	// Alternatives stops only at the end or at ")", so any text left here is a ")" without its
	// "(".
	if (position < pattern.length ())
	{throw new Exception ("unmatched ) in RE: " + pattern);}
}

//alternatives: sequences separated by "|".
private Node alternatives () throws Exception
{
	Node result = sequence ();
	while (position < pattern.length () && pattern.charAt (position) == '|')
	{
		position++;
		result = new Node (OR, result, sequence ());
	}
	return result;
}

//sequence: items one after another, each with its modifiers.
private Node sequence () throws Exception
{
	// Each sequence starts from EMPTY, so an empty one, as in "a|" or "()", matches zero
	// characters.
	Node result = new Node (EMPTY, null, null);
	while (position < pattern.length () && pattern.charAt (position) != '|' &&
		pattern.charAt (position) != ')')
	{
		Node item = item ();
		int modifier;
		while (position < pattern.length () &&
			(modifier = "*+?".indexOf (pattern.charAt (position))) >= 0)
		{
			// The kind is STAR plus the index in "*+?": "+" is index 1, which gives PLUS.
			// Modifiers stack, so "a*?" wraps twice.
			item = new Node ((byte) (STAR + modifier), item, null);
			position++;
		}
		result = new Node (FOLLOW, result, item);
	}
	return result;
}

//item: a group, a class, "." or one character.
private Node item () throws Exception
{
	char c = pattern.charAt (position);
	// Catches a modifier with nothing before it, as in "*a" or "a|+b".
	if ("*+?".indexOf (c) >= 0)
	{throw new Exception ("nothing before " + c + " in RE: " + pattern);}

	Node result = new Node (CHARACTERS, null, null);
	if (c == '(')
	{
		position++;
		result = alternatives ();
		// Alternatives returned at the end rather than at ")", so the group was never closed.
		if (position >= pattern.length ())
		{throw new Exception ("unclosed ( in RE: " + pattern);}
		position++;
	}
	else if (c == '.')
	{
		position++;
		// An empty class that is negated matches every character.
		result.negated = true;
	}
	else if (c == '[')
	{
		position++;
		if (position < pattern.length () && pattern.charAt (position) == '^')
		{
			result.negated = true;
			position++;
		}
		while (position < pattern.length () && pattern.charAt (position) != ']')
		{
			char low = character ();
			char high = low;
			// A "-" just before "]" is literal, as in "[a-]", and "/-" gives a literal "-" rather
			// than a range.
			if (position + 1 < pattern.length () && pattern.charAt (position) == '-' &&
				pattern.charAt (position + 1) != ']')
			{
				position++;
				high = character ();
			}
			// Each range is stored as two characters: "[a-c]" adds "ac" and a single "x" adds
			// "xx".
			result.ranges += "" + low + high;
		}
		if (position >= pattern.length ())
		{throw new Exception ("unclosed [ in RE: " + pattern);}
		position++;
	}
	else
	{
		c = character ();
		result.ranges = "" + c + c;
	}
	return result;
}

//Reads one character, taking "/" escapes and "#xHEX" codes into account.
private char character () throws Exception
{
	char c = pattern.charAt (position++);
	if (c == '/')
	{
		if (position >= pattern.length ())
		{throw new Exception ("/ at the end of RE: " + pattern);}
		return pattern.charAt (position++);
	}
	// "#x" needs at least one hex digit after it; otherwise "#" is an ordinary character.
	if (c == '#' && position + 1 < pattern.length () && pattern.charAt (position) == 'x' &&
		Character.digit (pattern.charAt (position + 1), 16) >= 0)
	{
		int code = 0;
		position++;
		while (position < pattern.length () &&
			Character.digit (pattern.charAt (position), 16) >= 0)
		{code = code * 16 + Character.digit (pattern.charAt (position++), 16);}
		// "#x41" gives 65. The cast keeps only the low 16 bits of larger codes.
		return (char) code;
	}
	return c;
}

//------------------------------------------------------------------------------

//The ends of the matches of node that start at any of starts.
private BitSet ends (Node node, String data, BitSet starts)
{
	BitSet result = new BitSet ();
	if (node.kind == CHARACTERS)
	{
		// A start at data.length () has no character left and cannot end a match.
		for (int index = starts.nextSetBit (0); index >= 0 && index < data.length ();
			index = starts.nextSetBit (index + 1))
		{
			if (matches (node, data.charAt (index)))
			{result.set (index + 1);}
		}
	}
	else if (node.kind == EMPTY)
	{result.or (starts);}
	else if (node.kind == FOLLOW)
	{result = ends (node.second, data, ends (node.first, data, starts));}
	else if (node.kind == OR)
	{
		result = ends (node.first, data, starts);
		result.or (ends (node.second, data, starts));
	}
	else
	{
		//The starts (but for PLUS), then one match, then for STAR and PLUS more from each
		//new end until no new end turns up.
		if (node.kind != PLUS)
		{result.or (starts);}
		// Ends already found are removed, so a repeated item that can match empty, as in "(a*)*",
		// adds nothing new and the loop stops.
		BitSet next = ends (node.first, data, starts);
		next.andNot (result);
		while (!next.isEmpty ())
		{
			result.or (next);
			if (node.kind == MAYBE)
			{break;}
			next = ends (node.first, data, next);
			next.andNot (result);
		}
	}
	return result;
}

//Finds out if c is in the node's class; letters match in either case when not case sensitive.
private boolean matches (Node node, char c)
{
	// Without case sensitivity, the character and its lower and upper case forms are each tried
	// against every range.
	String cases = caseSensitive ? "" + c :
		"" + c + Character.toLowerCase (c) + Character.toUpperCase (c);
	for (int index = 0; index < node.ranges.length (); index += 2)
	{
		for (int index1 = 0; index1 < cases.length (); index1++)
		{
			if (cases.charAt (index1) >= node.ranges.charAt (index) &&
				cases.charAt (index1) <= node.ranges.charAt (index + 1))
			{return !node.negated;}
		}
	}
	return node.negated;
}

//Length of the longest match that starts at start, or -1 when there is none.
private int matchLength (String data, int start)
{
	BitSet starts = new BitSet ();
	starts.set (start);
	BitSet ends = ends (root, data, starts);
	// BitSet.length () is the highest end plus one: with start 0 and ends {0, 2, 3}, the length is
	// 3.
	return ends.isEmpty () ? -1 : ends.length () - 1 - start;
}

//------------------------------------------------------------------------------

/** Matches the longest prefix of data: {Boolean matched, Integer length}. */

public Object [] beginningMatches (String data)
{
	int length = matchLength (data, 0);
	// A failed match still reports length 0, so callers must check the Boolean first.
	return new Object [] {new Boolean (length >= 0), new Integer (Math.max (length, 0))};
}

/** The pieces of data between the matches, empty ones kept; an empty match does not split. */

public String [] split (String data)
{
	LinkedList pieces = new LinkedList ();
	int start = 0;
	int index = 0;
	while (index < data.length ())
	{
		int length = matchLength (data, index);
		// A zero-length match does not split and the index moves by one, so "x*" cannot loop on
		// empty matches.
		if (length > 0)
		{
			pieces.add (data.substring (start, index));
			index += length;
			start = index;
		}
		else
		{index++;}
	}
	// The last piece is always added, so the result is never empty, and empty data gives {""}.
	pieces.add (data.substring (start));
	return (String []) pieces.toArray (new String [pieces.size ()]);
}

/** Replaces each match in data by replacement, taken as it is. */

public String replace (String data, String replacement)
{
	String [] pieces = split (data);
	// Split always returns at least one piece, so pieces[0] exists.
	StringBuffer result = new StringBuffer (pieces[0]);
	for (int index = 1; index < pieces.length; index++)
	{result.append (replacement).append (pieces[index]);}
	return result.toString ();
}

}
