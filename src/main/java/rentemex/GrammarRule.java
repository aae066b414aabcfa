package rentemex;

import java.util.ArrayList;

/**
 * A rule line is "<Lhs>->" followed by [terminal], <nonterminal> and {action} tokens with no
 * separators.
 */
public class GrammarRule {
	/*
	 * This class represents the Grammar rules. It contains the lhs and rhs of
	 * the rule, as well as methods to convert it to strings sucked in and out
	 * of a StringBuilder.
	 */
	private Nonterminal lhs;
	private ArrayList<GrammarToken> rhs;
	
	public GrammarRule(Nonterminal lhs, ArrayList<GrammarToken> rhs){
		this.setLhs(lhs);
		this.setRhs(rhs);
	}
	
	/*
	 * This is the constructor for the GrammarRule class. It attempts to parse 
	 * the lhs and rhs from the string form of the Rule.
	 */
	public GrammarRule(String line){
		// Create a StringBuilder out of it
		StringBuilder l = new StringBuilder();
		l.append(line);
		
		parseLhs(l);
		
		stripBeforeRhs(l);
		
		parseRhs(l);
	}
	
	/*
	 * This function parses the lhs and
	 * sets it accordingly.
	 */
	private void parseLhs(StringBuilder line){
		// Strip off the Nonterminal from the lhs
		int index = line.indexOf(">");
		// Assumes the line starts with "<"; the name runs to the first ">".
		String lhs = line.substring(1,index);
		this.setLhs(new Nonterminal(lhs));
	}

	/*
	 * This function removes the lhs and the -> between the 
	 * lhs and rhs.
	 */
	private void stripBeforeRhs(StringBuilder line){
		// Remove the extra characters between lhs and rhs
		// Find where the RHS starts
		int indexAngle = line.indexOf("<",1);
		int indexSquare = line.indexOf("[",1);
		int indexCurly = line.indexOf("{",1);
		
		int beginningOfRhs = -1;
		
		// Compare beginning of rhs by < 
		if(indexAngle>-1){
			beginningOfRhs = indexAngle;
		}
			
		// by SquareBracket
		if(indexSquare>-1){
			if(indexSquare<beginningOfRhs || beginningOfRhs==-1){
				beginningOfRhs = indexSquare;
			}
		} 
		
		// By Curly Brace
		if(indexCurly>-1){
			if(indexCurly<beginningOfRhs || beginningOfRhs==-1){
				beginningOfRhs = indexCurly;
			}
		} 

		// The rhs needs at least one token, with empty written as "[#]"; if none is found the
		// index stays -1 and replace throws.
		line.replace(0, beginningOfRhs, "");
	}
	
	/*
	 * This function is called to return a parsed
	 * RHS from a StringBuilder that allows for tokens
	 * to be extracted approximately from left to right
	 */
	private void parseRhs(StringBuilder rhs){
		this.rhs = new ArrayList<GrammarToken>();
		GrammarToken t = parseNextToken(rhs);
		// Tokens come off the front one at a time until the text is empty or an unknown character
		// appears.
		while(t!=null){
			this.getRhs().add(t);
			t = parseNextToken(rhs);
		}
	}
	
	/*
	 * This function is called to extract a single (leading)
	 * token from the StringBuilder
	 */
	private GrammarToken parseNextToken(StringBuilder line){
		//Take the first char from the String and see what
		//is next
		if(line.length()==0){
			return null;
		} else {
			String firstChar = String.valueOf(line.charAt(0));
			if(firstChar.equals("[")){
				return parseTerminal(line);
			} else if(firstChar.equals("<")){
				return parseNonterminal(line);
			} else if(firstChar.equals("{")){
				return parseActionSymbol(line);
			} else {
				//Unknown leading character, stop parsing
				return null;
			}
		}
	}
	
	/*
	 * This function parses a terminal leading token
	 * Terminal token starts with [ and ends with ]
	 */
	private Terminal parseTerminal(StringBuilder line){
		int index = line.indexOf("]");
		String name = line.substring(1, index);
		Terminal t = new Terminal(name);
		
		//Remove from StringBuilder
		line.replace(0, index+1, "");
		return t;
	}
	
	/*
	 * This function parses a nonterminal leading token
	 * Nonterminal token starts with < and ends with >
	 */
	private Nonterminal parseNonterminal(StringBuilder line){
		int index = line.indexOf(">");
		String name = line.substring(1, index);
		Nonterminal n = new Nonterminal(name);
		
		//Remove from StringBuilder
		line.replace(0, index+1, "");
		return n;
	}
	
	/*
	 * This function parses a ActionSymbol leading token
	 * ActionSymbol token starts with { and ends with }
	 */
	private ActionSymbol parseActionSymbol(StringBuilder line){
		int index = line.indexOf("}");
		String name = line.substring(1, index);
		ActionSymbol action = new ActionSymbol(name);
		
		//Remove from StringBuilder
		line.replace(0, index+1, "");
		return action;
	}

	public Nonterminal getLhs() {
		return lhs;
	}

	public void setLhs(Nonterminal lhs) {
		this.lhs = lhs;
	}

	public ArrayList<GrammarToken> getRhs() {
		return rhs;
	}

	public void setRhs(ArrayList<GrammarToken> rhs) {
		this.rhs = rhs;
	}
	
	/**
	 * Writes the same form the String constructor reads.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(lhs.toString());
		sb.append("->");
		for(GrammarToken t: rhs){
			sb.append(t.toString());
		}
		return sb.toString();
	}
}
