/*
 * Builds grammars from text, then runs the First, Follow, signature and parse-table calculators
 * over each. Sources are parsed through SyntaxAnalyzer into postfix tokens. The tests cover small
 * hand-written grammars and the grammar Grammar.createFromFile returns. They check sets, chosen
 * rules, the id links between control-flow tokens, the wording of syntax and nesting errors, and
 * function discovery.
 */
package rentemex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import lex.Analyzer;

class GrammarTest {

    /**
     * Follow builds on First, and a lambda rule's signature on Follow, so the calculators are
     * called in this order.
     */
    private static Grammar build(String grammar) {
        Grammar g = new Grammar(grammar);
        FirstCalculator.constructFirsts(g);
        FollowCalculator.constructFollows(g);
        SignatureCalculator.constructSignatures(g);
        ParseTableCalculator.constructParseTable(g);
        return g;
    }

    /** S -> A {1} finish nl; A -> say {2} A; A -> lambda. */
    private static Grammar small() {
        // In the grammar text, <> marks nonterminals, [] terminals, {} action symbols and [#]
        // lambda, one rule per line. These rules get indices 0, 1 and 2 in order.
        return build("Start Symbol:<S>\n<S>-><A>{1}[finish][nl]\n<A>->[say]{2}<A>\n<A>->[#]\n");
    }

    private static ArrayList<PostfixToken> parse(Grammar g, String source) throws Exception {
        // The id counter is static, so it is reset to make ids start afresh in each parse and keep
        // id-based assertions stable.
        PostfixToken.resetID();
        return new SyntaxAnalyzer(g).analyze(new Analyzer().analyze(source));
    }

    /**
     * Returns the first token with that source value, or null. The tests search only for words
     * that occur once.
     */
    private static PostfixToken find(List<PostfixToken> tokens, String sourceValue) {
        for (PostfixToken t : tokens) {
            if (t.getSourceValue().equals(sourceValue)) {
                return t;
            }
        }
        return null;
    }

    @Test
    void firstFollowSignaturesAndTableOfASmallGrammar() {
        Grammar g = small();
        Nonterminal s = new Nonterminal("S");
        Nonterminal a = new Nonterminal("A");
        // First(A) holds say and, as A can vanish, #. The rule S -> A {1} finish passes over {1},
        // so Follow(A) is finish. S ends the input, so Follow(S) is $.
        assertEquals("[[say], [#]]", g.first.get(a).toString());
        assertEquals("[[finish]]", g.follow.get(a).toString());
        assertEquals("[[$]]", g.follow.get(s).toString());
        // A signature passes over action symbols and lambda; a lambda rule takes Follow of its side.
        assertEquals("[[[say], [finish]], [[say]], [[finish]]]", g.rulesSignature.toString());
        // finish picks rule 0 for S. On A, say picks rule 1, and finish picks the lambda rule 2,
        // whose signature is Follow(A). nl predicts no rule for S, so the lookup gives null.
        assertEquals(0, g.getRules().indexOf(g.determineRule(s, new Terminal("finish"))));
        assertEquals(1, g.getRules().indexOf(g.determineRule(a, new Terminal("say"))));
        assertEquals(2, g.getRules().indexOf(g.determineRule(a, new Terminal("finish"))));
        assertNull(g.determineRule(s, new Terminal("nl")));
    }

    @Test
    void lambdaStaysOutOfFirstAndFollowAndAFollowLooksPastANullableSymbol() throws Exception {
        // S -> {1} A B finish {2}; A -> say | lambda; B -> call | lambda.
        Grammar g = build("Start Symbol:<S>\n<S>->{1}<A><B>[finish]{2}\n<A>->[say]\n<A>->[#]\n"
                + "<B>->[call]\n<B>->[#]\n");
        // First(S) passes {1} and the nullable A and B to reach finish, and # does not enter it.
        assertEquals("[[say], [call], [finish]]", g.first.get(new Nonterminal("S")).toString());
        // Follow(A) is call from B plus finish, reached because B can vanish.
        assertEquals("[[call], [finish]]", g.follow.get(new Nonterminal("A")).toString());
        // A vanishes before finish, and the action symbol after finish is still written.
        ArrayList<PostfixToken> tokens = parse(g, "finish ");
        assertEquals("2", tokens.get(tokens.size() - 1).getSourceValue());
    }

    @Test
    void equalsFallsBackToARelationalOperator() throws Exception {
        Grammar g = Grammar.createFromFile();
        Terminal equals = new Terminal("=");
        // No RestOfExpression rule begins with [=], so the rule for [relationalOperator] is taken
        // instead. For Finish no such fallback exists and the lookup is null.
        GrammarRule rule = g.determineRule(new Nonterminal("RestOfExpression"), equals);
        assertEquals("<RestOfExpression>->[relationalOperator]<Expression>{14}", rule.toString());
        assertNull(g.determineRule(new Nonterminal("Finish"), new Terminal("=")));
    }

