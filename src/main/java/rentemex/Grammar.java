package rentemex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Building runs in order: rules from text, then First, Follow, signatures, parse table.
 */
public class Grammar {
	/*
	 * This file represents the Grammar. It contains the start symbol, rules,
	 * sets of terminals and nonterminals, and parse table
	 */

	private GrammarToken startSymbol;
	private ArrayList<GrammarRule> rules;
	private ArrayList<Terminal> terminals;
	private ArrayList<Nonterminal> nonterminals;
	private ArrayList<ActionSymbol> actionSymbols;

	// Hash map for First and Follow sets
	HashMap<GrammarToken, ArrayList<GrammarToken>> first;
	HashMap<GrammarToken, ArrayList<GrammarToken>> follow;
	
	//The rules signature is used with the parse table
	ArrayList<ArrayList<GrammarToken>> rulesSignature;

	// Parse Table
	HashMap<ParseEntry, GrammarRule> parseTable;

	//
	//THIS SECTION IS USED TO CONSTRUCT THE GRAMMAR FROM THE STRING FORM
	//
	
	/*
	 * This function creates a Grammar from the grammar stored in the
	 * Grammar class. It also constructs all the First and Follow
	 * sets and creates the parse table.
	 */
	public static Grammar createFromFile() throws IOException {
		// Builds from grammarString. Follow reads grammar.first, so First must be built before it.
		Grammar g = new Grammar(Grammar.grammarString);
		FirstCalculator.constructFirsts(g);
		FollowCalculator.constructFollows(g);
		SignatureCalculator.constructSignatures(g);
		ParseTableCalculator.constructParseTable(g);
		return g;
	}

	/*
	 * This function creates a Grammar from the filePath specified. It also
	 * constructs all the First and Follow sets and creates the parse table.
	 */
	public static Grammar createFromFile(String grammarFilePath) throws IOException {
		String grammar;
		try (BufferedReader br = new BufferedReader(new FileReader(grammarFilePath))) {
			grammar = Grammar.readFile(br);
		}
		// File content must follow the same layout as grammarString.
		Grammar g = new Grammar(grammar);
		
		// Build First, Follow sets, and Parse Table
		FirstCalculator.constructFirsts(g);
		FollowCalculator.constructFollows(g);
		SignatureCalculator.constructSignatures(g);
		ParseTableCalculator.constructParseTable(g);
		return g;
	}

	/*
	 * This function creates a grammar from the vanilla grammar file found at
	 * grammarFilePath and creates the First and Follow sets but then reads in
	 * the parse table found at parseTablePath.
	 */
	public static Grammar createFromFile(String grammarFilePath, String parseTablePath) throws IOException {
		//Create a grammar and generate the firsts, follows and parse table
		Grammar g = Grammar.createFromFile(grammarFilePath);
		//Now overwrite the ParseTable by reading the file at parseTablePath
		String parseTable;
		try (BufferedReader br = new BufferedReader(new FileReader(parseTablePath))) {
			// Table rows name rules by position, so this file must have been written for a grammar
			// with the same rule order.
			parseTable = Grammar.readFile(br);
		}
		//Save the parse table in this grammar g
		g.setParseTable(parseTable);
		return g;
	}

	/*
	 * This reads a File passed in by the BufferedReader br. The String
	 * returned is the file as a String, with each line ending in a newline.
	 */
	public static String readFile(BufferedReader br) throws IOException {
		// Create a new StringBuilder
		StringBuilder sb = new StringBuilder();

		// Read the first line
		String line = br.readLine();

		// Continue to read lines until all lines have been read
		while (line != null) {
			// Append the line and a newline
			sb.append(line);
			// Every line, the last included, ends in "\n"; findRule and setParseTable only take
			// text that a newline ends.
			sb.append("\n");

			// Get the next line
			line = br.readLine();
		}

		// Convert sb to a normal String and return it
		return sb.toString();
	}

