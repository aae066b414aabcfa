/*
 * Turns source text into a flat list of SourceToken pairs of lexical type and original text, one
 * character at a time, through a small state machine. analyzeSourceFile and the two-path analyze
 * read a file into a string. The one-string analyze drives the machine, and the private analyze
 * hands each character to the handler for currentState. The handlers share source, currentIndex,
 * buffer and sourceTokens. generateSourceToken appends a token, clears the buffer and returns to
 * Start, so making a token always ends the current state.
 */
package lex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class Analyzer {

    /**
     * Which kind of token the buffer is collecting; in Start no token is in progress and the
     * buffer is empty.
     */
    public static enum State {
        Start,
        StringConstant,
        IntegerConstant,
        RealConstant,
        VariableName
    }
    
    /**
     * The dispatcher reads this to pick a handler, and generateSourceToken sets it back to Start
     * whenever a token is finished.
     */
    public State                currentState = State.Start;
    
    public HashMap<String, String>      keywords;
    /**
     * Holds the same entries as keywords, but start looks it up with one character at a time, so
     * only its one-character keys such as "(", "=", "<" or "\n" can match there. Multi-character
     * entries like "gte" are recognised through keywords in variableName.
     */
    public HashMap<String, String>      operators;
    public HashMap<String, String>      constants;
    /**
     * Only space and tab are skipped. Line breaks are tokens, and carriage returns do not reach
     * file input because readLine strips line terminators.
     */
    public ArrayList<String>            whiteSpace;
    
    /**
     * The list that analyze returns; the next analyze call puts a new list here rather than
     * clearing this one, so a returned list stays as it was.
     */
    private ArrayList<SourceToken>      sourceTokens;
    private String                      source;
    /**
     * Index of the next character to read. A handler that ends a token without advancing leaves it
     * on the character that ended the token, so Start processes that character next.
     */
    private int                         currentIndex;
    /**
     * Characters of the token in progress; string constants collect here without their quotes.
     */
    private StringBuilder               buffer;
    
    public Analyzer() {
        
        initializeKeywords();
        initializeOperators();
        initializeConstants();
        initializeWhiteSpace();
    }
    //key: Input Value, value: Lexical Value
    private void initializeKeywords() {
        
        keywords = new HashMap<String, String>();
        keywords.put("=", "=");
        keywords.put(",", ",");
        keywords.put("input", "input");
        keywords.put("initialize", "initialize");
        keywords.put("as", "as");
        keywords.put("if", "if");
        keywords.put("then","then");
        keywords.put("else", "else");
        keywords.put("endIf", "endIf");
        keywords.put("while", "while");
        keywords.put("endWhile", "endWhile");
        keywords.put("forEach", "forEach");
        keywords.put("in", "in");
        keywords.put("next", "next");
        keywords.put("return", "return");
        keywords.put("function", "function");
        keywords.put("endFunction", "endFunction");
        keywords.put("call","call");
        keywords.put("say", "say");
        keywords.put("true", "constant");
        keywords.put("false", "constant");
        keywords.put("finish", "finish");
        keywords.put("and","and");
        keywords.put("or","or");
        keywords.put("ask","ask");
        keywords.put("*", "*/");
        keywords.put("/", "*/");
        keywords.put("%", "*/");
        keywords.put("+", "+-");
        keywords.put("-", "+-");
        keywords.put("(", "(");
        keywords.put(")", ")");
        keywords.put("!=", "relationalOperator");
        keywords.put("==", "relationalOperator");
        keywords.put(">", "relationalOperator");
        keywords.put("gt", "relationalOperator");
        keywords.put("gte", "relationalOperator");
        keywords.put("<", "relationalOperator");
        keywords.put("lt", "relationalOperator");
        keywords.put("lte", "relationalOperator");
        keywords.put(".", ".");
        keywords.put(":", ":");
        keywords.put("\n", "newLine");
        
    }
    //key: Input Value, value: Lexical Value
    private void initializeOperators() {

        operators = new HashMap<String, String>();
        
        operators.put("*", "*/");
        operators.put("/", "*/");
        operators.put("%", "*/");
        operators.put("+", "+-");
        operators.put("-", "+-");
        operators.put("(", "(");
        operators.put(")", ")");
        operators.put("!=", "relationalOperator");
        operators.put("==", "relationalOperator");
        operators.put(">", "relationalOperator");
        operators.put("gt", "relationalOperator");
        operators.put("gte", "relationalOperator");
        operators.put("<", "relationalOperator");
        operators.put("lt", "relationalOperator");
        operators.put("lte", "relationalOperator");
        operators.put(".", ".");
        operators.put(":", ":");
        operators.put("call", "call");
        operators.put("\n", "newLine");
        operators.put("=", "=");
        operators.put(",", ",");
        operators.put("input", "input");
        operators.put("initialize", "initialize");
        operators.put("as", "as");
        operators.put("if", "if");
        operators.put("then","then");
        operators.put("else", "else");
        operators.put("endIf", "endIf");
        operators.put("while", "while");
        operators.put("endWhile", "endWhile");
        operators.put("forEach", "forEach");
        operators.put("in", "in");
        operators.put("next", "next");
        operators.put("return", "return");
        operators.put("function", "function");
        operators.put("endFunction", "endFunction");
        operators.put("say", "say");
        operators.put("true", "constant");
        operators.put("false", "constant");
        operators.put("finish", "finish");
        operators.put("or", "or");
        operators.put("and", "and");
        operators.put("ask", "ask");
        
    }
    
    private void initializeConstants() {
        
        constants = new HashMap<String,String>();
        constants.put("PI", "3.1415");
        constants.put("EXP", "2.71828");
        
    }
    
    private void initializeWhiteSpace() {
        
        whiteSpace = new ArrayList<String>();
        whiteSpace.add(" ");
        whiteSpace.add("\t");
    }
    
    /**
     * Like the two-path analyze but without writing a token file; the text comes from
     * readSourceFile, so it ends in a line break.
     */
    public ArrayList<SourceToken> analyzeSourceFile(String sourceFilePath) throws IOException {
        
        BufferedReader br = new BufferedReader(new FileReader(sourceFilePath));
        String source = readSourceFile(br);
        br.close();
        
        ArrayList<SourceToken> tokens = analyze(source);
        return tokens;
    }
    
    /**
     * Tokenizes the source file and writes each token's toString form, one per line, to
     * tokenFilePath, replacing any earlier contents; SourceToken's line constructor reads that
     * format back.
     */
    public ArrayList<SourceToken> analyze(String sourceFilePath, String tokenFilePath) throws IOException {
        
        BufferedReader br = new BufferedReader(new FileReader(sourceFilePath));
        String source = readSourceFile(br);
        br.close();
        
        ArrayList<SourceToken> tokens = analyze(source);
        PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(tokenFilePath)));
        writeTokenFile(pw, tokens);
        pw.close();
        
        return tokens;
        
    }
    
    /**
     * Drops empty lines, ends each kept line with "\n" and adds one more "\n" at the end; lines
     * holding only spaces are kept. A file holding just "x = 5" becomes "x = 5\n\n", which yields
     * variableName x, "=", constant 5 and two nl tokens.
     */
    private String readSourceFile(BufferedReader br) throws IOException {
        
        StringBuilder builder = new StringBuilder();
        
        String line = br.readLine();
        while (line != null) {
            
            if (line.length() > 0) {
                
                builder.append(line);
                builder.append("\n");
            }
            
            line = br.readLine();
        }
        
        builder.append("\n");
        
        return builder.toString();
    }
    
    /**
     * Writes one token per line in the "<type, text>" form of SourceToken.toString.
     */
    private void writeTokenFile(PrintWriter pw, ArrayList<SourceToken> tokens) throws IOException {

        for (SourceToken token : tokens) {
            
            pw.println(token.toString());
        }
    }

    /**
     * Resets all shared state, so one Analyzer can analyze several texts in turn. The loop ends
     * because Start and stringConstant always advance, and any other state either advances or
     * emits a token and returns to Start, so each character is visited at most twice. A word,
     * number or string still in the buffer when the text runs out is not emitted, so the text must
     * end with a character that ends it, such as the line break readSourceFile adds.
     */
    public ArrayList<SourceToken> analyze(String source) {
        
        this.source = source;
        currentIndex = 0;
        currentState = Analyzer.State.Start;
        buffer = new StringBuilder();
        sourceTokens = new ArrayList<>();
        
        while (currentIndex < source.length()) {
            
            analyze();
        }
        
        return sourceTokens;
    }
    
    /**
     * Takes exactly one character as a one-character string, so handlers compare it with equals
     * and with map lookups, and start can look one character ahead through source.
     */
    private void analyze() {

        String currentChar = String.valueOf(source.charAt(currentIndex));
        
        switch(currentState) {
            
            case Start: start(currentChar); break;
            case StringConstant: stringConstant(currentChar); break;
            case IntegerConstant: integerConstant(currentChar); break;
            case RealConstant: realConstant(currentChar); break;
            case VariableName: variableName(currentChar); break;
        }
        
    }
    
    private void start(String c) {
        // "=" is a single-character operator and is emitted at once, unless a second "=" follows
        // it to make the relational operator "==". "!" is not an operator, so "!=" is assembled
        // in variableName instead.
        if(c.equals("=") && source.startsWith("=", currentIndex + 1)) {

            generateSourceToken(keywords.get("=="), "==");
            currentIndex += 2;

        } else if(operators.containsKey(c)) {
            
            // A line break reaches this branch and is emitted as a token of its own.
            generateSourceToken(operators.get(c), c);
            currentIndex++;
            
        } else if(whiteSpace.contains(c)) {
            
            currentIndex++;
            
        } else if (c.equals("\"")){

            // The opening quote is consumed but not buffered, so the constant's text excludes it.
            currentState = State.StringConstant;
            currentIndex++;
    
        } else if(Character.isDigit(c.charAt(0))) {
            
            // Only Start checks for a leading digit, so digits after a letter stay inside a name:
            // "x1" is one name, while "2x" gives constant 2 and then name x.
            buffer.append(c);
            currentState = State.IntegerConstant;
            currentIndex++;
        } else {

            // Letters, and symbols that are not operators such as "!" or "_", start a word;
            // variableName then decides whether it is a keyword, a name or "!=".
            buffer.append(c);
            currentState = State.VariableName;
            currentIndex++;
        }
    }
    
    /**
     * Collects every character up to the next double quote, spaces and line breaks included, with
     * no escape sequences. The closing quote is consumed and the text, possibly empty, becomes a
     * "constant" token, so a quoted "if" stays a constant rather than a keyword.
     */
    public void stringConstant(String c) {
        
        if(c.equals("\"")) {
    
            generateSourceToken("constant", buffer.toString());
            currentIndex++;
        } else {
            buffer.append(c);
            currentIndex++;
        }

    }
        
    /**
     * A digit extends the number, the first "." switches to RealConstant, and any other character
     * emits the digits as a "constant" without consuming that character. For example "12+3" gives
     * constant 12, then "+" with type "+-", then constant 3.
     */
    public void integerConstant(String c) {

        if(Character.isDigit(c.charAt(0))) {
            
            buffer.append(c);
            currentIndex++;
            
        } else if(c.equals(".")) {
            
            buffer.append(c);
            currentState = State.RealConstant;
            currentIndex++;
        } else {

            generateSourceToken("constant", buffer.toString());
        }

    }
    
    /**
     * After the point only digits are taken, so another "." ends the number: "3.14" gives constant
     * 3.14, while "1.2.3" gives constant 1.2, then ".", then constant 3.
     */
    public void realConstant(String c) {
        
        if(Character.isDigit(c.charAt(0))) {
            
            buffer.append(c);
            currentIndex++;
        } else {
    
            generateSourceToken("constant", buffer.toString());
        }

    }

    /**
     * Letters and digits extend the word; any other character ends it without being consumed.
     */
    public void variableName(String c) {
        
        if(Character.isLetter(c.charAt(0))) {
            
            buffer.append(c);
            currentIndex++;    
        } else if(Character.isDigit(c.charAt(0))) {
            
            buffer.append(c);
            currentIndex++;
        } else {
            String word = buffer.toString();
            
            
            // A word that is just "!" followed by "=" is the inequality operator; the "=" is
            // consumed here because it belongs to this token.
            if(word.equals("!") & c.equals("=")){
                
                generateSourceToken("relationalOperator","!=");
                currentIndex++;
                
            }else if(keywords.containsKey(word)) {
                
                    generateSourceToken(keywords.get(word), word);
                    
            } else {
            
                // Any other word becomes a name, including a lone "!" that is not followed by "=".
                generateSourceToken("variableName", word);
                
            }   
        }
    }
    
    /**
     * Every token passes through here, and this is what ends a state: the buffer is replaced and
     * the state returns to Start. A line break is stored as type "nl" with text "#nl#" whatever
     * type the caller passed, so the "newLine" table value never reaches a token and the token
     * file keeps one token per line.
     */
    private void generateSourceToken(String lexicalValue, String sourceValue) {
            
            
            if(sourceValue.equals("\n")) {
                lexicalValue = "nl";
                sourceValue = "#nl#";
            }
            
            SourceToken t = new SourceToken(lexicalValue, sourceValue);
            sourceTokens.add(t);
            buffer = new StringBuilder();
            currentState = State.Start;
    
    }

}
