/*
 * Checks ProductionProcessor by building right-hand sides by hand, in the same format the
 * processor reads: Strings are REs or operators, and Integers index the shared production array.
 * The helper matched builds one production, calls initializeProcessors and then beginningMatches,
 * and turns the tree into a length or -1. The handler test links two productions through one array
 * and records, in a static list, each tree the handler gets.
 */
package Parser;

import static org.junit.Assert.*;

import java.util.LinkedList;

import org.junit.Test;

public class ProductionProcessorTest
{

//Trees handed to handleWord.
private static LinkedList handled = new LinkedList ();

/**
 * The method is static because the processor invokes its handler with a null target.
 */
public static Object handleWord (Object tree)
{
	handled.add (tree);
	return null;
}

//Length that a production with rhs matches of chars, or -1.
private static int matched (Object [] rhs, String chars) throws Exception
{
	// A null production array is enough here, since only Integer items ever read it.
	ProductionProcessor production = new ProductionProcessor (null, "p", rhs);
	production.initializeProcessors ();
	RETree tree = production.beginningMatches (chars);
	return tree == null ? -1 : tree.size ();
}

@Test
public void orKeepsTheLongerMatch () throws Exception
{
	// The test expects the longer match whichever side of "|" it is on.
	assertEquals (2, matched (new Object [] {"a", "|", "ab"}, "abc"));
	assertEquals (2, matched (new Object [] {"ab", "|", "a"}, "abc"));
	//Side by side binds tighter than "|".
	assertEquals (1, matched (new Object [] {"a", "b", "|", "c"}, "c"));
}

@Test
public void andNotRejectsWhatTheSecondMatchesAsMuch () throws Exception
{
	Object [] word = {"[a-z]+", "-", "if"};
	assertEquals (-1, matched (word, "if"));
	// "if" is rejected as a whole, but "iffy" matches all 4 characters, because "if" matches only
	// 2 of them.
	assertEquals (4, matched (word, "iffy"));
}

@Test
public void groupsAndModifiers () throws Exception
{
	Object [] rhs = {"a", "(", "b", "|", "c", ")", "*", "d", "?"};
	// This is "a", then "bcb" through the star, then one "d", which gives 5; the second "d" is
	// left over.
	assertEquals (5, matched (rhs, "abcbdd"));
	assertEquals (1, matched (rhs, "a!"));
	assertEquals (-1, matched (new Object [] {"(", "b", ")", "+"}, "a"));
}

@Test
public void underscoreIsTheEmptyAlternative () throws Exception
{
	// The "\0" part is an empty RE, so the result is a match of length 0 and not null.
	assertEquals (0, matched (new Object [] {"a", "|", "\0"}, "b"));
}

@Test
public void handlerIsCalledWithTheTree () throws Exception
{
	ProductionProcessor [] production = new ProductionProcessor[2];
	production[0] = new ProductionProcessor (production, "words",
		new Object [] {new Integer (1), "(", " ", new Integer (1), ")", "*"});
	production[1] = new ProductionProcessor (
		getClass ().getMethod ("handleWord", new Class [] {Object.class}), false,
		production, "word", new Object [] {"[a-z]+"});
	// Both slots are filled before either initialization, because item copies production[1] into
	// the matcher at that time.
	production[0].initializeProcessors ();
	production[1].initializeProcessors ();
	// The handler list is static, so it is cleared before this match.
	handled.clear ();

	RETree tree = production[0].beginningMatches ("One two");
	assertEquals ("words", tree.type);
	assertEquals ("One two", tree.collapse ());
	// The handler runs once for each matched word, so 2 times.
	assertEquals (2, handled.size ());
	assertEquals ("word", ((RETree) handled.get (0)).type);
	assertSame (tree.get (0), handled.get (0));
}

}
