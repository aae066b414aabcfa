/*
 * Parses a list of source tokens top-down with an LL(1) parse table and turns them into the
 * postfix token list. A list used as a stack holds the symbols still to match: nonterminals are
 * expanded through Grammar.determineRule, terminals are matched against the lookahead, and action
 * symbols are emitted as tokens. While tokens are emitted, generateToken links control-flow
 * keywords by storing in their semantic values the ids of the matching keywords, and it records
 * function keywords. findFunctions then reads the tokens that follow each recorded keyword, so it
 * needs the list returned by the latest analyze call.
 */
package rentemex;

import renteno.Primitive;
import renteno.PrimitiveFactory;

import java.util.ArrayList;
import java.util.Stack;

import lex.SourceToken;

public class SyntaxAnalyzer {

    public SyntaxAnalyzer(Grammar g) {
        this.g = g;
        unmatchedSententialForm = new ArrayList<>();
    }

    public ArrayList<PostfixToken> analyze(String sourceTokenFilePath) throws Exception {
        ArrayList<SourceToken> sourceTokens = SourceToken.readFromFile(sourceTokenFilePath);
        return analyze(sourceTokens);
    }

    /**
     * Resets all per-run state first, so one analyzer can parse several inputs. The PostfixToken
     * id counter is not reset here.
     */
    public ArrayList<PostfixToken> analyze(ArrayList<SourceToken> sourceTokens) throws Exception {
        unmatchedSententialForm = new ArrayList<>();
        unmatchedSententialForm.add(g.getStartSymbol());
        ArrayList<PostfixToken> postfixTokens = new ArrayList<>();
        ifStack = new Stack<>();
        whileStack = new Stack<>();
        forStack = new Stack<>();
        setFunctionList(new ArrayList<>());
        int currentSourceTokenIndex = 0;
        currentLineNumber = 0;

        // Driven by the parse stack: past the last source token the lookahead is "$", so what is
        // left must vanish, and a token left over once the stack is empty is an error.
        while (!unmatchedSententialForm.isEmpty()) {
            GrammarToken sententialFormToken = unmatchedSententialForm.get(0);
            Terminal sourceToken = currentSourceTokenIndex < sourceTokens.size() ? new Terminal(sourceTokens.get(currentSourceTokenIndex)) : new Terminal("$");
            String type = sententialFormToken.getType();
            if (type.equals("Nonterminal")) {
                // The rule is chosen by the nonterminal on top and the lookahead. Null means the
                // table has no entry, which is reported as a syntax error.
                GrammarRule rule = g.determineRule((Nonterminal) sententialFormToken, sourceToken);
                unmatchedSententialForm.remove(0);
                if (rule == null) {
                    throw new Exception("Invalid source. Expecting: <" + sententialFormToken.name + ">, but found: <" + sourceToken.name + "> near token #" + currentSourceTokenIndex + ".");
                } else {
                    // Inserting the right-hand side at the front keeps its order, so its leftmost
                    // symbol is matched next: expanding A -> B c on [A, d] gives [B, c, d].
                    unmatchedSententialForm.addAll(0, rule.getRhs());
                }
            } else if (type.equals("Terminal")) {
                if (sententialFormToken.name.equals(sourceToken.name)) {
                    SourceToken st = sourceTokens.get(currentSourceTokenIndex);
                    PostfixToken t = generateToken("", st.getLexicalValue(), st.getSourceValue());
                    postfixTokens.add(t);
                    currentSourceTokenIndex++;
                    unmatchedSententialForm.remove(0);
                } else if (sententialFormToken.name.equals("#")) {
                    unmatchedSententialForm.remove(0);
                } else if (sententialFormToken.name.equals("relationalOperator") && sourceToken.name.equals("=")) {
                    SourceToken st = sourceTokens.get(currentSourceTokenIndex);
                    PostfixToken t = generateToken("", "relationalOperator", st.getSourceValue());
                    postfixTokens.add(t);
                    currentSourceTokenIndex++;
                    unmatchedSententialForm.remove(0);
                } else {
                    // The message shows up to ten tokens on each side of the failing position:
                    // failing at token 3 of 50 prints tokens 0 to 12.
                    int start = currentSourceTokenIndex - 10;
                    int finish = currentSourceTokenIndex + 10;
                    if (start < 0) {
                        start = 0;
                    }
                    if (finish > sourceTokens.size()) {
                        finish = sourceTokens.size();
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < finish; i++) {
                        sb.append(sourceTokens.get(i).getSourceValue());
                        sb.append(" ");
                    }
                    throw new Exception("Invalid source. Expecting: [" + sententialFormToken.name + "], but found: [" + sourceToken.name + "] at token #" + currentSourceTokenIndex + ".\nAround:" + sb.toString());
                }
            } else if (type.equals("ActionSymbol")) {
                // Action symbols consume no input, and their name becomes the source value of an
                // actionSymbol token.
                PostfixToken t = generateToken("actionSymbol", "actionSymbol", sententialFormToken.name);
                postfixTokens.add(t);
                unmatchedSententialForm.remove(0);
            }
        }
        // The stack emptied before the input ran out, so the remaining tokens are an error.
        if (currentSourceTokenIndex < sourceTokens.size()) {
            throw new Exception("Invalid source. Expecting: [$], but found: [" + sourceTokens.get(currentSourceTokenIndex).getLexicalValue() + "] at token #" + currentSourceTokenIndex + ".");
        }

        return postfixTokens;
    }