	/*
	 * This is the constructor for the Grammar. All of the rules, Terminals,
	 * Nonterminals, and ActionSymbols are constructed from the grammar file in
	 * String form passed in (it does not contain the parse table).
	 */
	public Grammar(String grammar) {
		// Set up the lists
		setRules(new ArrayList<GrammarRule>());
		setNonterminals(new ArrayList<Nonterminal>());
		setTerminals(new ArrayList<Terminal>());
		setActionSymbols(new ArrayList<ActionSymbol>());

		// Convert the file to a StringBuilder
		StringBuilder g = new StringBuilder();
		// The text must end in a newline: findRule cuts each line at "\n", and indexOf returning
		// -1 makes substring throw.
		g.append(grammar);

		// Get the start state
		setStartState(g);

		// Process the file until all rules have been retrieved
		while (g.length() > 0) {
			// Each call removes exactly one line, so the loop ends when the text is used up.
			findRule(g);
		}

		// Go through and get the Terminals, Nonterminals and ActionSymbols from
		// the rules.
		for (GrammarRule rule : rules) {
			// Lists are filled only after all rules are read, in order of first appearance.
			checkRule(rule);
		}
	}

	/*
	 * This function finds and sets the start state of the grammar by processing
	 * the file and finding the string of form: "Start Symbol:<variableName>"
	 */
	private void setStartState(StringBuilder grammar) {
		// Takes the text between the first "<" and first ">"; the label before it is never
		// checked, so "Start State:" from toString also reads back.
		int start = grammar.indexOf("<");
		int end = grammar.indexOf(">");
		String startName = grammar.substring(start + 1, end);
		setStartSymbol(new Nonterminal(startName));

		// end + 2 also drops the newline. Example: "Start Symbol:<Program>\n" has ">" at 21, so 23
		// characters go.
		grammar.replace(0, end + 2, "");
	}

	/*
	 * This function finds and sets the next rule by processing the file and
	 * finding the bit between newlines. The extracted line is turned into a
	 * GrammarRule and deleted from the file-string.
	 */
	private void findRule(StringBuilder grammar) {
		// Set up a StringBuilder to find the rule to the next line feed/new
		// line
		int index = grammar.indexOf("\n");
		String rule = grammar.substring(0, index);

		// Only lines starting with "<" become rules; blank or other lines are dropped.
		if (rule.startsWith("<")) {
			// Add this rule to the grammar
			getRules().add(new GrammarRule(rule));
		}

		// Remove this rule from the file-string
		grammar.replace(0, index + 1, "");
	}

	/*
	 * This function processes a rule, looking for Nonterminals, Terminals, and
	 * ActionSymbols to add to the Grammar.
	 */
	private void checkRule(GrammarRule rule) {
		// Add the rule's lhs
		if (!getNonterminals().contains(rule.getLhs())) {
			// contains uses GrammarToken equality, type plus name, so each token appears once per
			// list.
			getNonterminals().add(rule.getLhs());
		}

		// Check the rule's rhs
		for (GrammarToken t : rule.getRhs()) {
			// If it is a Terminal that hasn't been seen, add it to the list
			if (t instanceof Terminal && !getTerminals().contains(t)) {
				getTerminals().add((Terminal) t);
			}
			// If it is a Nonterminal that hasn't been seen, add it to the list
			if (t instanceof Nonterminal && !getNonterminals().contains(t)) {
				getNonterminals().add((Nonterminal) t);
			}
			// If it is a ActionSymbol that hasn't been seen, add it to the list
			if (t instanceof ActionSymbol && !getActionSymbols().contains(t)) {
				getActionSymbols().add((ActionSymbol) t);
			}
		}
	}
	
	//
	//THIS SECTION IS USED TO CONSTRUCT THE GRAMMAR FROM THE STRING FORM
	//

	//
	//THIS SECTION IS USED FOR THE PARSER
	//

