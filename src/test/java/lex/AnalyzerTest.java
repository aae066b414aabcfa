/*
 * Checks the lexical Analyzer on short sources: where keywords, numbers, strings and operators
 * start and stop. It also checks that a token file written by analyze(source, target) reads back
 * through SourceToken.readFromFile with the same lexical and source values.
 */
package lex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalyzerTest {

    @TempDir
    Path dir;

    /**
     * Each token is rendered with toString as <lexical value, source value>, the same form the
     * token file uses.
     */
    private static List<String> tokens(String source) {
        List<String> tokens = new ArrayList<>();
        for (SourceToken t : new Analyzer().analyze(source)) {
            tokens.add(t.toString());
        }
        return tokens;
    }

    @Test
    void wordsBecomeKeywordsOnlyWhenWhole() {
        // gte is a keyword but gtex is a name, since a keyword needs the whole word. The newline
        // becomes an nl token whose source is printed as #nl#.
        assertEquals(List.of("<relationalOperator, gte>", "<variableName, gtex>", "<constant, true>",
                "<endWhile, endWhile>", "<variableName, x1>", "<nl, #nl#>"), tokens("gte gtex true endWhile x1\n"));
    }

    @Test
    void numbersEndAtTheFirstCharacterThatCannotContinueThem() {
        // "1.2.3" gives constant 1.2, a lone ".", then 3. "12abc" splits into 12 and abc, and
        // "12." keeps its trailing dot in the constant.
        assertEquals(List.of("<constant, 1.2>", "<., .>", "<constant, 3>", "<constant, 12>",
                "<variableName, abc>", "<constant, 12.>", "<), )>", "<nl, #nl#>"), tokens("1.2.3 12abc 12.)\n"));
    }

    @Test
    void stringsSpanLinesAndAnUnclosedOneIsDropped() {
        assertEquals(List.of("<constant, a\nb>", "<nl, #nl#>"), tokens("\"a\nb\"\n"));
        // The unclosed string yields no token at all, and neither does the newline inside it.
        assertEquals(List.of("<variableName, x>"), tokens("x \"never closed\n"));
    }

    @Test
    void operatorsAreSingleCharactersButNotEqualsAndEqualsEqualsAreJoined() {
        assertEquals(List.of("<variableName, a>", "<relationalOperator, !=>", "<variableName, b>",
                "<relationalOperator, ==>", "<=, =>", "<relationalOperator, <>", "<*/, %>", "<+-, ->",
                "<nl, #nl#>"), tokens("a!=b == = < % -\n"));
    }

    @Test
    void aTokenFileReadsBackWithItsCommasAndNewlines() throws Exception {
        Path source = Files.write(dir.resolve("source.txt"), List.of("input = Integer a, Integer b", "",
                "say(a)"));
        Path tokenFile = dir.resolve("tokens.txt");
        new Analyzer().analyze(source.toString(), tokenFile.toString());

        List<SourceToken> read = SourceToken.readFromFile(tokenFile.toString());
        List<String> values = new ArrayList<>();
        for (SourceToken t : read) {
            // When read back, an nl token's source value is a real newline, while toString writes
            // it as #nl#.
            values.add(t.getLexicalValue() + " " + t.getSourceValue());
        }
        // The empty line is dropped, so one nl ends each written line.
        assertEquals(List.of("input input", "= =", "variableName Integer", "variableName a", ", ,",
                "variableName Integer", "variableName b", "nl \n", "say say", "( (", "variableName a",
                ") )", "nl \n", "nl \n"), values);
        // A token read back is written again on one line.
        assertEquals("<nl, #nl#>", read.get(7).toString());
    }
}
