/*
 * Runs a pseudocode program one step at a time. It reads the source file, lexes and parses it into
 * a flat list of postfix tokens in which numbered "actionSymbol" tokens are mixed with ordinary
 * tokens, then walks that list. Ordinary tokens are pushed onto a shared operand stack, and each
 * action symbol pops its operands, pushes results, or moves currentTokenIndex to jump. User
 * function calls swap in a fresh State and leave the caller's frame on the operand stack.
 * interpret() returns at pause points, and resumeExecution() continues from the saved index, so
 * startExecution must run first.
 */
package renteno;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import lex.Analyzer;
import lex.SourceToken;

import rentemex.Function;
import rentemex.Grammar;
import rentemex.PostfixToken;
import rentemex.SyntaxAnalyzer;

public class DynamicController {
	/**
	 * The whole program in postfix order; the semantic values of control tokens hold indexes into
	 * this list, which the action symbols use as jump targets.
	 */
	private ArrayList<PostfixToken> postfixTokens;
	/**
	 * Holds mixed objects: PostfixTokens, PrimitivePointers, raw Booleans, argument lists and, for
	 * each user call, the caller's State, a name map and an Integer return index.
	 */
	private Stack<Object> operandStack;
	private ArrayList<Function> functions;
	/**
	 * Names of functions that, when called with an empty callStack, still push a marker so their
	 * bodies run without pausing.
	 */
	private ArrayList<String> stepOverFunctions;
	private Stack<PrimitivePointer> askStack;
	private ArrayList<String> lines;

	
	/**
	 * -1 until startExecution sets it to 0.
	 */
	private int currentTokenIndex;
	private State currentState;
	
	private View view;
	
	/**
	 * Holds only placeholder objects; its size counts the frames entered in step-over mode, and
	 * while it is non-empty symbols 24 and 40 do not pause.
	 */
	private Stack<Object> callStack;
	
	public DynamicController(View view, State state) {
		this.currentTokenIndex = -1;
		this.operandStack = new Stack<Object>();
		this.currentState = state;
		this.view = view;
		askStack = new Stack<PrimitivePointer>();
		this.callStack = new Stack<Object>();
	}
	
	/**
	 * Returns the raw source lines for display; try-with-resources closes the reader even when a
	 * read throws.
	 */
	private ArrayList<String> readLines(String pseudocodeFilePath) throws IOException {
		try(BufferedReader br = new BufferedReader(new FileReader(pseudocodeFilePath))) {
			ArrayList<String> lines = new ArrayList<String>();
			for(String line = br.readLine(); line != null; line = br.readLine()) lines.add(line);
			return lines;
		}
	}
	
	/**
	 * @return The line index in the pseudocode currently being executed.
	 */
	public int currentLineIndex() {
		// interpret advances the index before running an action, so inside an action this reports
		// the line of the token after the action symbol.
		PostfixToken currentToken = this.postfixTokens.get(this.currentTokenIndex);
		return currentToken.getLineNumber();
	}
	
	public ArrayList<String> getLines() {
		return this.lines;
	}
	
	/**
	 * The steps run in order: the lines are read and the view refreshed, then the source is lexed,
	 * parsed with the grammar from grammarFilePath and scanned for functions. After that the
	 * stacks and index are reset and the step-over list is replaced by an empty one. Execution
	 * then runs up to the first pause, so any step-over list set before this call is discarded.
	 */
	public void startExecution(String pseudocodeFilePath, String grammarFilePath)  throws RenteNoException, IOException, Exception {
		lines = readLines(pseudocodeFilePath);
		View.updatePseudocode();
		Analyzer analyzer = new Analyzer();
		ArrayList<SourceToken> sourceTokens = analyzer.analyzeSourceFile(pseudocodeFilePath);
		Grammar grammar = Grammar.createFromFile(grammarFilePath);
		SyntaxAnalyzer syntaxAnalyzer = new SyntaxAnalyzer(grammar);
		this.postfixTokens = syntaxAnalyzer.analyze(sourceTokens);
		this.setFunctions(syntaxAnalyzer.findFunctions(postfixTokens));
		this.operandStack = new Stack<Object>();
		this.currentTokenIndex = 0;
		this.callStack = new Stack<Object>();
		this.setStepOverFunctions(new ArrayList<String>());
		this.interpret();
	}
	
