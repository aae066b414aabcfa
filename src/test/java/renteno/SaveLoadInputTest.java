/*
 * Checks that inputs written by saveInput survive a reset by Initialize and can be loaded into a
 * second window, which then runs Euclid.txt to the same result. The saved inputs live in a file
 * named "state" in the working directory, which is removed before the first load and again after
 * each test.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class SaveLoadInputTest {

    @AfterEach
    void deleteSavedInput() {
        // Removing the file keeps a later test from loading these inputs.
        new File("state").delete();
    }

    private static String text(View view, String name) {
        return ((JTextComponent) View.getComponent(view, name)).getText();
    }

    @Test
    void savedInputsComeBackAfterInitializeAndInANewWindow() throws Exception {
        View view = Gui.open("input/Euclid.txt");
        Gui.type(view, "txta", "12");
        Gui.type(view, "txtb", "18");
        // With no saved file, Load Input changes nothing.
        new File("state").delete();
        Gui.edt(view::loadInput);
        assertEquals("12", text(view, "txta"));
        Gui.edt(view::saveInput);

        Gui.click(Gui.button(view, "Initialize"));
        // Initialize resets the field to 0, so the reload below has values to restore.
        assertEquals("0", text(view, "txta"));
        Gui.edt(view::loadInput);
        assertEquals("12", text(view, "txta"));
        assertEquals("18", text(view, "txtb"));

        View restarted = Gui.open("input/Euclid.txt");
        Gui.edt(restarted::loadInput);
        assertEquals("12", text(restarted, "txta"));
        assertEquals("18", text(restarted, "txtb"));
        Gui.messages.clear();
        for (int i = 0; i < 100 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(restarted);
            // After the second step, t is expected among the values Gui.shown reports for index 1.
            if (i == 1) {
                assertTrue(Gui.shown(restarted, 1).contains("t"), Gui.shown(restarted, 1).toString());
            }
        }
        assertTrue(Gui.messages.contains("6"), Gui.messages.toString());
    }
}
