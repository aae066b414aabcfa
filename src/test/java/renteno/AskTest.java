/*
 * Runs small programs in a View and checks the "ask:" lines. The program pauses at such a line
 * with "Please update the state correctly." and opens tab 2, which shows what must be predicted.
 * The next Step judges the user's state against the real result and answers "Good Job!" or
 * "Incorrect." with the first error. The tests cover a new variable, a jump of the current line, a
 * dictionary entry, and pressing Initialize while an ask is pending.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class AskTest {

    @TempDir
    Path dir;

    /** Runs to the ask about b = a + 1, gives b a type and the answer, and returns what Step says. */
    private String answer(String b) throws Exception {
        // Fields are found by "txt" plus the variable name, so txta holds input a.
        View view = Gui.open(Gui.program(dir, "input = Integer a", "ask: b = a + 1", "say(b)", "finish"));
        Gui.type(view, "txta", "4");
        Gui.step(view);
        Gui.awaitMessage("Please update the state correctly.");
        // Tab 2 is where the ask is shown; the Initialize test finds inputs on tab 0.
        assertEquals(2, Gui.find(view, JTabbedPane.class, null).getSelectedIndex());
        assertTrue(Gui.shown(view, 2).contains("b"));

        // A variable new to the state has no type yet, so Integer is chosen in the view's combo
        // box before its value is typed.
        Gui.edt(() -> Gui.find(view, JComboBox.class, null).setSelectedItem("Integer"));
        Gui.type(view, "txtb", b);
        Gui.messages.clear();
        Gui.step(view);
        return Gui.messages.get(0);
    }

    @Test
    void aNewVariableGetsATypeAndItsValueIsJudged() throws Exception {
        // With a = 4, b = a + 1 is 5, so 5 passes and 6 fails. The error quotes the expected and
        // found values.
        assertEquals("Good Job! Press step to continue.", answer("5"));
        assertEquals("Incorrect.  Error: \"b: Wrong integer value.  Expecting '5', but found '6'.\".  Press step to continue",
                answer("6"));
    }

    @Test
    void onlyANonEmptyNewValueOrALineThatDoesNotAdvanceByOneIsAsked() throws Exception {
        View view = Gui.open(Gui.program(dir, "x = 1", "ask: y = 0", "ask: if x = 2 then", "    say(x)", "endIf",
                "finish"));
        // The first Step runs x = 1, and the second reaches the ask about y = 0.
        Gui.step(view);
        Gui.messages.clear();
        Gui.step(view);
        Gui.awaitMessage("Please update the state correctly.");
        // y = 0 is empty and the line moves on by one: there is nothing to predict.
        assertEquals(List.of(), Gui.shown(view, 2));
        Gui.messages.clear();
        Gui.step(view);
        // With nothing to predict, the next Step passes straight away.
        assertEquals(List.of("Good Job! Press step to continue."), Gui.messages);

        Gui.messages.clear();
        Gui.step(view);
        Gui.awaitMessage("Please update the state correctly.");
        // The false condition jumps past the block, from line 2 to line 5.
        assertEquals(List.of("line"), Gui.shown(view, 2));
        // Only the line is asked, and it is typed into txtline.
        Gui.type(view, "txtline", "5");
        Gui.messages.clear();
        Gui.step(view);
        assertEquals(List.of("Good Job! Press step to continue."), Gui.messages);
    }

    @Test
    void aDictionaryIsAskedAndItsEntriesAreJudged() throws Exception {
        // The same program runs twice. The first run enters k with 3, and the second leaves d
        // empty, so its size of 0 fails against 1.
        for (boolean added : List.of(true, false)) {
            View view = Gui.open(Gui.program(dir, "initialize d as Dictionary", "ask: call d.put(\"k\", 3)",
                    "say(d.get(\"k\"))", "finish"));
            // The first Step creates d and the second reaches the ask on put.
            Gui.step(view);
            Gui.step(view);
            Gui.awaitMessage("Please update the state correctly.");
            assertEquals(List.of("d"), Gui.shown(view, 2));
            if (added) {
                Gui.addEntry(view, "k", "3");
            }
            Gui.messages.clear();
            Gui.step(view);
            assertEquals(added ? "Good Job! Press step to continue."
                    : "Incorrect.  Error: \"d: Wrong dictionary size.  Expecting '1', but found '0'.\".  Press step to continue",
                    Gui.messages.get(0));
        }
    }

    @Test
    void initializeDuringAnAskStartsTheProgramAfresh() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Integer a", "ask: b = a + 1", "say(b)", "finish"));
        Gui.type(view, "txta", "4");
        Gui.step(view);
        Gui.awaitMessage("Please update the state correctly.");
        Gui.messages.clear();
        // Initialize drops the pending ask and starts over. The inputs tab returns with a shown,
        // and the user is asked for inputs again.
        Gui.click(Gui.button(view, "Initialize"));
        assertEquals(List.of("Please provide the inputs, then press 'Step'."), Gui.messages);
        assertEquals(0, Gui.find(view, JTabbedPane.class, null).getSelectedIndex());
        assertEquals(List.of("a"), Gui.shown(view, 0));
        assertEquals(1, Gui.selectedLine(view));
    }
}