	/**
	 * Same sequence as the other overload, except that the grammar comes from
	 * Grammar.createFromFile() with no path.
	 */
	public void startExecution(String pseudocodeFilePath)  throws RenteNoException, IOException, Exception {
		lines = readLines(pseudocodeFilePath);
		View.updatePseudocode();
		Analyzer analyzer = new Analyzer();
		ArrayList<SourceToken> sourceTokens = analyzer.analyzeSourceFile(pseudocodeFilePath);
		Grammar grammar = Grammar.createFromFile();
		SyntaxAnalyzer syntaxAnalyzer = new SyntaxAnalyzer(grammar);
		this.postfixTokens = syntaxAnalyzer.analyze(sourceTokens);
		this.setFunctions(syntaxAnalyzer.findFunctions(postfixTokens));
		this.operandStack = new Stack<Object>();
		this.currentTokenIndex = 0;
		this.callStack = new Stack<Object>();
		this.setStepOverFunctions(new ArrayList<String>());
		this.interpret();
	}
	
	/**
	 * Continues from currentTokenIndex after a pause; the stacks still hold the suspended frames.
	 */
	public void resumeExecution() throws RenteNoException {
		this.interpret();
	}

	/**
	 * Loops until a case returns. The index is incremented before dispatch, so actions that jump
	 * overwrite it and all others continue at the next token. Numbers with no case are ignored,
	 * and a non-numeric symbol text makes parseInt throw NumberFormatException.
	 */
	public void interpret() throws RenteNoException {
		while(true) {
			PostfixToken token = this.postfixTokens.get(currentTokenIndex);
			if(token.getLexicalValue().equals("actionSymbol")) {
				int actionSymbol = Integer.parseInt(token.getSourceValue());
				this.currentTokenIndex++;
				switch(actionSymbol) {
				case 1: actionSymbol1(); break;
				case 2: actionSymbol2(); break;
				case 3: actionSymbol3(); break;
				case 4: actionSymbol4(); break;
				case 5: actionSymbol5(); break;
				case 6: actionSymbol6(); break;
				case 7: actionSymbol7(); break;
				case 8: actionSymbol8(); break;
				case 9: actionSymbol9(); break;
				case 10: actionSymbol10(); break;
				case 11: actionSymbol11(); break;
				case 12: actionSymbol12(); break;
				case 13: actionSymbol13(); break;
				case 14: actionSymbol14(); break;
				case 15: actionSymbol15(); break;
				case 16: actionSymbol16(); break;
				case 17: actionSymbol17(); break;
				case 18: actionSymbol18(); break;
				case 19: actionSymbol19(); break;
				case 20: actionSymbol20(); break;
				case 21: actionSymbol21(); break;
				case 22: actionSymbol22(); break;
				case 23: actionSymbol23(); break;
				// Inside a stepped-over call, symbol 24 does nothing at all, not even a render, so
				// execution runs on.
				case 24: if(callStack.empty()) {actionSymbol24(); return;} break;
				case 25: actionSymbol25(); break;
				case 26: actionSymbol26(); break;
				case 27: actionSymbol27(); break;
				case 28: actionSymbol28(); break;
				case 29: actionSymbol29(); break;
				case 30: actionSymbol30(); break;
				case 31: actionSymbol31(); break;
				case 32: actionSymbol32(); break;
				// Symbol 33 always ends this run of interpret after rendering.
				case 33: actionSymbol33(); return;
				case 34: actionSymbol34(); break;
				case 35: actionSymbol35(); break;
				case 36: actionSymbol36(); break;
				case 37: actionSymbol37(); break;
				case 38: actionSymbol38(); break;
				case 39: actionSymbol39(); break;
				case 40:
				{
					boolean shouldPause = actionSymbol40();
					if(callStack.empty() && shouldPause) {
						view.render();
						return;
					}
					break;
				}
				case 41: actionSymbol41(); break;
				}
			}
			else {
				// Non-action tokens are pushed as the token objects themselves; action symbols
				// later cast them back.
				this.operandStack.push(token);
				this.currentTokenIndex++;
			}
		}
	}

	/**
	 * Discards the top operand.
	 */
	private void actionSymbol1() {
		this.operandStack.pop();
	}

	private void actionSymbol2() {
		this.operandStack.pop();
		this.operandStack.pop();
	}

	private void actionSymbol3() {
		// The variable name is on top and the type token is below it.
		PostfixToken variableName = (PostfixToken) this.operandStack.pop();
		PostfixToken typeName = (PostfixToken) this.operandStack.pop();
		PrimitivePointer primitive = PrimitiveFactory.create(typeName.getSourceValue(), variableName.getSourceValue());
		primitive.setName(variableName.getSourceValue());
		this.currentState.setInput(variableName.getSourceValue(), primitive);
	}

	private void actionSymbol4() {
		// From the top down the stack holds the type, one discarded token, then the variable name;
		// the result is stored as a state variable rather than as an input.
		PostfixToken typeName = (PostfixToken) this.operandStack.pop();
		this.operandStack.pop();
		PostfixToken variableName = (PostfixToken) this.operandStack.pop();
		PrimitivePointer v = PrimitiveFactory.create(typeName.getSourceValue(),variableName.getSourceValue());
		this.currentState.setStateVariable(variableName.getSourceValue(), v);
	}

