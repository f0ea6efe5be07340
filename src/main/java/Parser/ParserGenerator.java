/*
 * Generates a Java parser skeleton from a grammar file whose lines look like name ::= expression.
 * main first builds a fixed grammar for that rule syntax as ProductionProcessor entries, indexed
 * by the Integer constants, and then parses each input line with the RULE entry. For each rule,
 * handleRule and handleRHS turn the parse tree into generated statements that fill a production
 * array, plus a handler stub. main writes these into the output class together with one constant
 * per rule and a fixed main method. The static outputclass must be set before handleRule runs,
 * because the generated method lookup names that class.
 */
package Parser;

import RegularExpression.RE;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;

public class ParserGenerator
{
//------------------------------------------------------------------------------

//Production constants.
public static int PRODUCTIONS = 0;

/**
 * Static initializers run in textual order, so each constant takes the current PRODUCTIONS value
 * and then increments it: RULE is 0, WHITESPACE is 1, and so on up to EPSILON at 25. The
 * production array declared after them therefore has 26 slots, and inserting or reordering a
 * constant shifts every later index.
 */
public static final Integer RULE = new Integer (PRODUCTIONS++);

public static final Integer WHITESPACE = new Integer (PRODUCTIONS++);
public static final Integer SYMBOL = new Integer (PRODUCTIONS++);
public static final Integer RE = new Integer (PRODUCTIONS++);
public static final Integer HEXCHARACTER = new Integer (PRODUCTIONS++);
public static final Integer CHARACTERLIST = new Integer (PRODUCTIONS++);
public static final Integer CHARACTERLIST1 = new Integer (PRODUCTIONS++);
public static final Integer CHARACTERLIST2 = new Integer (PRODUCTIONS++);
public static final Integer STANDARDRE = new Integer (PRODUCTIONS++);
public static final Integer STANDARDRE1 = new Integer (PRODUCTIONS++);
public static final Integer STANDARDRE2 = new Integer (PRODUCTIONS++);
public static final Integer ESCAPESEQUENCE = new Integer (PRODUCTIONS++);
public static final Integer LBRACKET = new Integer (PRODUCTIONS++);
public static final Integer RBRACKET = new Integer (PRODUCTIONS++);
public static final Integer SINGLEQUOTE = new Integer (PRODUCTIONS++);

public static final Integer EQ = new Integer (PRODUCTIONS++);

public static final Integer EXPRESSION = new Integer (PRODUCTIONS++);
public static final Integer GROUP = new Integer (PRODUCTIONS++);
public static final Integer SEQUENCE = new Integer (PRODUCTIONS++);
public static final Integer SEQUENCELHS = new Integer (PRODUCTIONS++);
public static final Integer MODIFIER = new Integer (PRODUCTIONS++);
public static final Integer LPAREN = new Integer (PRODUCTIONS++);
public static final Integer RPAREN = new Integer (PRODUCTIONS++);
public static final Integer MINUS = new Integer (PRODUCTIONS++);
public static final Integer OR = new Integer (PRODUCTIONS++);
public static final Integer EPSILON = new Integer (PRODUCTIONS++);

//------------------------------------------------------------------------------

//Defines the productions.
public static ProductionProcessor [] production = new ProductionProcessor[PRODUCTIONS];

//------------------------------------------------------------------------------

//main
public static void main (String [] args) throws Exception
{
	//If missing arguments display usage message.
	if (args.length != 2)
	{
		System.out.println ("usage: java ParserGenerator infile outfile");
		System.exit (1);
	}

	// Each entry is stored in the slot of its own constant and receives the whole array, so
	// entries can refer to one another by Integer constant whatever order they are assigned in.
	production[RULE.intValue ()] = new ProductionProcessor (
		production, "rule", new Object [] {
		SYMBOL, WHITESPACE, EQ, WHITESPACE, EXPRESSION});

	production[WHITESPACE.intValue ()] = new ProductionProcessor (
		production, "whitespace", new Object [] {
		"[\t ]*"});

	production[SYMBOL.intValue ()] = new ProductionProcessor (
		production, "symbol", new Object [] {
		"[a-zA-Z0-9]+"});

	// A regular expression in a rule takes one of three written forms: a hex character, a
	// bracketed character list, or a quoted standard expression.
	production[RE.intValue ()] = new ProductionProcessor (
		production, "re", new Object [] {
		HEXCHARACTER, "|", CHARACTERLIST, "|", STANDARDRE});

	production[HEXCHARACTER.intValue ()] = new ProductionProcessor (
		production, "hexCharacter", new Object [] {
		"/#x[0-9A-F]+"});

	production[CHARACTERLIST.intValue ()] = new ProductionProcessor (
		production, "characterList", new Object [] {
		LBRACKET, CHARACTERLIST1, "?", RBRACKET});

	// characterList1 is recursive, so it accepts one or more characterList2 items in a row;
	// standardRE1 below follows the same shape.
	production[CHARACTERLIST1.intValue ()] = new ProductionProcessor (
		production, "characterList1", new Object [] {
		CHARACTERLIST2, "|", CHARACTERLIST2, CHARACTERLIST1});

	production[CHARACTERLIST2.intValue ()] = new ProductionProcessor (
		production, "characterList2", new Object [] {
		"[^/]//]", "|", ESCAPESEQUENCE});

	production[STANDARDRE.intValue ()] = new ProductionProcessor (
		production, "standardRE", new Object [] {
		SINGLEQUOTE, STANDARDRE1, "?", SINGLEQUOTE});

	production[STANDARDRE1.intValue ()] = new ProductionProcessor (
		production, "standardRE1", new Object [] {
		STANDARDRE2, "|", STANDARDRE2, STANDARDRE1});
	

	production[STANDARDRE2.intValue ()] = new ProductionProcessor (
		production, "standardRE2", new Object [] {
		"[^/'//]", "|", ESCAPESEQUENCE});

	production[ESCAPESEQUENCE.intValue ()] = new ProductionProcessor (
		production, "escapeSequence", new Object [] {
		"//."});


	production[LBRACKET.intValue ()] = new ProductionProcessor (
		production, "lbracket", new Object [] {
		"/["});

	production[RBRACKET.intValue ()] = new ProductionProcessor (
		production, "rbracket", new Object [] {
		"/]"});

	production[SINGLEQUOTE.intValue ()] = new ProductionProcessor (
		production, "singleQuote", new Object [] {
		"/'"});


	production[EQ.intValue ()] = new ProductionProcessor (
		production, "eq", new Object [] {
		"::="});

	// An expression is a group, optionally followed by or and a further expression, and optionally
	// ending with or and epsilon. For example, a | b | _ parses as group a, then | b, then | _.
	production[EXPRESSION.intValue ()] = new ProductionProcessor (
		production, "expression", new Object [] {
		GROUP, "(", WHITESPACE, OR,
			WHITESPACE, EXPRESSION, ")", "?",
		"(", WHITESPACE, OR, WHITESPACE, EPSILON, ")", "?"});

	production[GROUP.intValue ()] = new ProductionProcessor (
		production, "group", new Object [] {
		SEQUENCE, "(", WHITESPACE, MINUS, WHITESPACE, GROUP, ")", "?"});

	// A sequence recurses on itself, so for a b* it takes a, skips the whitespace, and then takes
	// the sequence b*, where b is the sequenceLHS and * is the modifier.
	production[SEQUENCE.intValue ()] = new ProductionProcessor (
		production, "sequence", new Object [] {
		SEQUENCELHS, MODIFIER, "?", WHITESPACE, SEQUENCE, "?"});

	production[SEQUENCELHS.intValue ()] = new ProductionProcessor (
		production, "sequenceLHS", new Object [] {
		SYMBOL, "|", RE, "|", LPAREN, WHITESPACE, EXPRESSION, WHITESPACE, RPAREN});
	

	production[MODIFIER.intValue ()] = new ProductionProcessor (
		production, "modifier", new Object [] {
		"[*+?]"});

	production[LPAREN.intValue ()] = new ProductionProcessor (
		production, "lparen", new Object [] {
		"/("});

	production[RPAREN.intValue ()] = new ProductionProcessor (
		production, "rparen", new Object [] {
		"/)"});

	production[MINUS.intValue ()] = new ProductionProcessor (
		production, "minus", new Object [] {
		"/-"});

	production[OR.intValue ()] = new ProductionProcessor (
		production, "or", new Object [] {
		"/|"});

	production[EPSILON.intValue ()] = new ProductionProcessor (
		production, "epsilon", new Object [] {
		"_"});

	//Initializing production processors.
	for (int index = 0; index < production.length; index++)
	{
		// The loop runs only after all 26 slots are assigned; a slot left unassigned would make
		// this call throw NullPointerException.
		production[index].initializeProcessors ();
	}

	//Reading input file.
	String data = "";
	FileInputStream fIN = new FileInputStream (args[0]);
		byte [] bytedata = new byte[1024 * 32];
		int readlength;
		// The loop reads chunks of up to 32 KB while available reports pending bytes, and decodes
		// each chunk into text before appending it.
		while (fIN.available () > 0)
		{
			readlength = fIN.read (bytedata);
			data += new String (bytedata, 0, readlength);
		}
	fIN.close ();

	// The class name is the text between the last slash and the last .java. For example,
	// out/MyParser.java gives MyParser, and a path with no slash starts at index 0. A path without
	// .java makes substring throw StringIndexOutOfBoundsException.
	outputclass = args[1].substring (
		args[1].lastIndexOf ("/") + 1, args[1].lastIndexOf (".java"));

	// writeBytes keeps only the low byte of each char, which is enough for the ASCII text of the
	// generated skeleton.
	DataOutputStream fOut = new DataOutputStream (
		 new FileOutputStream (args[1]));
		fOut.writeBytes ("import Parser.*;\n");
		fOut.writeBytes ("import RegularExpression.*;\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("import java.io.*;\n");
		fOut.writeBytes ("import java.lang.reflect.*;\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("import java.util.*;\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("public class " + outputclass + "\n");
		fOut.writeBytes ("{\n");
		fOut.writeBytes ("//Production constants.\n");
		fOut.writeBytes ("public static int PRODUCTIONS = 0;\n");
		fOut.writeBytes ("\n");
		// The grammar is processed one line per rule, so a rule cannot span several lines.
		String [] lines = (new RE ("\n", true)).split (data);
		String mainCode = "";
		String handlerCode = "";
		RETree tree;
		String rulename;
		String [] rulesegment;
		//Length of the progress text printed last, erased before the next one.
		int previousLength = 0;
		System.out.print ("Building - ");
		for (int index = 0; index < lines.length; index++)
		{
			// Empty lines and lines starting with // are skipped, but they still count toward the
			// progress percentage.
			if (lines[index].length () > 0 &&
				!lines[index].startsWith ("//"))
			{
				// This assumes the whole line matches a rule; a line that does not match
				// yields null, and tree.get then throws.
				tree = production[RULE.intValue ()]
					.beginningMatches (lines[index]);

				// The path 0,0 reaches the text of the symbol, which is the first item of the RULE
				// production.
				rulename = (String) tree.get (new int [] {0, 0});
				// Two rule names that differ only in case produce the same uppercase constant name
				// in the output.
				fOut.writeBytes ("public static final Integer " +
					rulename.toUpperCase () +
					" = new Integer (PRODUCTIONS++);\n");

				// handleRule returns the statements for the generated main and the handler stub,
				// which are collected separately so each can be written in its own section.
				rulesegment = handleRule (tree, rulename, lines[index]);
				mainCode += rulesegment[0];
				handlerCode += rulesegment[1];
			}
			String display = "" + (100 * (index + 1) / lines.length) + "%";
			String back = "";
			// The loop builds one backspace per character of the previous display, so the new
			// percentage overwrites the old one in place.
			for (int index1 = 0; index1 < previousLength; index1++)
			{back += "\b";}
			previousLength = display.length ();
			System.out.print (back + display);
		}
		System.out.println (" done.");
		fOut.writeBytes ("\n");
		// The array declaration is written after every rule constant, so in the generated class it
		// is sized by the final PRODUCTIONS count.
		fOut.writeBytes ("public static ProductionProcessor [] production = new ProductionProcessor[PRODUCTIONS];\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("//------------------------------------------------------------------------------\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("\tpublic static void main (String [] args) throws Exception\n");
		fOut.writeBytes ("\t{\n");
		fOut.writeBytes ("\t\t//If missing arguments display usage message.\n");
		fOut.writeBytes ("\t\tif (args.length != 2)\n");
		fOut.writeBytes ("\t\t{\n");
		fOut.writeBytes ("\t\t\tSystem.out.println (\"usage: java " + outputclass + " infile outfile\");\n");
		fOut.writeBytes ("\t\t\tSystem.exit (1);\n");
		fOut.writeBytes ("\t\t}\n");
		fOut.writeBytes ("\n");
		// The parameter types list a single Object, matching the signature of every handler stub,
		// so that getDeclaredMethod can find them.
		fOut.writeBytes ("\t\tClass [] paramTypes = {Object.class};\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("\t\tObject [] parameters;\n");
		fOut.writeBytes ("\n");
		// mainCode fills production entries after the constants and array declarations are emitted,
		// so that the constants exist when the array is sized.
		fOut.write (mainCode.getBytes ());
		fOut.writeBytes ("\t\t//Initializing production processors.\n");
		fOut.writeBytes ("\t\tfor (int index = 0; index < production.length; index++)\n");
		fOut.writeBytes ("\t\t{\n");
		fOut.writeBytes ("\t\t\tproduction[index].initializeProcessors ();\n");
		fOut.writeBytes ("\t\t}\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("\t\t//Reading input file.\n");
		fOut.writeBytes ("\t\tString data = \"\";\n");
		fOut.writeBytes ("\t\tFileInputStream fIN = new FileInputStream (args[0]);\n");
		fOut.writeBytes ("\t\t\tbyte [] bytedata = new byte[1024 * 32];\n");
		fOut.writeBytes ("\t\t\tint readlength;\n");
		fOut.writeBytes ("\t\t\twhile (fIN.available () > 0)\n");
		fOut.writeBytes ("\t\t\t{\n");
		fOut.writeBytes ("\t\t\t\treadlength = fIN.read (bytedata);\n");
		fOut.writeBytes ("\t\t\t\tdata += new String (bytedata, 0, readlength);\n");
		fOut.writeBytes ("\t\t\t}\n");
		fOut.writeBytes ("\t\tfIN.close ();\n");
		fOut.writeBytes ("\t}\n");
		fOut.writeBytes ("\n");
		fOut.writeBytes ("//------------------------------------------------------------------------------\n");
		fOut.writeBytes ("\n");
		// handlerCode holds one handler stub per rule, and each stub returns null.
		fOut.write (handlerCode.getBytes ());
		fOut.writeBytes ("//------------------------------------------------------------------------------\n");
		fOut.writeBytes ("}\n");
	fOut.close ();
}

/**
 * Set by main before any call to handleRule, which embeds it in the generated method lookup.
 */
public static String outputclass;

//------------------------------------------------------------------------------

private static String [] handleRule (RETree tree, String rulename, String rule)
	throws Exception
{
	// Collects the generated statements in order; handleRHS numbers each parameters entry by the
	// list size at the moment it is added, giving indices 0 to n-1.
	LinkedList main = new LinkedList ();

	//Handling the rhs.
	handleRHS ((RETree) tree.get (4), main);

	// The array allocation is added only after handleRHS has run, because only then is the count
	// known. Putting it first does not change the indices already written into the text. For
	// example, a ::= b | c yields B, "|" and C, so this line allocates new Object[3].
	main.addFirst ("\t\tparameters = new Object[" + main.size () + "];");
	// The generated code carries the original rule text as a comment above its production entry.
	main.add ("\t\t//" + rule);
	// The generated processor looks up a handleNAME(Object) method by reflection, so the stub name
	// emitted in handlerCode must match this string exactly.
	main.add ("\t\tproduction[" + rulename.toUpperCase () +
		".intValue ()] = new ProductionProcessor (" +
		outputclass + ".class.getDeclaredMethod (\"handle" +
		rulename.toUpperCase () +
		"\", paramTypes), true, production, \"" +
		rulename + "\", parameters);");

	String mainCode = "";
	for (int index = 0; index < main.size (); index++)
	{mainCode += main.get (index) + "\n";}
	mainCode += "\n";

	// The stub name handle plus the uppercase rule name is the same name the generated lookup in
	// mainCode asks for.
	String handlerCode =
		"\t//" + rule + "\n" +
		"\tpublic static Object handle" + rulename.toUpperCase () +
		" (Object args)\n\t{\n\t\treturn null;\n\t}\n\n";

	// Element 0 goes to the generated main body and element 1 goes to the handler section.
	return new String[] {mainCode, handlerCode};
}

//------------------------------------------------------------------------------

private static void handleRHS (RETree tree, LinkedList main) throws Exception
{
	// The dispatch is on the production name given when each entry was built. Literal nodes become
	// string parameters, with epsilon written as a one-character string holding the NUL character.
	// A symbol becomes a reference to its uppercase constant, so a symbol with no rule line of its
	// own names a constant that the generated class never declares. Whitespace adds nothing.
	if (tree.type.equals ("re"))
	{
		// collapse yields the matched regular expression text exactly as it was written in the
		// rule.
		String data = tree.collapse ();
		// Only the quoted standard form loses its delimiters; for example, 'ab' becomes ab, while
		// hex and bracket forms are kept as written.
		if (data.charAt (0) == '\'')
		{data = data.substring (1, data.length () - 1);}
		// Double quotes are escaped so the text can sit inside a Java string literal; for example,
		// a"b becomes a\"b.
		data = (new RE ("\"", true)).replace (data, "\\\"");
		main.add ("\t\tparameters[" + main.size () + "] = \"" + data + "\";");
	}
	else if (tree.type.equals ("or"))
	{main.add ("\t\tparameters[" + main.size () + "] = \"|\";");}
	else if (tree.type.equals ("epsilon"))
	{main.add ("\t\tparameters[" + main.size () + "] = \"" + '\0' + "\";");}
	else if (tree.type.equals ("minus"))
	{main.add ("\t\tparameters[" + main.size () + "] = \"-\";");}
	else if (tree.type.equals ("modifier"))
	{main.add ("\t\tparameters[" + main.size () + "] = \"" +
		tree.branches.get (0) + "\";");}
	else if (tree.type.equals ("symbol"))
	{main.add ("\t\tparameters[" + main.size () + "] = " + ((String)
		tree.branches.get (0)).toUpperCase () + ";");}
	else if (tree.type.equals ("lparen"))
	{main.add ("\t\tparameters[" + main.size () + "] = \"(\";");}
	else if (tree.type.equals ("rparen"))
	{main.add ("\t\tparameters[" + main.size () + "] = \")\";");}
	else if (tree.type.equals ("whitespace")) {}
	else
	{
		// Composite nodes such as expression, group and sequence are walked branch by branch,
		// which flattens the tree into parameters in source order.
		for (int index = 0; index < tree.branches.size (); index++)
		{handleRHS ((RETree) tree.get (index), main);}
	}
}

//------------------------------------------------------------------------------

}
