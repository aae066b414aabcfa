/*
 * Drives interpreted programs through the window. Euclid.txt is loaded, given inputs, stepped
 * until it reports completion and then restarted with Initialize, and a malformed program is
 * checked to stop at the parse error. Progress is observed through the line highlighted after each
 * step and through the shared Gui.messages list.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class RunProgramTest {

    @TempDir
    Path dir;

    /** Steps until the program says "Execution finished.", recording the highlighted lines. */
    private static List<Integer> runToEnd(View view) throws Exception {
        List<Integer> lines = new ArrayList<>();
        // The cap of 100 steps ends the loop if "Execution finished." never appears, so a program
        // that never finishes fails its assertions instead of spinning.
        for (int i = 0; i < 100 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
            lines.add(Gui.selectedLine(view));
        }
        return lines;
    }

    @Test
    void euclidRunsToItsResultAndInitializeStartsItAgain() throws Exception {
        View view = Gui.open("input/Euclid.txt");
        assertEquals(List.of("Please provide the inputs, then press 'Step'."), Gui.messages);
        Gui.type(view, "txta", "12");
        Gui.type(view, "txtb", "18");

        List<Integer> lines = runToEnd(view);
        // The loop body runs three times before the condition fails.
        assertEquals(List.of(2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 1, 6, 7, 7), lines);
        // With 12 and 18 the only printed result is 6, their greatest common divisor, which falls
        // between the prompt and the finish notice.
        assertEquals(List.of("Please provide the inputs, then press 'Step'.", "6", "Execution finished."), Gui.messages);
        assertNotNull(view.getState().getStateVariable("t"));

        // Clearing first means the check below sees only the prompt issued by Initialize.
        Gui.messages.clear();
        Gui.click(Gui.button(view, "Initialize"));
        assertEquals(List.of("Please provide the inputs, then press 'Step'."), Gui.messages);
        Gui.type(view, "txta", "7");
        Gui.type(view, "txtb", "21");
        runToEnd(view);
        // Inputs 7 and 21 should print 7. contains is used because the list also holds the prompt
        // and the finish notice.
        assertTrue(Gui.messages.contains("7"), Gui.messages.toString());
    }

    @Test
    void aSyntaxErrorIsReportedAndNothingRuns() throws Exception {
        // The doubled "=" on the second line is the syntax error.
        View view = Gui.open(Gui.program(dir, "input = Integer a", "a = = 3", "finish"));
        assertEquals(1, Gui.messages.size());
        assertTrue(Gui.messages.get(0).startsWith("Invalid source. Expecting: "), Gui.messages.get(0));
        assertFalse(Gui.messages.get(0).contains("Please provide"));
        assertTrue(view.getState().getInputs().isEmpty());
    }
}
