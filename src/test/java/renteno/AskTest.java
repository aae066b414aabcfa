package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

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
        View view = Gui.open(Gui.program(dir, "input = Integer a", "ask: b = a + 1", "say(b)", "finish"));
        Gui.type(view, "txta", "4");
        Gui.step(view);
        Gui.awaitMessage("Please update the state correctly.");
        assertEquals(2, Gui.find(view, JTabbedPane.class, null).getSelectedIndex());
        assertTrue(Gui.shown(view, 2).contains("b"));

        Gui.edt(() -> Gui.find(view, JComboBox.class, null).setSelectedItem("Integer"));
        Gui.type(view, "txtb", b);
        Gui.messages.clear();
        Gui.step(view);
        return Gui.messages.get(0);
    }

    @Test
    void aNewVariableGetsATypeAndItsValueIsJudged() throws Exception {
        assertEquals("Good Job! Press step to continue.", answer("5"));
        assertEquals("Incorrect.  Error: \"b: Wrong integer value.  Expecting '5', but found '6'.\".  Press step to continue",
                answer("6"));
    }
}