	private void actionSymbol5() throws RenteNoException {
		// Assignment: the value is on top, then the "=" token, then the target pointer; the
		// dereferenced value is written at the target's address.
		PrimitivePointer expressionValue = (PrimitivePointer) this.operandStack.pop();
		PostfixToken equals = (PostfixToken) this.operandStack.pop();
		PrimitivePointer variableNameValue = (PrimitivePointer) this.operandStack.pop();
		PrimitiveFactory.setInMemory(variableNameValue.getAddress(), expressionValue.dereference());
	}
	
	private void actionSymbol6() {
		// Pops four items: one discarded item, the then token, the condition and the if token.
		// When the condition is not TRUE it jumps to the then token's semantic value and pushes
		// the condition twice; otherwise it pushes the condition once.
		this.operandStack.pop();
		PostfixToken thenToken = (PostfixToken) this.operandStack.pop();
		Boolean conditionValue = (Boolean) this.operandStack.pop();
		PostfixToken ifToken = (PostfixToken) this.operandStack.pop();
		if(!conditionValue.equals(Boolean.TRUE)) {
			this.operandStack.push(conditionValue);
			this.currentTokenIndex = Integer.parseInt(thenToken.getSemanticValue());
		}
		this.operandStack.push(conditionValue);
	}
	
	private void actionSymbol7() {
		// Else: pops one item, the else token and the condition. If the condition is anything but
		// FALSE, the then-branch has run, so it jumps to the else token's semantic value; the
		// condition is pushed back either way.
		this.operandStack.pop();
		PostfixToken elseToken = (PostfixToken) this.operandStack.pop();
		Boolean conditionValue = (Boolean) this.operandStack.pop();
		if(!conditionValue.equals(Boolean.FALSE))
			this.currentTokenIndex = Integer.parseInt(elseToken.getSemanticValue());
		this.operandStack.push(conditionValue);
	}

	private void actionSymbol8() {
		// While test: on a non-TRUE condition it resumes five tokens past the while token's
		// semantic value; for example, a semantic value of 40 resumes at index 40 + 5 = 45.
		this.operandStack.pop();
		Boolean conditionValue = (Boolean) this.operandStack.pop();
		PostfixToken whileToken = (PostfixToken) this.operandStack.pop();
		if(!conditionValue.equals(Boolean.TRUE))
			this.currentTokenIndex = Integer.parseInt(whileToken.getSemanticValue()) + 5;
	}
	
	private void actionSymbol9() {
		// The pause flag is on top of the end-while token; it is kept on the stack while execution
		// jumps back to the index held in the end-while token.
		Boolean shouldPause = (Boolean) this.operandStack.pop();
		PostfixToken endWhileToken = (PostfixToken) this.operandStack.pop();
		this.operandStack.push(shouldPause);
		this.currentTokenIndex = Integer.parseInt(endWhileToken.getSemanticValue());
	}
	
