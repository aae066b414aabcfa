package rentemex;

import lex.SourceToken;

/*
 * This class represents Terminals in the Grammar
 */
public class Terminal extends GrammarToken {

	public Terminal(String name) {
		super(name);
	}

	/*
	 * A source token is matched against the grammar by its lexical value, e.g. variableName,
	 * constant or nl.
	 */
	public Terminal(SourceToken t) {
		super(t.getLexicalValue());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rentemex.GrammarToken#getType()
	 */
	@Override
	public String getType() {
		return "Terminal";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rentemex.GrammarToken#toString()
	 */
	@Override
	public String toString() {
		// Square brackets match what parseTerminal and ParseEntry read, so output parses back.
		return "["+this.name+"]";
	}

}