	/*
	 * This function creates the Parse Table from the String form of the table
	 * (parseTable). Each row represents a ParseEntry and each ParseEntry
	 * represents a single element in the array. The format is:
	 * Sentential-form-state~Source-token~index where sentential-form-state is a
	 * nonterminal (bounded by <>), source-token is a terminal (bounded by []),
	 * and index is the index of the rule. The sententialFormState, sourceToken,
	 * and integer index are parsed for each ParseEntry, and as long as no
	 * malformed data is found, a HashMap with the ParseEntry as key
	 * (hashCode/equality are conferred upon SententialFormState~SourceToken) and
	 * value of the rule (found using its index) is constructed from them.
	 */
	public void setParseTable(String parseTable) {
		// Replaces any table already held. Each line is "<state>~[token]~index" and must end in
		// "\n"; text after the last newline is ignored.
		setParseTable(new HashMap<ParseEntry, GrammarRule>());
		StringBuilder sb = new StringBuilder();
		sb.append(parseTable);
		int index = sb.indexOf("\n");
		while (index > -1) {
			String line = sb.substring(0, index);
			
			ParseEntry parseEntry = new ParseEntry(line);
			
			// The index must be a valid position in getRules(), else ArrayList.get throws.
			GrammarRule rule = getRules().get(parseEntry.getRuleIndex());
			// A later line for the same state and token overwrites an earlier one.
			getParseTable().put(parseEntry, rule);
			sb.replace(0, index + 1, "");
			index = sb.indexOf("\n");
		}
	}

	/*
	 * This function determines the rule that should be attempted to be applied
	 * on the sententialFormToken with the next inputToken. If the rule does not
	 * exist, null is returned, otherwise the rule is returned to be applied.
	 */
	public GrammarRule determineRule(Nonterminal sententialFormToken, Terminal sourceToken) {
		// Make a new ParseEntry from the two tokens
		ParseEntry entry = new ParseEntry(sourceToken, sententialFormToken);
		// Try to find the rule in the parse table
		GrammarRule r = getParseTable().get(entry);
		// Dependent on the language, a relational operator could be = OR ==
		if (r == null && sourceToken.name.equals("=")) {
			// Try it again with relational operator
			sourceToken.name = "relationalOperator";
			// This renames the caller's Terminal in place, so it still reads "relationalOperator"
			// after the call.
			entry = new ParseEntry(sourceToken, sententialFormToken);
			r = getParseTable().get(entry);
		}
		// Lookup keys carry rule index -1, which ParseEntry equality ignores. null when no rule
		// matches.
		return r;
	}

	//
	//THIS SECTION IS USED FOR THE PARSER
	//
	
	/*
	 * This function writes the string form of the grammar to the location
	 * specified by filePath.
	 */
	public void toFile(String filePath) throws IOException {
		// FileWriter replaces any existing file at filePath.
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
		pw.print(toString());
		pw.close();
	}

	/*
	 * This function returns the string representation of the grammar
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Vanilla string form has the Start symbol on top
		sb.append("Start State:");
		// setStartState ignores the label, so this reads back as the start symbol.
		sb.append(getStartSymbol().toString());
		sb.append("\n");
		// Append all of the rules
		for (GrammarRule rule : rules) {
			// GrammarRule.toString gives the same form the constructor parses.
			sb.append(rule.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	/*
	 * This function writes the string form of the parse table to the location
	 * specified by filePath.
	 */
	public void parseTableToFile(String filePath) throws IOException {
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
		pw.print(this.parseTableToString());
		pw.close();
	}

