package rentemex;

import java.util.ArrayList;
import java.util.HashMap;

public class ParseTableCalculator {

    public static void constructParseTable(Grammar grammar) {
        ArrayList<GrammarRule> rules = grammar.getRules();
        grammar.parseTable = new HashMap<>();
        for (int i = 0; i < rules.size(); i++) {
            GrammarRule rule = rules.get(i);
            GrammarToken lhs = rule.getLhs();
            // Needs the signatures built first; rulesSignature entry i belongs to rule i.
            ArrayList<GrammarToken> signature = grammar.rulesSignature.get(i);
            for (GrammarToken token : signature) {
                // Signature entries must be Terminals and each left side a Nonterminal, or these
                // casts throw.
                ParseEntry entry = new ParseEntry((Terminal) token, (Nonterminal) lhs, i);
                // A later rule wins the entry. HashMap would keep the earlier key, whose ruleIndex
                // parseTableToString writes, so the key is replaced as well as the rule.
                grammar.parseTable.remove(entry);
                grammar.parseTable.put(entry, rule);
            }
        }
    }
}
