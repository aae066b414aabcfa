/*
 * Drives the variable, function and property dialogs of a real View and checks what they change.
 * Each test opens a program through Gui and opens a dialog on the event thread. It waits for the
 * CheckBoxView or AddPropertyView window with Gui.window, sets its controls and presses OK or
 * Cancel. It then reads back tab titles, the selected line or the interpreter state. Every Swing
 * change goes through Gui.edt, so it has run on the event thread before the next assertion reads
 * the result.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class DialogsTest {

    @TempDir
    Path dir;

    /**
     * Uses the first checkbox, depth first, whose text equals option. If none matches, find
     * returns null and this throws NullPointerException. Callers wrap it in Gui.edt.
     */
    private static void setChecked(CheckBoxView cbv, String option, boolean checked) {
        Gui.find(cbv, JCheckBox.class, option).setSelected(checked);
    }

    @Test
    void displayVariablesHidesAndShowsStateVariables() throws Exception {
        View view = Gui.open("input/Euclid.txt");
        Gui.type(view, "txta", "12");
        Gui.type(view, "txtb", "18");
        Gui.step(view);
        Gui.step(view);
        // After two steps of Euclid with a = 12 and b = 18, tab 1 (State) is expected to show a, b
        // and t among its titled panels.
        assertTrue(Gui.shown(view, 1).containsAll(List.of("a", "b", "t")));

        Gui.edt(view::chooseDisplayedVariables);
        CheckBoxView cbv = Gui.window(CheckBoxView.class);
        assertEquals("Variables", cbv.getTitle());
        Gui.edt(() -> setChecked(cbv, "t", false));
        Gui.edt(() -> Gui.button(cbv, "OK").doClick());
        assertFalse(cbv.isDisplayable());
        assertFalse(Gui.shown(view, 1).contains("t"));
        assertTrue(Gui.shown(view, 1).containsAll(List.of("a", "b")));

        Gui.edt(view::chooseDisplayedVariables);
        CheckBoxView again = Gui.window(CheckBoxView.class);
        // On reopening, t is still unchecked, so the dialog starts from the hidden set chosen
        // earlier.
        assertFalse(Gui.find(again, JCheckBox.class, "t").isSelected());
        Gui.edt(() -> setChecked(again, "t", true));
        Gui.edt(() -> Gui.button(again, "OK").doClick());
        assertTrue(Gui.shown(view, 1).contains("t"));
    }

    @Test
    void anUncheckedFunctionRunsWithinOneStep() throws Exception {
        Path program = Gui.program(dir, "input = Integer n", "x = double(n)", "say(x)", "finish",
                "function double(Integer k)", "    y = k + k", "    return y", "endFunction");
        View view = Gui.open(program);
        Gui.type(view, "txtn", "5");
        // A checked function stops on each of its lines.
        Gui.step(view);
        // With double checked, one step is expected to land on index 5 (y = k + k), the first line
        // inside double.
        assertEquals(5, Gui.selectedLine(view));

        Gui.open(view, program);
        Gui.edt(view::chooseStepIntoFunctions);
        CheckBoxView cancelled = Gui.window(CheckBoxView.class);
        Gui.edt(() -> setChecked(cancelled, "double", false));
        // Cancel discards the unchecked box: the next opening still shows double checked.
        Gui.edt(() -> Gui.button(cancelled, "Cancel").doClick());
        assertFalse(cancelled.isDisplayable());

        Gui.edt(view::chooseStepIntoFunctions);
        CheckBoxView cbv = Gui.window(CheckBoxView.class);
        assertEquals("Functions", cbv.getTitle());
        assertTrue(Gui.find(cbv, JCheckBox.class, "double").isSelected());
        Gui.edt(() -> setChecked(cbv, "double", false));
        Gui.edt(() -> Gui.button(cbv, "OK").doClick());
        Gui.type(view, "txtn", "5");
        Gui.step(view);
        // With double unchecked, one step runs the whole call and moves to index 2 (say(x)), with
        // x already 5 + 5 = 10.
        assertEquals(2, Gui.selectedLine(view));
        assertEquals(10, ((PrimitiveInteger) view.getState().getStateVariable("x").dereference()).getValue());
    }

    @Test
    void addAPropertyAddsOneOfTheChosenTypeAndName() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Vertex v", "say(v)", "finish"));
        Gui.edt(() -> Gui.button(view, "Add a Property").doClick());
        AddPropertyView apv = Gui.window(AddPropertyView.class);
        Gui.edt(() -> {
            // With a null text, find returns the first combo box and the first text field in the
            // dialog, depth first.
            Gui.find(apv, JComboBox.class, null).setSelectedItem("Integer");
            Gui.find(apv, JTextField.class, null).setText("rank");
            Gui.button(apv, "OK").doClick();
        });
        assertFalse(apv.isDisplayable());
        PrimitivePointer rank = view.getState().getInput("v").dereference().getDefinedProperties().get("rank");
        assertEquals("Integer", rank.dereference().getType());
        assertTrue(Gui.shown(view, 0).contains("rank"));
    }
}
