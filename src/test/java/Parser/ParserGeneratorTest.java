/*
 * Tests the parser generator from start to finish: each test writes or picks a grammar and turns
 * it into Java source through ParserGenerator.main, then compiles that source with the system Java
 * compiler against target/classes. It loads the result through a class loader whose parent is the
 * test's own loader, and then calls the generated main. Only after main has run are productions
 * read from the class's static fields and matched directly. The last test instead runs the
 * generated class in a separate JVM, to see how it behaves with no arguments.
 */
package Parser;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserGeneratorTest
{

@Rule
public TemporaryFolder temporary = new TemporaryFolder ();

//Generates NAME.java from grammar into folder, compiles it against the built classes and loads it.
private Class generate (String grammar, File folder, String name) throws Exception
{
	String source = new File (folder, name + ".java").getPath ();
	ParserGenerator.main (new String [] {grammar, source});
	// A return of 0 means the compilation succeeded; this needs a JDK, because
	// getSystemJavaCompiler gives null on a plain runtime.
	assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null,
		"-nowarn", "-cp", "target/classes", "-d", folder.getPath (), source));
	// The parent loader is the test's own, so the generated class and this test share one
	// ProductionProcessor class, and the cast in production works.
	ClassLoader loader = new URLClassLoader (new URL [] {folder.toURI ().toURL ()},
		getClass ().getClassLoader ());
	return loader.loadClass (name);
}

//The production named constant, as the generated main left it.
private ProductionProcessor production (Class parser, String constant) throws Exception
{
	ProductionProcessor [] production =
		(ProductionProcessor []) parser.getField ("production").get (null);
	// The test relies on a public static Integer field, named after the production in capitals,
	// that holds the production's index.
	return production[((Integer) parser.getField (constant).get (null)).intValue ()];
}

@Test
public void generatedParserParsesTheExample () throws Exception
{
	File folder = temporary.newFolder ();
	Class parser = generate ("example/list.grammar", folder, "ListParser");
	// The generated main takes an input file and an output file, and it has to run first so that
	// the productions are set up.
	parser.getMethod ("main", new Class [] {String [].class}).invoke (null,
		new Object [] {new String [] {"example/input.txt", folder + "/out"}});

	ProductionProcessor list = production (parser, "LIST");
	// The match stops before the "!", so size and collapse cover 23 characters, and the branch at
	// path 1, 0 is a tree typed "word".
	RETree tree = list.beginningMatches ("apple, -12, 'a b', andy!");
	assertEquals ("list", tree.type);
	assertEquals (23, tree.size ());
	assertEquals ("apple, -12, 'a b', andy", tree.collapse ());
	assertEquals ("word", ((RETree) tree.get (new int [] {1, 0})).type);
	assertNull (list.beginningMatches ("and"));
}

/**
 * The timeout turns a repetition loop that never ends into a failure, since item and ws can both
 * match the empty string.
 */
@Test (timeout = 20000)
public void emptyRepetitionsEndTheirLoop () throws Exception
{
	File folder = temporary.newFolder ();
	File grammar = new File (folder, "repeat.grammar");
	FileWriter writer = new FileWriter (grammar);
	writer.write ("list ::= item* ws\nitem ::= [a-z]* ws\nws ::= [ ]*\nwords ::= item+\n");
	writer.close ();
	Class parser = generate (grammar.getPath (), folder, "RepeatParser");
	parser.getMethod ("main", new Class [] {String [].class}).invoke (null,
		new Object [] {new String [] {grammar.getPath (), folder + "/out"}});

	// All 8 characters match, which shows that item* stops once an item adds no new end.
	assertEquals (8, production (parser, "LIST").beginningMatches ("ab cd  x").size ());
	// The first item matches no letters and the two spaces, and the second matches "ab", which
	// gives 4.
	assertEquals (4, production (parser, "WORDS").beginningMatches ("  ab").size ());
}

@Test
public void nonAsciiPatternsKeepTheirCharacters () throws Exception
{
	File folder = temporary.newFolder ();
	File grammar = new File (folder, "umlaut.grammar");
	FileWriter writer = new FileWriter (grammar);
	// Non-ASCII characters inside the class must still match after they pass through the grammar
	// file and the generated source.
	writer.write ("word ::= [a-z\u00e4\u00f6\u00fc]+\n");
	writer.close ();
	Class parser = generate (grammar.getPath (), folder, "UmlautParser");
	parser.getMethod ("main", new Class [] {String [].class}).invoke (null,
		new Object [] {new String [] {grammar.getPath (), folder + "/out"}});

	assertEquals (4, production (parser, "WORD").beginningMatches ("gr\u00fcn!").size ());
}

@Test
public void generatedParserExitsAfterItsUsage () throws Exception
{
	File folder = temporary.newFolder ();
	// This test only generates and compiles the class; the class then runs in its own JVM, with no
	// arguments.
	generate ("example/list.grammar", folder, "ListParser");
	Process process = new ProcessBuilder (new String [] {
		System.getProperty ("java.home") + "/bin/java", "-cp",
		"target/classes" + File.pathSeparator + folder, "ListParser"})
		.redirectErrorStream (true).start ();
	InputStream output = process.getInputStream ();
	String printed = "";
	int c;
	// Reading all output before waitFor keeps the child from blocking on a full pipe, and
	// redirectErrorStream catches the message on either stream.
	while ((c = output.read ()) >= 0)
	{printed += (char) c;}

	// The test expects exit code 1 and the usage line.
	assertEquals (1, process.waitFor ());
	assertEquals ("usage: java ListParser infile outfile", printed.trim ());
}

}
