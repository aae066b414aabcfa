package rentemex;

/*
 * This class is parent class of Terminals, Nonterminals,
 * and ActionSymbols.
 */
public abstract class GrammarToken {
	protected String name;
	
	public GrammarToken(String name){
		//Just copy the name passed in
		this.name = name;
	}
	
	public boolean equals(Object other){
		if(other instanceof GrammarToken){
			return this.equals((GrammarToken) other);
		} else {
			return false;
		}
	}
	
	/* Note: this.equals(other) == other.equals(this)
	 */
	public boolean equals(GrammarToken other){
		//Only return equals if they are both the same class
		if(other.getType().equals(this.getType())){
			return other.name.equals(this.name);
		} else {
			return false;
		}
	}
	
	public abstract String getType();
	
	/**
	 * Only the name is hashed, so a Terminal and Nonterminal of one name share a hash yet stay
	 * unequal by getType.
	 */
	public int hashCode(){
		//The name is the unique identifier
		return this.name.hashCode();
	}
}
