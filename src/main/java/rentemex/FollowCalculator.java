package rentemex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needs grammar.first already built, since every step reads First sets of the rhs symbols.
 */
public class FollowCalculator {
	/*
	 * This function attempts to add tokens to our Follow sets. A token will not
	 * be added if it is an ActionSymbol (as those are by-and-large meant to be
	 * ignored) or it is already in our set.
	 */
	private static boolean addToFollow(GrammarToken symbol, ArrayList<GrammarToken> toAdd,
			HashMap<GrammarToken, ArrayList<GrammarToken>> follow) {
		// Do not add anything if second arg was null
		if (toAdd == null) {
			return false;
		}

		// Do not add anything to the ActionSymbols
		if (symbol instanceof ActionSymbol) {
			return false;
		}

		// Get the ArrayList for X in Follow(X)
		ArrayList<GrammarToken> followX = follow.get(symbol);

		// What we've added?
		boolean added = false;

		// Go through each element, add it if it hasn't been added already and isn't an ActionSymbol
		for (GrammarToken curr : toAdd) {
			if (!(curr instanceof ActionSymbol) && !followX.contains(curr)) {
				followX.add(curr);
				added = true;
			}
		}

		return added;
	}

	/*
	 * This function attempts to create all of the Follow sets for all
	 * Nonterminals in the grammar.
	 */
	public static void constructFollows(Grammar grammar) {
		// Get the rules and nonterminals
		ArrayList<GrammarRule> rules = grammar.getRules();
		ArrayList<Nonterminal> nonterminals = grammar.getNonterminals();

		// Create the map
		grammar.follow = new HashMap<GrammarToken, ArrayList<GrammarToken>>();

		// Keep going until nothing goes through
		boolean keepGoing = true;

		// Create empty sets for each nonterminal (to keep the hash map
		// non-null)
		for (Nonterminal nonterminal : nonterminals) {
			ArrayList<GrammarToken> followSet = new ArrayList<GrammarToken>();
			grammar.follow.put(nonterminal, followSet);
		}

		// Start with $ in the followSet for the start symbol
		ArrayList<GrammarToken> endOfSourceFollowSet = new ArrayList<GrammarToken>();
		endOfSourceFollowSet.add(new Terminal("$"));
		// "$" marks end of source. The start symbol must be a nonterminal of some rule, as its set
		// must already be in the map.
		FollowCalculator.addToFollow(grammar.getStartSymbol(), endOfSourceFollowSet, grammar.follow);

		// Keep going until no progress is made
		do {
			// Follow sets only grow and are bounded by the terminals, so passes end once one adds
			// nothing.
			keepGoing = false;

			// Go through the rules
			for (int i = 0; i < rules.size(); i++) {
				// Get the current rule and its rhs
				GrammarRule rule = rules.get(i);
				ArrayList<GrammarToken> rhs = rule.getRhs();

				// Go through the elements on the right-hand side
				for (int j = 0; j < rhs.size(); j++) {
					// Get the current symbol
					GrammarToken curr = rhs.get(j);

					// Do not mess with ActionSymbols here
					if (curr instanceof ActionSymbol) {
						continue;
					}

					// Do work if currently a nonterminal
					if (curr instanceof Nonterminal) {
						// Attempt to put a symbol in the follow set of curr
						if (j < rhs.size() - 1) {
							// Assume we proceed with the next symbol
							boolean needToCheck = true;

							// Get either the next token, or if this is an
							// ActionSymbol, the token after that one
							GrammarToken nextSymbol = rhs.get(j + 1);
							if (nextSymbol instanceof ActionSymbol) {
								// Keep going until we find a symbol or reach
								// the end
								int counter = 1;
								// Skips action symbols after curr; counter is raised before each
								// read, so the first check is at j + 2.
								while (nextSymbol instanceof ActionSymbol) {
									counter++;
									if (j + counter < rhs.size()) {
										nextSymbol = rhs.get(j + counter);
									} else {
										// We've reached the end
										needToCheck = false;
										// Only action symbols remain, so curr ends the rule and
										// takes Follow(lhs) in the else branch.
										break;
									}
								}
							}

							// Do we need to process this symbol normally?
							if (needToCheck) {
								// First of each later symbol that is not an action symbol, lambda left
								// out, up to and including the first one that cannot vanish.
								for (int k = j + 1; k < rhs.size(); k++) {
									if (rhs.get(k) instanceof ActionSymbol) {
										continue;
									}
									ArrayList<GrammarToken> toAdd = new ArrayList<GrammarToken>(grammar.first.get(rhs.get(k)));
									boolean nullable = toAdd.remove(new Terminal("#"));
									if (FollowCalculator.addToFollow(curr, toAdd, grammar.follow)) {
										keepGoing = true;
									}
									if (!nullable) {
										break;
									}
								}
							} else {
								// This is a special case
								GrammarToken lhs = rule.getLhs();
								ArrayList<GrammarToken> toAdd = grammar.follow.get(lhs);
								if (FollowCalculator.addToFollow(curr, toAdd, grammar.follow)) {
									keepGoing = true;
								}
							}
						} else {
							// This is a special case
							GrammarToken lhs = rule.getLhs();
							// curr is the last rhs symbol, so what follows lhs also follows curr.
							ArrayList<GrammarToken> toAdd = grammar.follow.get(lhs);
							if (FollowCalculator.addToFollow(curr, toAdd, grammar.follow)) {
								keepGoing = true;
							}
						}

						// Special case for the follow set
						boolean restCanBeLambda = true;
						boolean notLast = false;
						// Example: in A -> B C, if First(C) holds "#", then Follow(A) also joins
						// Follow(B).
						for (int k = j + 1; k < rhs.size(); k++) {
							notLast = true;
							GrammarToken nextSymbol = rhs.get(k);

							// We're looking for lambda, so ignore action
							// symbols
							if (nextSymbol instanceof ActionSymbol) {
								continue;
							}

							ArrayList<GrammarToken> nextFirst = grammar.first.get(nextSymbol);
							if (!nextFirst.contains(new Terminal("#"))) {
								restCanBeLambda = false;
								break;
							}
						}

						if (restCanBeLambda) {
							// notLast skips the case of curr being last, already handled above.
							if (notLast) {
								// Take the follow set of the nonterminal we got
								// stuff from
								ArrayList<GrammarToken> followLhs = grammar.follow.get(rule.getLhs());
								if (FollowCalculator.addToFollow(curr, followLhs, grammar.follow)) {
									keepGoing = true;
								}
							}
						}
					}
				}
			}

			// Now the while condition
		} while (keepGoing);
	}
}
