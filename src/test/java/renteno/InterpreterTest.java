/*
 * Runs pseudocode programs in the View and compares what they say with an expected list. run
 * writes the lines to a program file, opens it and steps until the watcher has read "Execution
 * finished.". It then returns the messages without that one. It also keeps the View in the view
 * field so a test can inspect the state afterwards. Tests that step only part of a program, or
 * change the controller, open the View themselves.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Programs run through the program's window, judged by what they say. */
@Timeout(60)
class InterpreterTest {

    @TempDir
    Path dir;

    /**
     * Set by run or directly by a test, then read afterwards to inspect the interpreter state.
     */
    private View view;

    private List<String> run(String... lines) throws Exception {
        view = Gui.open(Gui.program(dir, lines));
        Gui.messages.clear();
        // The 200-step bound makes a program that never finishes fail its assertion instead of
        // running until the timeout.
        for (int i = 0; i < 200 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        List<String> said = new ArrayList<>(Gui.messages);
        // remove(Object) drops only the first "Execution finished.", so every message the program
        // said stays.
        said.remove("Execution finished.");
        return said;
    }

    @Test
    void branchesAndLoops() throws Exception {
        // Each if is tried both ways, and the while counts x up to 3. forEach over xs says 1 and
        // 2. forEach over the plain value 7 runs once with e = 7.
        assertEquals(List.of("then", "else", "3", "1", "2", "7"), run(
                "x = 0",
                "if x = 0 then", "    say(\"then\")", "else", "    say(\"not run\")", "endIf",
                "if x = 1 then", "    say(\"not run\")", "else", "    say(\"else\")", "endIf",
                "if x = 1 then", "    say(\"not run\")", "endIf",
                "while x < 3", "    x = x + 1", "endWhile",
                "say(x)",
                "initialize xs as List",
                "call xs.add(1)", "call xs.add(2)",
                "forEach e in xs", "    say(e)", "next",
                "forEach e in 7", "    say(e)", "next",
                "finish"));
        // Once its forEach ends, the loop variable e is expected to be gone from the state.
        assertEquals(null, view.getState().getStateVariable("e"));
    }

    @Test
    void operators() throws Exception {
        List<String> lines = new ArrayList<>();
        // Each pair holds a condition and the letter said when it holds. "-" marks a condition
        // that must be false, so "-" never appears in the expected list.
        String[][] comparisons = {{"2 = 2", "a"}, {"2 = 3", "-"}, {"2 != 3", "b"}, {"2 != 2", "-"},
            {"2 < 3", "c"}, {"3 < 3", "-"}, {"3 > 2", "d"}, {"2 > 2", "-"}, {"2 lt 3", "e"}, {"2 lte 2", "f"},
            {"3 lte 2", "-"}, {"3 gt 2", "g"}, {"2 gte 2", "h"}, {"2 gte 3", "-"}, {"\"a\" < \"b\"", "i"},
            {"(1 < 2) = true", "j"}, {"(1 < 2) and (2 < 3)", "k"}, {"(1 < 2) and (3 < 2)", "-"},
            {"(2 < 1) or (2 < 3)", "l"}, {"(2 < 1) or (3 < 2)", "-"}, {"2 == 2", "m"}, {"2 == 3", "-"}};
        for (String[] c : comparisons) {
            lines.addAll(List.of("if " + c[0] + " then", "    say(\"" + c[1] + "\")", "endIf"));
        }
        // Expected results: 2 + 3 * 4 = 14 by precedence, (2 + 3) * 4 = 20, 7 / 2 = 3 as integer
        // division, 7 % 3 = 1 and 2 - 5 = -3.
        lines.addAll(List.of("say(2 + 3 * 4)", "say((2 + 3) * 4)", "say(7 / 2)", "say(7 % 3)", "say(2 - 5)",
                "finish"));
        assertEquals(List.of("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "14", "20", "3", "1",
                "-3"), run(lines.toArray(new String[0])));
    }

    @Test
    void aConcatIsAssignedAndAQueueRemovesByIndex() throws Exception {
        // concat leaves t as "ab", so abcd is said both times. remove(0) takes out x, pushed
        // first, leaving only y: length 1, and pop gives y.
        assertEquals(List.of("abcd", "abcd", "1", "y"), run(
                "t = \"ab\"", "u = t.concat(\"cd\")", "say(u)", "say(t.concat(\"cd\"))",
                "initialize q as PriorityQueue", "call q.push(\"x\", 5)", "call q.push(\"y\", 9)",
                "call q.remove(0)", "say(q.length())", "say(q.pop())", "finish"));
    }

    @Test
    void aReturnInsideAnIfOrAForEachLeavesTheFunction() throws Exception {
        // fact(4) = 4 * 3 * 2 * 1 = 24 through the return inside the if. has returns true from
        // inside forEach on finding 4, and reaches return false for 5.
        assertEquals(List.of("24", "true", "false"), run(
                "initialize xs as List", "call xs.add(3)", "call xs.add(4)",
                "r = fact(4)", "say(r)", "f = has(xs, 4)", "say(f)", "f = has(xs, 5)", "say(f)", "finish",
                "function fact(Integer k)", "    if k lte 1 then", "        return 1", "    endIf",
                "    m = k - 1", "    p = fact(m)", "    return k * p", "endFunction",
                "function has(List l, Integer v)", "    forEach e in l", "        if e = v then",
                "            return true", "        endIf", "    next", "    return false", "endFunction"));
    }

    @Test
    void aCallBindsItsParametersAndRestoresTheirNames() throws Exception {
        view = Gui.open(Gui.program(dir, "input = Integer n", "r = twice(n)", "say(r)", "say(n)", "finish",
                "function twice(Integer k)", "    d = k + k", "    return d", "endFunction"));
        Gui.type(view, "txtn", "5");
        // One step from r = twice(n) enters the function body.
        Gui.step(view);
        // Inside the call the state holds the parameter under its formal name only.
        assertEquals(List.of("k"), Gui.shown(view, 1));
        Gui.messages.clear();
        for (int i = 0; i < 20 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        // 10 comes from 5 + 5, and n is still 5 after the call.
        assertEquals(List.of("10", "5", "Execution finished."), Gui.messages);
        assertEquals("n", view.getState().getStateVariable("n").getName());
        assertTrue(Gui.shown(view, 1).containsAll(List.of("n", "r")));
    }

    @Test
    void aStepOverFunctionRunsItsNestedCallsWithinTheSameStep() throws Exception {
        view = Gui.open(Gui.program(dir, "r = outer(1)", "say(r)", "finish",
                "function outer(Integer a)", "    b = inner(a)", "    return b", "endFunction",
                "function inner(Integer c)", "    d = c + 1", "    return d", "endFunction"));
        // myController is private, so reflection reaches the DynamicController to set its
        // step-over list directly.
        Field controller = View.class.getDeclaredField("myController");
        controller.setAccessible(true);
        ((DynamicController) controller.get(view)).setStepOverFunctions(new ArrayList<>(List.of("inner")));
        Gui.step(view);
        // With inner stepped over, the first step enters outer at index 4, b = inner(a).
        assertEquals(4, Gui.selectedLine(view));
        Gui.step(view);
        // inner ran within the step: outer is on its return.
        assertEquals(5, Gui.selectedLine(view));

        Gui.open(view, Gui.program(dir, "r = outer(1)", "say(r)", "finish",
                "function outer(Integer a)", "    b = inner(a)", "    return b", "endFunction",
                "function inner(Integer c)", "    d = c + 1", "    return d", "endFunction"));
        ((DynamicController) controller.get(view)).setStepOverFunctions(new ArrayList<>(List.of("outer")));
        Gui.messages.clear();
        Gui.step(view);
        // With outer stepped over, one step runs the whole call and lands on index 1, say(r). The
        // next step says 1 + 1 = 2.
        assertEquals(1, Gui.selectedLine(view));
        Gui.step(view);
        assertEquals(List.of("2"), Gui.messages);
    }
}
