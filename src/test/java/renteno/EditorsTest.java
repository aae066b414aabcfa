/*
 * Checks the View's editors: how the pseudocode list renders lines as HTML, and how List, Boolean
 * and Dictionary inputs set in the Input tab reach the running program. The input tests fill the
 * editors and clear Gui.messages. They then step until the watcher has read "Execution finished."
 * and compare what was said.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class EditorsTest {

    @TempDir
    Path dir;

    @Test
    void pseudocodeLinesKeepTheirIndentAndComparisons() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Integer a", "if a < 3 then", "\tsay(\"<b> & c\")",
                "endIf", "finish"));
        @SuppressWarnings("unchecked")
        JList<Object> list = Gui.find(view, JList.class, null);
        // An array lets the lambda run on the event thread hand the rendered texts back to the
        // test thread.
        String[] html = new String[2];
        Gui.edt(() -> {
            for (int i = 0; i < 2; i++) {
                JLabel cell = (JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                        list.getModel().getElementAt(i + 1), i + 1, false, false);
                html[i] = cell.getText();
            }
        });
        assertEquals("<html>if a &lt; 3 then</html>", html[0]);
        // The leading tab becomes four &nbsp; and the <, > and & inside the string are escaped, so
        // the HTML label shows them literally.
        assertEquals("<html>&nbsp;&nbsp;&nbsp;&nbsp;say(\"&lt;b&gt; &amp; c\")</html>", html[1]);
    }

    @Test
    void listAddKeepsTypedNumbersAndHandsThemToTheProgram() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = List xs", "s = 0", "forEach x in xs", "    s = s + x",
                "next", "say(s)", "finish"));
        for (String number : List.of("4", "5")) {
            // Each round picks Integer, presses Add and types into the last text area, which is
            // the one Add just created.
            Gui.edt(() -> Gui.find(view, JComboBox.class, null).setSelectedItem("Integer"));
            Gui.edt(() -> Gui.button(view, "Add").doClick());
            List<JTextArea> fields = Gui.findAll(view, JTextArea.class);
            Gui.edt(() -> fields.get(fields.size() - 1).setText(number));
        }
        assertEquals(2, Gui.findAll(view, JTextArea.class).size());
        assertEquals("4", Gui.findAll(view, JTextArea.class).get(0).getText());

        Gui.messages.clear();
        // The 20-step bound makes a program that never finishes fail the assertion rather than run
        // until the timeout.
        for (int i = 0; i < 20 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        // 4 + 5 = 9, so the typed texts reached the program as numbers and not as text.
        assertTrue(Gui.messages.contains("9"), Gui.messages.toString());
    }

    @Test
    void aBooleanInputLeftAsItIsStaysFalse() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Boolean f", "say(f)", "finish"));
        Gui.messages.clear();
        for (int i = 0; i < 20 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        // No value is ever typed for f, yet say(f) is expected to print false.
        assertEquals(List.of("false", "Execution finished."), Gui.messages);
    }

    @Test
    void aDictionaryEntryAddedInTheInputTabReachesTheProgram() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Dictionary d", "say(d.get(\"k\"))", "finish"));
        Gui.addEntry(view, "k", "4");
        Gui.messages.clear();
        for (int i = 0; i < 20 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
        assertEquals(List.of("4", "Execution finished."), Gui.messages);
    }
}
