/*
 * Starts the application through its main method, then checks the resulting window's title, its
 * close behaviour, its menu entries in order, its tab titles and two of its buttons, and finally
 * disposes every frame so no window outlives the test.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class RenteNoTest {

    @Test
    void mainOpensTheWindowWithItsMenusAndTabs() throws Exception {
        RenteNo.main(new String[0]);
        // The empty task goes through Gui.edt before the window is looked up, so the lookup
        // happens only after that call returns.
        Gui.edt(() -> { });
        RenteNo frame = Gui.window(RenteNo.class);
        assertEquals("RenteNo", frame.getTitle());
        assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());

        List<String> menus = new ArrayList<>();
        JMenuBar bar = frame.getJMenuBar();
        // Each menu item is flattened to "Menu > Item" in bar order, so the single list comparison
        // below checks both the labels and their order.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                menus.add(bar.getMenu(i).getText() + " > " + bar.getMenu(i).getItem(j).getText());
            }
        }
        assertEquals(List.of("File > Open…", "File > Save Input", "File > Load Input",
                "Options > Step Into Functions…", "Options > Display Variables…",
                "Tools > Lexical Analysis…"), menus);

        JTabbedPane tabs = Gui.find(frame, JTabbedPane.class, null);
        assertEquals(List.of("Input", "State", "Ask"),
                List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
        assertNotNull(Gui.button(frame, "Initialize"));
        assertNotNull(Gui.button(frame, "Step"));
        Gui.edt(() -> {
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        });
    }
}
