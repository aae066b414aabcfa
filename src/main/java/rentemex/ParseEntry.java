package rentemex;

/**
 * Parse table key: equality and hash use only the source token and state; ruleIndex is carried
 * along.
 */
public class ParseEntry {
	
	/*
	 * This is our representation of the ParseEntry.
	 * This represents the token of the source, the
	 * sentential-form state, and the index to access
	 * the rule necessary to process.
	 */
	private Terminal sourceToken;
	private Nonterminal sententialFormState;
	private int ruleIndex;
	
	public ParseEntry(Terminal sourceToken, Nonterminal sententialFormState){
		this.setSourceToken(sourceToken);
		this.setSententialFormState(sententialFormState);
		// -1 marks a lookup key with no rule attached.
		this.setRuleIndex(-1);
	}
	
	public ParseEntry(Terminal sourceToken, Nonterminal sententialFormState, int ruleIndex){
		this.setSourceToken(sourceToken);
		this.setSententialFormState(sententialFormState);
		this.setRuleIndex(ruleIndex);
	}
	
	/*
	 * This constructor parses a line of the form
	 * <sententialFormState>~[sourceToken]~ruleIndex
	 */
	public ParseEntry(String line){
		String [] split = line.split("~");
		// Needs three "~" parts; each name drops its first and last character. Example:
		// "<Expression>~[(]~12" gives Expression, (, 12.
		String sententialFormState = split[0].substring(1,split[0].length()-1);
		String sourceToken = split[1].substring(1,split[1].length()-1);
		this.setSententialFormState(new Nonterminal(sententialFormState));
		this.setSourceToken(new Terminal(sourceToken));
		this.setRuleIndex(Integer.parseInt(split[2]));
	}
	
	public int hashCode(){
		// Built only from the two fields equals compares, so equal entries share a hash.
		return this.getSourceToken().hashCode()*this.getSententialFormState().hashCode();
	}
	
	public boolean equals(Object other){
		if(other instanceof ParseEntry){
			return equals((ParseEntry) other);
		} else {
			return false;
		}
	}
	
	public boolean equals(ParseEntry pe){
		return (pe.getSourceToken().equals(this.getSourceToken()) && pe.getSententialFormState().equals(this.getSententialFormState()));
	}

	public Terminal getSourceToken() {
		return sourceToken;
	}

	public void setSourceToken(Terminal sourceToken) {
		this.sourceToken = sourceToken;
	}

	public Nonterminal getSententialFormState() {
		return sententialFormState;
	}

	public void setSententialFormState(Nonterminal sententialFormState) {
		this.sententialFormState = sententialFormState;
	}

	/*
	 * This function returns the index
	 * of the rule that needs to be applied
	 */
	public int getRuleIndex(){
		return ruleIndex;
	}

	public void setRuleIndex(int ruleIndex) {
		this.ruleIndex = ruleIndex;
	}
	
	public String toString(){
		return this.sententialFormState.toString()+"~"+this.sourceToken.toString()+"~"+this.ruleIndex;
	}
}
