/*
 * Checks that the built-in grammar survives a round trip through files. Euclid is turned into
 * tokens, and the grammar and its parse table are written out and read back. Both grammars must
 * give the same postfix tokens, and the postfix list must read back equal from its file. Finally
 * the View runs Euclid with the written grammar file and must say 6.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import lex.Analyzer;
import rentemex.Grammar;
import rentemex.PostfixToken;
import rentemex.SyntaxAnalyzer;

@Timeout(60)
class LibraryPipelineTest {

    @TempDir
    Path dir;

    @Test
    void aGrammarWrittenOutAndReadBackParsesAndRunsAsTheBuiltInOne() throws Exception {
        String tokens = dir.resolve("tokens.txt").toString();
        String grammarFile = dir.resolve("grammar.txt").toString();
        String tableFile = dir.resolve("table.txt").toString();
        String postfixFile = dir.resolve("postfix.txt").toString();
        new Analyzer().analyze("input/Euclid.txt", tokens);
        Grammar builtIn = Grammar.createFromFile();
        builtIn.toFile(grammarFile);
        builtIn.parseTableToFile(tableFile);

        // Token ids restart before each analysis, so the two postfix lists can be compared by
        // their text.
        PostfixToken.resetID();
        ArrayList<PostfixToken> expected = new SyntaxAnalyzer(builtIn).analyze(tokens);
        PostfixToken.resetID();
        ArrayList<PostfixToken> actual = new SyntaxAnalyzer(Grammar.createFromFile(grammarFile, tableFile))
                .analyze(tokens);
        // Equal text means the grammar read from grammarFile and tableFile parses the tokens
        // exactly as the built-in one does.
        assertEquals(expected.toString(), actual.toString());
        PostfixToken.writeToFile(actual, postfixFile);
        assertEquals(actual.toString(), PostfixToken.readFromFile(postfixFile).toString());

        View view = Gui.open("input/Euclid.txt");
        Field controller = View.class.getDeclaredField("myController");
        controller.setAccessible(true);
        Gui.messages.clear();
        // As View.analyze does, the token ids start again at 0, since jumps go by id.
        Gui.edt(() -> {
            PostfixToken.resetID();
            ((DynamicController) controller.get(view)).startExecution("input/Euclid.txt", grammarFile);
        });
        Gui.type(view, "txta", "12");
        Gui.type(view, "txtb", "18");
        for (int i = 0; i < 100 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        // The run with a = 12 and b = 18 is expected to say 6.
        assertTrue(Gui.messages.contains("6"), Gui.messages.toString());
    }
}