	private void actionSymbol10() throws RenteNoException {
		// Pops six items. When the flag under the for-each token is FALSE, it pushes the for-each
		// token, the name, the list and a fresh index of 0, which symbol 29 consumes. When the
		// flag is TRUE, all six are dropped and nothing is pushed.
		PostfixToken nlToken = (PostfixToken) this.operandStack.pop();
		PrimitivePointer expressionValue = (PrimitivePointer) this.operandStack.pop();
		PostfixToken inToken = (PostfixToken) this.operandStack.pop();
		PostfixToken name = (PostfixToken) this.operandStack.pop();
		PostfixToken forEachToken = (PostfixToken) this.operandStack.pop();
		Boolean hasBeenExecuted = (Boolean) this.operandStack.pop();
		if(!hasBeenExecuted) {
			PrimitivePointer list;
			if(expressionValue.dereference() instanceof PrimitiveList) 
				list = expressionValue;
			else {
				// The expression value is not a list.  So we add it to a new list and use that.
				list = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "");
				((PrimitiveList) list.dereference()).add(expressionValue);
			}
			
			// This order (token, name, list, index, with the index on top) is the layout symbol 29
			// pops.
			this.operandStack.push(forEachToken);
			this.operandStack.push(name);
			this.operandStack.push(list);
			PrimitivePointer p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
			((PrimitiveInteger) p.dereference()).setValue(0);
			this.operandStack.push(p);
		}
	}
	
	private void actionSymbol11() throws RenteNoException {
		// Jumps to the index in the next token and leaves TRUE, the same kind of flag that symbols
		// 10 and 32 test.
		PostfixToken nextToken = (PostfixToken) this.operandStack.pop();
		this.currentTokenIndex = Integer.parseInt(nextToken.getSemanticValue());
		this.operandStack.push(Boolean.TRUE);
	}
	
	private void actionSymbol12() throws RenteNoException {
		// The right operand is on top, then the operator, then the left operand, which must be an
		// integer; for 7 % 3 the left operand is 7 and the right is 3. Any operator besides *, /
		// and % throws.
		PrimitivePointer augendValue = (PrimitivePointer) this.operandStack.pop();
		PostfixToken operator = (PostfixToken) this.operandStack.pop();
		PrimitivePointer multiplicandValue = (PrimitivePointer) this.operandStack.pop();
		if(operator.getSourceValue().equals("*"))
			this.operandStack.push(((PrimitiveInteger) multiplicandValue.dereference()).multiply(augendValue));
		else if(operator.getSourceValue().equals("/"))
			this.operandStack.push(((PrimitiveInteger) multiplicandValue.dereference()).divide(augendValue));
		else if(operator.getSourceValue().equals("%"))
			this.operandStack.push(((PrimitiveInteger) multiplicandValue.dereference()).mod(augendValue));
		else
			throw new RenteNoException("Invalid operator.");
	}
	
	private void actionSymbol13() {
		// Additive step: the right operand is on top, the left operand is dereferenced as an
		// integer, and only "+" and "-" are handled.
		PrimitivePointer expressionValue = (PrimitivePointer) this.operandStack.pop();
		PostfixToken operator = (PostfixToken) this.operandStack.pop();
		PrimitivePointer augendValue = (PrimitivePointer) this.operandStack.pop();
		if(operator.getSourceValue().equals("+"))
			this.operandStack.push(((PrimitiveInteger) augendValue.dereference()).add(expressionValue));
		else if(operator.getSourceValue().equals("-"))
			this.operandStack.push(((PrimitiveInteger) augendValue.dereference()).subtract(expressionValue));
	}
	
	private void actionSymbol14() throws RenteNoException {
		PrimitivePointer expression2Value;
		// A raw Boolean, such as the result of an earlier comparison or logic step, is wrapped in
		// a new PrimitiveBoolean so that both sides can go through compareTo.
		if(this.operandStack.peek() instanceof Boolean) {
			Boolean b = (Boolean)this.operandStack.pop();
			expression2Value = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
			((PrimitiveBoolean) expression2Value.dereference()).setValue(b);
		}
		else
			expression2Value = (PrimitivePointer) this.operandStack.pop();
		// Non-token items between the right operand and the operator are discarded until the
		// operator token is reached.
		while(!(this.operandStack.peek() instanceof PostfixToken))
			this.operandStack.pop();
		PostfixToken relationalOperator = (PostfixToken) this.operandStack.pop();
		PrimitivePointer expression1Value;
		if(this.operandStack.peek() instanceof Boolean) {
			Boolean b = (Boolean)this.operandStack.pop();
			expression1Value = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
			((PrimitiveBoolean) expression1Value.dereference()).setValue(b);
		}
		else
			expression1Value = (PrimitivePointer) this.operandStack.pop();
		// The sign of compareTo picks the result; for example, a negative value with "<" or "lt"
		// pushes TRUE.
		int compareTo = expression1Value.dereference().compareTo(expression2Value.dereference());
		// The word forms gte, gt, lt and lte are accepted alongside the symbols; "=" and "=="
		// test equality.
		if(relationalOperator.getSourceValue().equals(">=") || relationalOperator.getSourceValue().equals("gte"))
			this.operandStack.push(new Boolean(compareTo >= 0));
		else if(relationalOperator.getSourceValue().equals(">") || relationalOperator.getSourceValue().equals("gt"))
			this.operandStack.push(new Boolean(compareTo > 0));
		else if(relationalOperator.getSourceValue().equals("=") || relationalOperator.getSourceValue().equals("=="))
			this.operandStack.push(new Boolean(compareTo == 0));
		else if(relationalOperator.getSourceValue().equals("<") || relationalOperator.getSourceValue().equals("lt"))
			this.operandStack.push(new Boolean(compareTo < 0));
		else if(relationalOperator.getSourceValue().equals("<=") || relationalOperator.getSourceValue().equals("lte"))
			this.operandStack.push(new Boolean(compareTo <= 0));
		else if(relationalOperator.getSourceValue().equals("!="))
			this.operandStack.push(new Boolean(compareTo != 0));
	}
	
	private void actionSymbol15() {
		// Symbols 16 and 17 read TRUE on top as "property access" and the FALSE pushed by symbol
		// 18 as "call".
		this.operandStack.push(Boolean.TRUE);
	}
	
	private void actionSymbol16() throws RenteNoException {
		// With the property flag set and a token on top, it reads the named member of the context
		// below. If the top is not a token, only the flag is consumed.
		Boolean isProperty = (Boolean)this.operandStack.pop();
		if(isProperty) {
			if(this.operandStack.peek() instanceof PostfixToken) {
				PostfixToken t = (PostfixToken) this.operandStack.pop();
				PrimitivePointer context = (PrimitivePointer) this.operandStack.pop();
				PrimitivePointer value = context.dereference().get(t.getSourceValue());
				this.operandStack.push(value);
			}
		}
		else {
			// Call path: the argument list is on top, then the function name, then the context. A
			// Function result starts a user call, and any other result is pushed as the value.
			ArrayList<PrimitivePointer> arguments = (ArrayList<PrimitivePointer>)this.operandStack.pop();
			PostfixToken functionName = (PostfixToken) this.operandStack.pop();
			PrimitivePointer context = (PrimitivePointer)this.operandStack.pop();
			Object result = context.execute(functionName.getSourceValue(), arguments);
			if(result instanceof Function) {
				Function f = (Function) result;
				// The caller's State goes on first, so it lies deepest in the frame that symbol 21
				// unwinds.
				this.operandStack.push(this.currentState);
				this.currentState = new State();
				View.updateState(this.currentState);
				this.view.pushNewHiddenVariableContext();
				if(arguments.size() != f.getParameterList().size())
					throw new RenteNoException("Invalid number of arguments to functin call.");
				HashMap<PrimitivePointer,String> originalNames = new HashMap<PrimitivePointer,String>();
				for(int i = 0; i < f.getParameterList().size(); i++) {
					PrimitivePointer parameter = arguments.get(i);
					Primitive formalParameter = f.getParameterList().get(i);
					// An argument is bound only when its runtime type equals the formal
					// parameter's type. It is bound by renaming the caller's own pointer, and the
					// old name is saved so symbol 21 can restore it.
					if(parameter.dereference().getType().equals(formalParameter.getType())) {
						String originalName = parameter.getName();
						parameter.setName(formalParameter.getName());
						originalNames.put(parameter, originalName);
						this.currentState.setStateVariable(formalParameter.getName(), parameter);
						this.currentState.setInput(formalParameter.getName(), parameter);
					}
				}
				this.operandStack.push(originalNames);
				// The return index already points past this symbol. Symbol 21 finds it as the
				// first Integer below the body's leftovers, so no raw Integer may sit above it.
				this.operandStack.push(new Integer(this.currentTokenIndex));
				// Execution continues at the token after the function's recorded address.
				this.currentTokenIndex = f.getAddress() + 1;

				// If this is the very first function being executed and it is not a 
				// "stepOverFunction" then we do not want to put onto the callStack.
				// When the callstack is empty, we put the program execution into "step over" mode.
				if(!this.callStack.empty() || this.stepOverFunctions.contains(f.getName()))
					this.callStack.push(new Object());
			}
			else
				this.operandStack.push(result);
		}
	}
	
	private void actionSymbol17() throws RenteNoException {
		// Discards the top item, then reads the flag. On FALSE it calls the method and pushes its
		// result as is, without the Function check and new frame that symbol 16 performs.
		this.operandStack.pop();
		Boolean prop = (Boolean)this.operandStack.pop();
		if(prop.equals(Boolean.FALSE)) {
			ArrayList<PrimitivePointer> arguments = (ArrayList<PrimitivePointer>)this.operandStack.pop();
			PostfixToken functionName = (PostfixToken) this.operandStack.pop();
			PrimitivePointer context = (PrimitivePointer)this.operandStack.pop();
			Object result = context.execute(functionName.getSourceValue(), arguments);
			this.operandStack.push(result);
		}
		else if(this.operandStack.peek() instanceof PostfixToken){
			PostfixToken t = (PostfixToken) this.operandStack.pop();
			Primitive context = ((PrimitivePointer)this.operandStack.pop()).dereference();
			PrimitivePointer value = context.get(t.getSourceValue());
			this.operandStack.push(value);
	
		}
	}

	
	private void actionSymbol18() throws RenteNoException {
		// Builds the argument list. The closing item is discarded, then arguments and separators
		// alternate until "(" is reached. For "( a , b )" it pops ")", adds b, pops ",", adds a at
		// the front, pops "(", and gives [a, b]; for "( )" the list is empty.
		this.operandStack.pop();
		ArrayList<PrimitivePointer> arguments = new ArrayList<PrimitivePointer>();
		Object t = this.operandStack.pop();
		while(!isLeftParenthesisToken(t)) {
			PrimitivePointer argument = (PrimitivePointer) t;
			arguments.add(0, argument);
			t = this.operandStack.pop();
			if(!isLeftParenthesisToken(t))
				t = this.operandStack.pop();
		}
		// One further item below the parenthesis is discarded before the list and the call flag
		// FALSE are pushed.
		this.operandStack.pop();
		this.operandStack.push(arguments);
		this.operandStack.push(Boolean.FALSE);
	}
	
	private boolean isLeftParenthesisToken(Object token) {
		// Pointers, Booleans and other non-token objects never match.
		if(token instanceof PostfixToken) {
			PostfixToken t = (PostfixToken) token;
			if(t.getSourceValue().equals("("))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	private void actionSymbol19() {
	}
	
	private void actionSymbol20() {
	}
	
	/**
	 * Undoes symbol 16. It pops the return value, one further item, what the body left above the
	 * frame (an if's condition, a loop's list and index), the return address, the name map and the
	 * caller's state, then pushes the return value for the caller.
	 */
	private void actionSymbol21() throws RenteNoException {
		PrimitivePointer expressionValue = (PrimitivePointer) this.operandStack.pop();
		this.operandStack.pop();
		// Everything above the return Integer is discarded, including loop state or conditions the
		// body left behind.
		while(!(this.operandStack.peek() instanceof Integer))
			this.operandStack.pop();
		Integer returnAddress = (Integer) this.operandStack.pop();
		HashMap<PrimitivePointer,String> originalNames = (HashMap<PrimitivePointer,String>) this.operandStack.pop();
		State previousState = (State) this.operandStack.pop();
		this.currentState = previousState;
		this.currentTokenIndex = returnAddress;
		// The argument pointers were renamed to the formal names in symbol 16, so their
		// caller-side names are put back here.
		for(PrimitivePointer p : originalNames.keySet()) {
			String originalName = originalNames.get(p);
			p.setName(originalName);
		}
		View.updateState(this.currentState);
		this.view.popHiddenVariableContext();
		this.operandStack.push(expressionValue);
		// The outermost stepped-into call was entered without a marker, so a pop happens only when
		// one exists.
		if(!this.callStack.empty())
			this.callStack.pop();
	}
	
	private void actionSymbol22() throws RenteNoException {
		// Resolves the pointer for the current line using the function list; the line is that of
		// the token following this symbol.
		PrimitivePointer state = this.currentState.getPrimitive(this.currentLineIndex(), this.getFunctions());
		this.operandStack.push(state);
	}
	
	private void actionSymbol23() throws RenteNoException {
		// The constant token is on top and one more item is discarded. The pointer is then pushed
		// with TRUE on top, the property flag that symbols 16 and 17 read.
		PostfixToken constant = (PostfixToken) this.operandStack.pop();
		this.operandStack.pop();
		PrimitivePointer p = getPrimitive(constant);
		this.operandStack.push(p);
		this.operandStack.push(true);
	}
	
	private PrimitivePointer getPrimitive(PostfixToken token) {
		// Tries an integer first. When setting it from the text throws NumberFormatException, only
		// the exact texts "true" and "false" become booleans and anything else becomes a string;
		// so "42" gives an integer, "True" gives a string and "false" gives a boolean.
		PrimitivePointer p;
		try { 
			p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
			((PrimitiveInteger) p.dereference()).setValue(token.getSourceValue());
		}
		catch(NumberFormatException ex) { 
			if(token.getSourceValue().equals("true")) {
				p = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
				((PrimitiveBoolean) p.dereference()).setValue(true);
			}
			else if(token.getSourceValue().equals("false")) {
				p = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
				((PrimitiveBoolean) p.dereference()).setValue(false);
			}
			else {
				p = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "");
				((PrimitiveString) p.dereference()).setValue(token.getSourceValue());
			}
		}
		return p;
	}
	
	private void actionSymbol24() { this.view.render(); }
	
	private void actionSymbol25() throws RenteNoException {
		String message = "";
		// Discards the top item. The value may be a pointer or a bare Primitive; anything else,
		// including a raw Boolean from a comparison, throws. Two further items are popped before
		// the message is shown.
		this.operandStack.pop();
		if(this.operandStack.peek() instanceof PrimitivePointer) {
			PrimitivePointer p = (PrimitivePointer) operandStack.pop();
			message = p.dereference().toPrimitiveString().getValue();
		}
		else if(this.operandStack.peek() instanceof Primitive) {
			Primitive p = (Primitive) operandStack.pop();
			message = p.toPrimitiveString().getValue();
		}
		else
			throw new RenteNoException("Unexpected value on operand stack: {" + operandStack.peek().toString() + "}.");
		this.operandStack.pop();
		this.operandStack.pop();
		this.view.showMessage(message);
	}
	
	private void actionSymbol26() { this.view.readInputs(); }
	
	private void actionSymbol27() { this.view.showMessage("Please provide the inputs, then press 'Step'."); }
	
	private void actionSymbol28() {
		// Discards the top two operands.
		this.operandStack.pop();
		this.operandStack.pop();
	}
	
	private void actionSymbol29() {
		// Stack:	index
		//			list
		//			variableName
		// 			forEachToken
		PrimitiveInteger index = (PrimitiveInteger) ((PrimitivePointer)this.operandStack.pop()).dereference();
		
		PrimitivePointer l = (PrimitivePointer) this.operandStack.pop();
		PrimitiveList list = (PrimitiveList) l.dereference();
		PostfixToken name = (PostfixToken) this.operandStack.pop();
		// The loop ends when the index equals the list length. For a three-element list, indexes
		// 0, 1 and 2 bind elements and the check at 3 exits.
		if(((PrimitiveInteger)list.length().dereference()).equals(index)) {
			PostfixToken forEachToken = (PostfixToken) this.operandStack.pop();
			this.currentState.removeStateVariable(name.getSourceValue());
			// On exit the for-each token is consumed as well, the loop variable is removed from
			// the state, and execution jumps four tokens past the token's semantic value.
			this.currentTokenIndex = Integer.parseInt(forEachToken.getSemanticValue()) + 4;
		}
		else {
			PrimitivePointer p = list.get(index.getValue());
			// The element's own pointer is renamed to the loop variable and bound in the state;
			// the for-each token stays underneath for the next pass.
			p.setName(name.getSourceValue());
			this.currentState.setStateVariable(p.getName(), p);
			this.operandStack.push(name);
			this.operandStack.push(l);
			PrimitivePointer one = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
			((PrimitiveInteger) one.dereference()).setValue(1);
			// The incremented index is pushed, so the next pass reads the following element.
			this.operandStack.push(index.add(one));
		}
	}
	
	/**
	 * Pushes FALSE; symbols 10 and 32 treat this kind of flag as "not yet executed".
	 */
	private void actionSymbol30() { this.operandStack.push(Boolean.FALSE); }
	
	private void actionSymbol31() {
		// A FALSE flag also removes the item beneath it, while a TRUE flag leaves that item in
		// place.
		Boolean b = (Boolean) this.operandStack.pop();
		if(!b)
			this.operandStack.pop();
	}

	private void actionSymbol32() {
		// Reads the flag four places from the top without popping it. When it is TRUE the loop has
		// already started, so it skips forward to symbol 10. It pushes a placeholder pointer and
		// an empty token in the two top slots symbol 10 pops, and symbol 10 then discards all six
		// items.
		Boolean b = (Boolean) this.operandStack.get(this.operandStack.size() - 4);
		if(b) {
			PostfixToken t = this.postfixTokens.get(currentTokenIndex);
			while(!this.isActionSymbol10(t)) {
				this.currentTokenIndex++;
				t = this.postfixTokens.get(currentTokenIndex);
			}
			this.operandStack.push(new PrimitivePointer(-1));
			this.operandStack.push(new PostfixToken("", "", "", -1));
		}
	}
	
	private boolean isActionSymbol10(PostfixToken t) {
		if(t.getLexicalValue().equals("actionSymbol") && t.getSourceValue().equals("10"))
			return true;
		else
			return false;
	}
	
	private void actionSymbol33() { this.view.render(); this.view.showMessage("Execution finished."); }
	
	private void actionSymbol34() {
		// The operand may be a raw Boolean or a pointer to a PrimitiveBoolean; the operator token
		// between the two operands is discarded and the result is pushed as a raw Boolean.
		boolean b1;
		if(this.operandStack.peek() instanceof Boolean)
			b1 = ((Boolean)this.operandStack.pop()).booleanValue();
		else {
			PrimitiveBoolean b = (PrimitiveBoolean) ((PrimitivePointer)this.operandStack.pop()).dereference();
			b1 = b.getValue();
		}
		this.operandStack.pop();
		boolean b2;
		if(this.operandStack.peek() instanceof Boolean)
			b2 = ((Boolean)this.operandStack.pop()).booleanValue();
		else {
			PrimitiveBoolean b = (PrimitiveBoolean) ((PrimitivePointer)this.operandStack.pop()).dereference();
			b2 = b.getValue();
		}
		Boolean result = b1 || b2;
		this.operandStack.push(result);
	}
	
	private void actionSymbol35() {
		// Same operand handling as symbol 34 but with AND. Both operands are already on the stack,
		// so both have been evaluated.
		boolean b1;
		if(this.operandStack.peek() instanceof Boolean)
			b1 = ((Boolean)this.operandStack.pop()).booleanValue();
		else {
			PrimitiveBoolean b = (PrimitiveBoolean) ((PrimitivePointer)this.operandStack.pop()).dereference();
			b1 = b.getValue();
		}
		this.operandStack.pop();
		boolean b2;
		if(this.operandStack.peek() instanceof Boolean)
			b2 = ((Boolean)this.operandStack.pop()).booleanValue();
		else {
			PrimitiveBoolean b = (PrimitiveBoolean) ((PrimitivePointer)this.operandStack.pop()).dereference();
			b2 = b.getValue();
		}
		Boolean result = b1 && b2;
		this.operandStack.push(result);
	}
	
	private void actionSymbol36() {
		// Keeps the middle of the top three items and removes the one above it and the one below
		// it.
		this.operandStack.pop();
		Object value = this.operandStack.pop();
		this.operandStack.pop();
		this.operandStack.push(value);
	}

	private void actionSymbol37() {
		try {
			// The view receives the result of deepCopy rather than the live primitive. This lookup
			// does not pass the function list; a RenteNoException is printed and execution
			// continues.
			this.view.showAskState(this.currentState.getPrimitive(this.currentLineIndex()).deepCopy(new HashMap<Integer, Integer>()));
		} catch (RenteNoException ex) {
			ex.printStackTrace();
		}	
	}

	/**
	 * Shared by all instances. Whatever text it holds when compareState runs is placed in the
	 * failure message; it starts empty.
	 */
	public static String errorMessage = "";
	
	/**
	 * Checks the user's guessed state against the real one using deepEquals, then renders so the
	 * actual state is shown. Unlike symbols 37, 38 and 40, this lookup passes the function list.
	 */
	public void compareState(PrimitivePointer guessState) {
		Primitive guess = guessState.dereference();
		// Retrieve the actual state.
		try {
		Primitive actual = this.currentState.getPrimitive(this.currentLineIndex(), this.getFunctions()).dereference();
			// Compare them.
			if(actual.deepEquals(guess))
				this.view.showMessage("Good Job! Press step to continue.");
			else
				this.view.showMessage("Incorrect.  Error: \"" + errorMessage + "\".  Press step to continue");
			// Show the actual state.
			this.view.render();
		} catch (RenteNoException ex) {
			ex.printStackTrace();
		}
	}
	
	
	private void actionSymbol38() {
	  try {
		// Discards two operands, then hands the view a copy of the current line's state to ask
		// about.
		this.operandStack.pop();
		this.operandStack.pop();
		this.view.pushAskState(this.currentState.getPrimitive(this.currentLineIndex()).deepCopy(new HashMap<Integer, Integer>()));
	  } catch (RenteNoException ex) {
		ex.printStackTrace();
	  }
	}

	private void actionSymbol39() { this.operandStack.push(false); }
	
	private boolean actionSymbol40() throws RenteNoException {
		// The while token is on top of the pause flag and is pushed back. The token two places
		// before the while token's id is checked; for id 12 that is index 10, and ids 0 and 1 skip
		// the check.
		PostfixToken whileToken = (PostfixToken) this.operandStack.pop();
		Boolean shouldPause = (Boolean) this.operandStack.pop();
		this.operandStack.push(whileToken);
		int potentialAskSymbolIndex = whileToken.getId() - 2;
		if(potentialAskSymbolIndex >= 0 && shouldPause) {
			Object potentialAskSymbol = this.postfixTokens.get(potentialAskSymbolIndex);
			if(isActionSymbol38(potentialAskSymbol)) {
				this.view.renderPseudocode();
				// When that token is symbol 38, the ask state is pushed and false is returned, so
				// interpret neither renders nor pauses here.
				this.view.pushAskState(this.currentState.getPrimitive(this.currentLineIndex()).deepCopy(new HashMap<Integer, Integer>()));
				return false;
			}
		}
		return shouldPause;
	}
	
	/**
	 * 
	 * @param o
	 * @return true if o is an instance of PostfixToken, and it's lexicalValue is "actionSymbol"
	 * 			and it's sourceValue is "38"
	 */
	protected boolean isActionSymbol38(Object o) {
		if(o instanceof PostfixToken) {
			PostfixToken t = (PostfixToken) o;
			if(t.getLexicalValue().equals("actionSymbol") && t.getSourceValue().equals("38"))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	private void actionSymbol41() { this.operandStack.push(true); }

	public ArrayList<String> getStepOverFunctions() {
		return stepOverFunctions;
	}

	/**
	 * startExecution replaces this list before running, so a list set beforehand is lost; it takes
	 * effect when set between pauses.
	 */
	public void setStepOverFunctions(ArrayList<String> stepOverFunctions) {
		this.stepOverFunctions = stepOverFunctions;
	}

	public ArrayList<Function> getFunctions() {
		return functions;
	}

	/**
	 * Filled by startExecution from the parsed tokens and null until then; symbol 22 and
	 * compareState pass it to the state lookup.
	 */
	public void setFunctions(ArrayList<Function> functions) {
		this.functions = functions;
	}
	
}
