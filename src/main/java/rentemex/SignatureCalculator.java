/*
 * Computes each grammar rule's predict set into grammar.rulesSignature, indexed like the rule
 * list. The set is built from the FIRST sets of the right-hand side symbols, taken left to right
 * and stopping after the first symbol that cannot vanish, plus FOLLOW of the left side when every
 * symbol can vanish. "#" marks the empty string, and action symbols count as vanishing but add
 * nothing.
 */
package rentemex;

import java.util.ArrayList;

public class SignatureCalculator {
    public static void constructSignatures(Grammar grammar) {
        ArrayList<GrammarRule> rules = grammar.getRules();
        grammar.rulesSignature = new ArrayList<>();
        for (int i = 0; i < rules.size(); i++) {
            GrammarRule rule = rules.get(i);
            ArrayList<GrammarToken> rhs = rule.getRhs();
            boolean lambda = true;
            // For A -> B c with FIRST(B) = {x, #}, B adds x and the loop goes on, then c adds c
            // and stops it, giving {x, c}. For A -> B alone, FOLLOW(A) is added too.
            for (int j = 0; j < rhs.size() && lambda; j++) {
                GrammarToken Xk = rhs.get(j);
                ArrayList<GrammarToken> firstXk = grammar.first.get(Xk);
                if (Xk instanceof ActionSymbol) {
                    firstXk = new ArrayList<>();
                    firstXk.add(new Terminal("#"));
                }
                addToSignature(i, firstXk, grammar.rulesSignature);
                if (!firstXk.contains(new Terminal("#"))) {
                    lambda = false;
                }
                if (j == rhs.size() - 1 && lambda) {
                    GrammarToken lhs = rule.getLhs();
                    ArrayList<GrammarToken> followLhs = grammar.follow.get(lhs);
                    addToSignature(i, followLhs, grammar.rulesSignature);
                }
            }
        }
    }

    private static void addToSignature(int index, ArrayList<GrammarToken> firstX, ArrayList<ArrayList<GrammarToken>> rulesSignature) {
        // Pads with empty lists so that the rule's index exists even when earlier slots have not
        // been filled.
        while(rulesSignature.size() <= index) {
            rulesSignature.add(new ArrayList<GrammarToken>());
        }
        ArrayList<GrammarToken> sig = rulesSignature.get(index);
        for (int i = 0; i < firstX.size(); i++) {
            GrammarToken curr = firstX.get(i);
            if (!(curr instanceof ActionSymbol) && !curr.name.equals("#") && ! sig.contains(curr)) {
                sig.add(curr);

            }
        }
    }
}
