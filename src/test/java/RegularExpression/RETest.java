/*
 * Checks RE through its public methods, mostly through beginningMatches, whose array the helper
 * turns into a length or -1. The cases cover choosing the longest prefix, classes and escapes, hex
 * codes, case folding, split, replace and the patterns that the constructor must reject.
 */
package RegularExpression;

import static org.junit.Assert.*;

import org.junit.Test;

public class RETest
{

//Length of the longest prefix of data that pattern matches, or -1.
private static int matched (String pattern, boolean caseSensitive, String data)
	throws Exception
{
	Object [] result = new RE (pattern, caseSensitive).beginningMatches (data);
	return ((Boolean) result[0]).booleanValue () ? ((Integer) result[1]).intValue () : -1;
}

@Test
public void longestPrefix () throws Exception
{
	// The longest alternative wins, not the first one: "abc" gives 3.
	assertEquals (3, matched ("a|ab|(abc)?", true, "abcabc"));
	// "a", then "ab", then "b" gives 4; on "aac" no "b" follows, so the result is -1.
	assertEquals (4, matched ("(ab|a)*b+c?", true, "aabb"));
	assertEquals (-1, matched ("(ab|a)*b+c?", true, "aac"));
	// An empty match counts as a match of length 0.
	assertEquals (0, matched ("[\t ]*", true, "x"));
	assertEquals (-1, matched ("b", true, "abc"));
}

@Test
public void classesAndEscapes () throws Exception
{
	// "/]" and "//" put both "]" and "/" into the negated class, so the match stops at either one
	// after 2 characters.
	assertEquals (2, matched ("[^/]//]+", true, "ab]"));
	assertEquals (2, matched ("[^/]//]+", true, "ab/"));
	// The escaped "-" is a plain member, so the class is a to c, "-" and "x", and the match stops
	// at "d".
	assertEquals (4, matched ("[a-c/-x]+", true, "c-xbd"));
	assertEquals (4, matched ("/(//./)", true, "(/q)"));
	assertEquals (-1, matched ("/.", true, "q"));
	// Hex codes work outside a class and as the ends of a range, so the match covers 3 characters
	// and stops at "B".
	assertEquals (3, matched ("#x41[#x30-#x39]+", true, "A12B"));
}

@Test
public void caseInsensitive () throws Exception
{
	assertEquals (4, matched ("[a-c]+ok", false, "aBOk"));
	assertEquals (-1, matched ("[a-c]+ok", true, "aBOk"));
}

@Test
public void splitAndReplace () throws Exception
{
	assertArrayEquals (new String [] {"a", "", "b"}, new RE ("\n", true).split ("a\n\nb"));
	// Empty matches of "x*" do not split the text; "xx" splits it once.
	assertArrayEquals (new String [] {"a", "b"}, new RE ("x*", true).split ("axxb"));
	assertEquals ("say \\\"hi\\\"", new RE ("\"", true).replace ("say \"hi\"", "\\\""));
}

@Test
public void malformedPatternsThrow ()
{
	// These fail in turn because of an unclosed "[", an unclosed "(", a trailing "/", a modifier
	// at the start, a modifier right after "|" and an unmatched ")".
	String [] patterns = {"[ab", "(ab", "ab/", "*a", "a|+b", "a)"};
	for (int index = 0; index < patterns.length; index++)
	{
		try
		{
			new RE (patterns[index], true);
			fail (patterns[index]);
		}
		catch (Exception expected)
		{
		}
	}
}

}
