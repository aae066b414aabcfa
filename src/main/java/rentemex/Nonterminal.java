package rentemex;

/*
 * This class represents Nonterminals in the Grammar
 */
public class Nonterminal extends GrammarToken {

	public Nonterminal(String name) {
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rentemex.GrammarToken#getType()
	 */
	@Override
	public String getType() {
		return "Nonterminal";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see rentemex.GrammarToken#toString()
	 */
	@Override
	public String toString() {
		// Angle brackets match what parseNonterminal and ParseEntry read, so output parses back.
		return "<"+this.name+">";
	}

}