    /**
     * Links keywords through semantic values that hold ids. For if c then A else B endIf with ids
     * 5, 8, 12 and 15, then sets if to "8", else sets then to "12", and endIf sets else to "15";
     * without else, endIf sets then. The pairs while/endWhile and forEach/next each hold the
     * other's id.
     */
    private PostfixToken generateToken(String semanticValue, String lexicalValue, String sourceValue) throws Exception {
        PostfixToken t = new PostfixToken(semanticValue, lexicalValue, sourceValue, currentLineNumber);
        if (lexicalValue.equals("if")) {
            ifStack.push(t);
        } else if (lexicalValue.equals("then")) {
            if (ifStack.empty()) {
                throw new Exception("Incorrectly nested then.");
            }
            PostfixToken ifToken = ifStack.pop();
            ifToken.setSemanticValue(String.valueOf(t.getId()));
            ifStack.push(t);
        } else if (lexicalValue.equals("else")) {
            PostfixToken ifToken = ifStack.pop();
            ifToken.setSemanticValue(String.valueOf(t.getId()));
            ifStack.push(t);
        } else if (lexicalValue.equals("endIf")) {
            if (ifStack.empty()) {
                throw new Exception("Incorrectly nested endIf.");
            }
            PostfixToken ifToken = ifStack.pop();
            if (ifToken != null) {
                ifToken.setSemanticValue(String.valueOf(t.getId()));
            }
        } else if (lexicalValue.equals("while")) {
            whileStack.push(t);
        } else if (lexicalValue.equals("endWhile")) {
            if (whileStack.empty()) {
                throw new Exception("Incorrectly nested endWhile.");
            }
            PostfixToken whileToken = whileStack.pop();
            t.setSemanticValue(String.valueOf(whileToken.getId()));
            whileToken.setSemanticValue(String.valueOf(t.getId()));
        } else if (lexicalValue.equals("forEach")) {
            forStack.push(t);
        } else if (lexicalValue.equals("next")) {
            if (forStack.empty()) {
                throw new Exception("Incorrectly nested next.");
            }
            PostfixToken forToken = forStack.pop();
            t.setSemanticValue(String.valueOf(forToken.getId()));
            forToken.setSemanticValue(String.valueOf(t.getId()));
        } else if (lexicalValue.equals("function")) {
            getFunctionList().add(t);
        } else if (lexicalValue.equals("nl")) {
            // The count rises after the "nl" token is built, so that token carries the number of
            // the line it ends, counting from 0.
            currentLineNumber++;
        }
        return t;
    }

    public ArrayList<Function> findFunctions(ArrayList<PostfixToken> postfixTokens) {
        ArrayList<Function> functions = new ArrayList<>();
        for (PostfixToken token : functionList) {
            Function f = findFunction(token, postfixTokens);
            functions.add(f);
        }

        return functions;
    }

    /**
     * Walks forward from the keyword. The next token is the name, and three steps on comes the
     * first parameter's data type or ")". Each parameter is a data type, then a name, then "," or
     * ")". The address is the id of the token two steps after ")".
     */
    private Function findFunction(PostfixToken functionKeyword, ArrayList<PostfixToken> postfixTokens) {
        String name = "";
        int address = -1;
        ArrayList<Primitive> parameterList = new ArrayList<>();
        PostfixToken t = nextToken(functionKeyword, postfixTokens);

        // Function name.
        name = t.getSourceValue();
        t = nextToken(t, postfixTokens);
        t = nextToken(t, postfixTokens);
        t = nextToken(t, postfixTokens);

        // Parameters.
        while (!t.getSourceValue().equals(")")) {
            String dataTypeName = t.getSourceValue();
            t = nextToken(t, postfixTokens);
            String parameterName = t.getSourceValue();
            Primitive parameter = PrimitiveFactory.create(dataTypeName, parameterName).dereference();
            parameterList.add(parameter);
            t = nextToken(t, postfixTokens); // "," or ")".
            if (t.getSourceValue().equals(",")) {
                t = nextToken(t, postfixTokens); // next dataTypeName.
            }
        }
        t = nextToken(t, postfixTokens);
        t = nextToken(t, postfixTokens);
        address = t.getId();
        Function f = new Function(name, address, parameterList);
        return f;
    }

    /**
     * Uses the id as a list index, so ids must equal positions in postfixTokens, which holds when
     * the PostfixToken counter was at 0 as analyze began.
     */
    private static PostfixToken nextToken(PostfixToken current, ArrayList<PostfixToken> postfixTokens) {
        return postfixTokens.get(current.getId() + 1);
    }

    public ArrayList<PostfixToken> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(ArrayList<PostfixToken> functionList) {
        this.functionList = functionList;
    }

    private Grammar g;
    /**
     * Top of stack at index 0. It holds only the start symbol when a run begins.
     */
    private ArrayList<GrammarToken> unmatchedSententialForm;
    /**
     * Holds openers waiting for their closer. ifStack holds if, then or else as the chain
     * advances.
     */
    private Stack<PostfixToken> ifStack;
    private Stack<PostfixToken> whileStack;
    private Stack<PostfixToken> forStack;
    /**
     * Null until the first analyze call, which findFunctions depends on.
     */
    private ArrayList<PostfixToken> functionList;
    private int currentLineNumber;	
}
