/*
 * Represents a rule's action symbol, which First and Follow computation skip or treat as lambda.
 */
package rentemex;

public class ActionSymbol extends GrammarToken {

	public ActionSymbol(String name) {
		super(name);
	}

	/* (non-Javadoc)
	 * @see rentemex.GrammarToken#getType()
	 */
	@Override
	public String getType() {
		// Equality also compares this type string, so {x} never equals the terminal [x].
		return "ActionSymbol";
	}
	
	/* (non-Javadoc)
	 * @see rentemex.GrammarToken#toString()
	 */
	@Override
	public String toString() {
		return "{"+this.name+"}";
	}

}