    @Test
    void controlFlowTokensLinkToEachOther() throws Exception {
        ArrayList<PostfixToken> tokens = parse(Grammar.createFromFile(),
                "if a then\nx = 1\nelse\nx = 2\nendIf\nwhile a\nx = 3\nendWhile\nforEach e in a\nx = 4\nnext\nfinish\n");
        PostfixToken ifToken = find(tokens, "if");
        PostfixToken then = find(tokens, "then");
        PostfixToken elseToken = find(tokens, "else");
        PostfixToken endIf = find(tokens, "endIf");
        // A semantic value holds the id of the linked token. The if chain runs forward, if to then
        // to else to endIf. Loop heads and ends link both ways.
        assertEquals(String.valueOf(then.getId()), ifToken.getSemanticValue());
        assertEquals(String.valueOf(elseToken.getId()), then.getSemanticValue());
        assertEquals(String.valueOf(endIf.getId()), elseToken.getSemanticValue());
        PostfixToken whileToken = find(tokens, "while");
        PostfixToken endWhile = find(tokens, "endWhile");
        assertEquals(String.valueOf(endWhile.getId()), whileToken.getSemanticValue());
        assertEquals(String.valueOf(whileToken.getId()), endWhile.getSemanticValue());
        PostfixToken forEach = find(tokens, "forEach");
        PostfixToken next = find(tokens, "next");
        assertEquals(String.valueOf(next.getId()), forEach.getSemanticValue());
        assertEquals(String.valueOf(forEach.getId()), next.getSemanticValue());
        assertEquals(List.of(8, 10), List.of(forEach.getLineNumber(), next.getLineNumber()));

        // Without an else, the then links to the endIf.
        tokens = parse(Grammar.createFromFile(), "if a then\nx = 1\nendIf\nfinish\n");
        assertEquals(String.valueOf(find(tokens, "endIf").getId()), find(tokens, "then").getSemanticValue());
    }

    @Test
    void closingTokensWithoutAnOpeningOneAreNestingErrors() {
        // Each one-rule grammar accepts the closing word alone, so parsing passes the grammar and
        // the nesting check fails for lack of an opening word.
        for (String closing : List.of("then", "endIf", "endWhile", "next")) {
            Grammar g = build("Start Symbol:<S>\n<S>->[" + closing + "]\n");
            Exception e = assertThrows(Exception.class, () -> parse(g, closing + " "));
            assertEquals("Incorrectly nested " + closing + ".", e.getMessage());
        }
    }

    @Test
    void aMismatchedTokenIsReportedWithTheTokensAroundIt() {
        // Tokens count from 0. x at #2 offers A no rule, which is reported "near" the token. A
        // wrong terminal is reported "at" it and adds the surrounding source.
        Exception e = assertThrows(Exception.class, () -> parse(small(), "say say x "));
        assertEquals("Invalid source. Expecting: <A>, but found: <variableName> near token #2.", e.getMessage());
        e = assertThrows(Exception.class, () -> parse(small(), "say finish finish "));
        assertEquals("Invalid source. Expecting: [nl], but found: [finish] at token #2.\nAround:say finish finish ",
                e.getMessage());
        // The source may neither stop short of the grammar nor run on past it.
        e = assertThrows(Exception.class, () -> parse(small(), "say "));
        // With "say" alone the input ends, and A meets $ at #1 with no rule.
        assertEquals("Invalid source. Expecting: <A>, but found: <$> near token #1.", e.getMessage());
        e = assertThrows(Exception.class, () -> parse(small(), "finish\nsay "));
        // S is complete after finish and nl, so say at #2 stands where $ was expected.
        assertEquals("Invalid source. Expecting: [$], but found: [say] at token #2.", e.getMessage());
    }

    @Test
    void functionsAreFoundWithNameAddressAndParameters() throws Exception {
        // findFunctions is called on the same analyzer that parsed the tokens.
        SyntaxAnalyzer analyzer = new SyntaxAnalyzer(Grammar.createFromFile());
        PostfixToken.resetID();
        ArrayList<PostfixToken> tokens = analyzer.analyze(new Analyzer().analyze(
                "finish\nfunction f(Integer a, List b)\nreturn a\nendFunction\nfunction g()\nreturn 1\nendFunction\n"));
        // Functions come back in source order: f, then g.
        ArrayList<Function> functions = analyzer.findFunctions(tokens);
        assertEquals(2, functions.size());
        Function f = functions.get(0);
        assertEquals("f", f.getName());
        assertEquals("a", f.getParameterList().get(0).getName());
        assertEquals("Integer", f.getParameterList().get(0).getType());
        assertEquals("List", f.getParameterList().get(1).getType());
        // The address is the action symbol two tokens after ")", just before the body's pause.
        PostfixToken afterParenthesis = tokens.get(f.getAddress() - 2);
        assertEquals(")", afterParenthesis.getSourceValue());
        assertEquals("24", tokens.get(f.getAddress() + 1).getSourceValue());
        // An empty "()" gives an empty parameter list, not null.
        assertEquals(0, functions.get(1).getParameterList().size());
    }
}