	/*
	 * This function returns the string representation of the parse table
	 */
	public String parseTableToString() {
		StringBuilder sb = new StringBuilder();
		// Put a newline at the end of every entry
		for (ParseEntry entry : getParseTable().keySet()) {
			// Each key's own ruleIndex is written, and setParseTable reads it back.
			sb.append(entry.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	public GrammarToken getStartSymbol() {
		return startSymbol;
	}

	public void setStartSymbol(GrammarToken startSymbol) {
		this.startSymbol = startSymbol;
	}

	public ArrayList<GrammarRule> getRules() {
		return rules;
	}

	public void setRules(ArrayList<GrammarRule> rules) {
		this.rules = rules;
	}

	public ArrayList<Terminal> getTerminals() {
		return terminals;
	}

	public void setTerminals(ArrayList<Terminal> terminals) {
		this.terminals = terminals;
	}

	public ArrayList<Nonterminal> getNonterminals() {
		return nonterminals;
	}

	public void setNonterminals(ArrayList<Nonterminal> nonterminals) {
		this.nonterminals = nonterminals;
	}

	public ArrayList<ActionSymbol> getActionSymbols() {
		return actionSymbols;
	}

	public void setActionSymbols(ArrayList<ActionSymbol> actionSymbols) {
		this.actionSymbols = actionSymbols;
	}

	public HashMap<ParseEntry, GrammarRule> getParseTable() {
		return parseTable;
	}

	public void setParseTable(HashMap<ParseEntry, GrammarRule> parseTable) {
		this.parseTable = parseTable;
	}

	// This is the grammar of our language
	protected static String grammarString = "Start Symbol:<Program>\n" + "<Program>->" + "<InputDeclarations>"
			+ "{24}{26}" + "<MainStatementList>" + "<FunctionDeclarations>\n"

			+ "<InputDeclarations>->" + "[#]\n"

			+ "<InputDeclarations>->" + "<InputDeclaration>" + "[nl]"
			// Statement finalization (also recursion for multiple statements
			// per line)
			+ "{1}" + "{27}" + "<InputDeclarations>\n"

			+ "<InputDeclaration>->" + "[input]" + "[=]" + "{2}" + "<InputList>\n"

			+ "<InputList>->" + "[variableName]" + "[variableName]" + "{3}" + "<RestOfInputList>\n"

			+ "<RestOfInputList>->" + "[#]\n" + "<RestOfInputList>->" + "[,]" + "{1}" + "<InputList>\n"

			+ "<MainStatementList>->" + "<StatementList>\n"

			+ "<StatementList>->" + "<Statement>" + "[nl]" + "{1}" + "{24}" + "<StatementList>\n"

			+ "<StatementList>->" + "[#]\n"

			+ "<Statement>->" + "<Initialize>\n" + "<Statement>->" + "<Assignment>\n" + "<Statement>->"
			+ "<IfBlock>\n" + "<Statement>->" + "<WhileLoop>\n" + "<Statement>->" + "<ForEachLoop>\n"
			+ "<Statement>->" + "<FunctionCall>\n" + "<Statement>->" + "<Return>\n" + "<Statement>->" + "<Say>\n"
			+ "<Statement>->" + "<Finish>\n" + "<Statement>->" + "<Ask>\n"

			+ "<Initialize>->" + "[initialize]" + "{1}" + "<InitializeList>\n"

			+ "<InitializeList>->" + "[variableName]" + "[as]" + "[variableName]" + "{4}" + "<RestOfInitializeList>\n"

			+ "<RestOfInitializeList>->" + "[,]" + "{1}" + "<InitializeList>\n" + "<RestOfInitializeList>->"
			+ "[#]\n"

			+ "<Assignment>->" + "{22}" + "<VariableName>" + "[=]" + "<Expression>" + "{5}\n"

			+ "<IfBlock>->" + "[if]" + "<Expression>" + "[then]" + "[nl]" + "{6}" + "{24}" + "<StatementList>"
			+ "<RestOfIfBlock>\n"

			+ "<RestOfIfBlock>->" + "[else]" + "[nl]" + "{7}" + "{24}" + "<StatementList>" + "[endIf]" + "{1}" + "{31}\n"
			+ "<RestOfIfBlock>->" + "[endIf]" + "{1}" + "{31}\n"

			+ "<WhileLoop>->" + "{39}" + "[while]" + "{40}" + "<Expression>" + "[nl]" + "{8}" + "{24}" + "<StatementList>"
			+ "[endWhile]" + "{41}" + "{9}\n"

			+ "<ForEachLoop>->" + "{30}" + "[forEach]" + "[variableName]" + "[in]" + "{32}" + "<Expression>" + "[nl]"
			+ "{10}" + "{29}" + "{24}" + "<StatementList>" + "[next]" + "{11}\n"

			+ "<FunctionCall>->" + "[call]" + "{22}" + "<VariableName>" + "{28}\n"

			+ "<Return>->" + "[return]" + "<Expression>" + "{21}\n"

			+ "<Say>->" + "[say]" + "[(]" + "<Expression>" + "[)]" + "{25}\n"

			+ "<Finish>->" + "[finish]" + "{1}" + "{33}\n"

			+ "<Ask>->" + "[ask]" + "[:]" + "{38}" + "<Statement>\n"

			+ "<Expression>->" + "<Augend>" + "<Addend>" + "<RestOfExpression>\n"

			+ "<Augend>->" + "{22}" + "<Multiplicand>" + "<Multiplier>\n"

			+ "<Multiplier>->" + "[#]\n" + "<Multiplier>->" + "[*/]" + "<Augend>" + "{12}\n"

			+ "<Multiplicand>->" + "<VariableName>\n" + "<Multiplicand>->" + "[(]" + "{1}" + "<Expression>" + "[)]"
			+ "{36}\n"

			+ "<Addend>->" + "[#]\n" + "<Addend>->" + "[+-]" + "<Expression>" + "{13}\n"

			+ "<RestOfExpression>->" + "[#]\n" + "<RestOfExpression>->" + "[or]" + "<Expression>" + "{34}\n"
			+ "<RestOfExpression>->" + "[and]" + "<Expression>" + "{35}\n" + "<RestOfExpression>->"
			+ "[relationalOperator]" + "<Expression>" + "{14}\n"

			+ "<VariableName>->" + "[variableName]" + "{15}" + "<RestOfVariableName>\n" + "<VariableName>->"
			+ "[constant]" + "{23}" + "<RestOfVariableName>\n"

			+ "<RestOfVariableName>->" + "[#]" + "{16}\n" + "<RestOfVariableName>->" + "[.]" + "{17}" + "<VariableName>\n"
			+ "<RestOfVariableName>->" + "[(]" + "<ParameterList>" + "[)]" + "{18}" + "<RestOfVariableName>\n"

			+ "<ParameterList>->" + "<Expression>" + "<RestOfParameterList>\n" + "<ParameterList>->" + "[#]\n"

			+ "<RestOfParameterList>->" + "[#]\n" + "<RestOfParameterList>->" + "[,]" + "<ParameterList>\n"

			+ "<FunctionDeclarations>->" + "[nl]" + "<FunctionDeclarations>\n" + "<FunctionDeclarations>->"
			+ "[#]\n" + "<FunctionDeclarations>->" + "<FunctionDeclaration>" + "<FunctionDeclarations>\n"

			+ "<FunctionDeclaration>->" + "[function]" + "[variableName]" + "[(]" + "{19}" + "<FormalParameterList>"
			+ "[)]" + "[nl]" + "{20}" + "{24}" + "<StatementList>" + "[endFunction]\n"

			+ "<FormalParameterList>->" + "[variableName]" + "[variableName]" + "<RestOfFormalParameterList>\n"

			+ "<RestOfFormalParameterList>->" + "[,]" + "<FormalParameterList>\n" + "<RestOfFormalParameterList>->"
			+ "[#]\n" + "<FormalParameterList>->" + "[#]\n";
}
