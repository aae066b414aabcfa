package rentemex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds First sets by repeating passes over the rules until none grows; the Terminal "#" stands
 * for lambda.
 */
public class FirstCalculator {

	/*
	 * This function attempts to add tokens to our First sets. A token will not
	 * be added if it is an ActionSymbol (as those are by-and-large meant to be
	 * ignored) or it is already in our set.
	 */
	private static boolean addToFirst(GrammarToken symbol, ArrayList<GrammarToken> toAdd,
			HashMap<GrammarToken, ArrayList<GrammarToken>> first) {
		// Do not add anything if second arg was null
		if (toAdd == null) {
			return false;
		}

		// Do not add anything to the ActionSymbols
		if (symbol instanceof ActionSymbol) {
			return false;
		}

		// Get the ArrayList for X in first(X)
		ArrayList<GrammarToken> firstX = first.get(symbol);

		// What we've added?
		boolean added = false;

		for (GrammarToken curr : toAdd) {
			// Add symbols that haven't already been added and aren't
			// ActionSymbols
			if (!(curr instanceof ActionSymbol) && !firstX.contains(curr)) {
				firstX.add(curr);
				added = true;
			}
		}

		// True only when a new token went in, which is what drives another pass.
		return added;
	}

	/*
	 * This function attempts to create all of the First sets for all
	 * Nonterminals and Terminals in the grammar.
	 */
	public static void constructFirsts(Grammar grammar) {
		// Get the rules, terminals, and nonterminals
		ArrayList<GrammarRule> rules = grammar.getRules();
		ArrayList<Terminal> terminals = grammar.getTerminals();
		ArrayList<Nonterminal> nonterminals = grammar.getNonterminals();

		// Create the map
		grammar.first = new HashMap<GrammarToken, ArrayList<GrammarToken>>();

		// Keep going until nothing goes through
		boolean keepGoing = true;

		// First of a terminal is itself
		for (Terminal terminal : terminals) {
			ArrayList<GrammarToken> firstSet = new ArrayList<GrammarToken>();
			// "[#]" is parsed as a Terminal named "#", so First(#) holds "#" and lambda rules are
			// seen as nullable.
			firstSet.add(terminal);
			grammar.first.put(terminal, firstSet);
		}

		// Create empty sets for each nonterminal (to keep the hash map
		// non-null)
		for (Nonterminal nonterminal : nonterminals) {
			ArrayList<GrammarToken> firstSet = new ArrayList<GrammarToken>();
			grammar.first.put(nonterminal, firstSet);
		}

		// Keep going until no progress is made
		do {
			// Sets only grow and tokens are finite, so a pass that adds nothing ends the loop.
			keepGoing = false;

			// Go through the rules
			for (int i = 0; i < rules.size(); i++) {
				// Get the current rule, its lhs, and its rhs
				GrammarRule rule = rules.get(i);
				Nonterminal lhs = rule.getLhs();
				ArrayList<GrammarToken> rhs = rule.getRhs();

				// This represents whether or not a symbol may be a lambda
				boolean canBeLambda = true;

				// Go through the elements on the right-hand side
				for (int j = 0; j < rhs.size() && canBeLambda; j++) {
					// Start by assuming we will not have a lambda
					canBeLambda = false;

					// Get the current symbol and its first set
					GrammarToken symbol = rhs.get(j);
					ArrayList<GrammarToken> symbolFirst = grammar.first.get(symbol);

					// To simplify this, pretend actionsymbols
					// are lambdas
					if (symbol instanceof ActionSymbol) {
						// Action symbols have no First entry, so a set holding only "#" lets the
						// scan pass over them.
						symbolFirst = new ArrayList<GrammarToken>();
						symbolFirst.add(new Terminal("#"));
					}

					// Attempt to add it to the lhs, keeping track of changes. Lambda is left out
					// here: the lhs can vanish only when the whole rhs can, as added below.
					ArrayList<GrammarToken> nonLambdaFirst = new ArrayList<GrammarToken>(symbolFirst);
					nonLambdaFirst.remove(new Terminal("#"));
					if (addToFirst(lhs, nonLambdaFirst, grammar.first)) {
						keepGoing = true;
					}

					// Check if we're going to want lambda
					if (symbolFirst.contains(new Terminal("#"))) {
						// We may have a lambda
						canBeLambda = true;

						// If this symbol is the last on the rhs
						if (j == rhs.size() - 1) {
							// Add lambda to the first set
							ArrayList<GrammarToken> lambdaFirstSet = new ArrayList<GrammarToken>();
							// Reached only when every rhs symbol, the last one included, can
							// vanish.
							lambdaFirstSet.add(new Terminal("#"));
							if (addToFirst(lhs, lambdaFirstSet, grammar.first)) {
								keepGoing = true;
							}
						}
					}
				}
			}

			// Now the while condition
		} while (keepGoing);
	}

}
