/*
 * Drives the Lexical Analysis tool through the main window's menu. The test locates the opened
 * AnalyzerPanel among the showing frames and points its two text fields at the Euclid sample and a
 * temporary token file. It then checks a successful parse's message and token lines, and the
 * message for a missing source file.
 */
package lex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import renteno.Gui;
import renteno.RenteNo;

@Timeout(60)
class AnalyzerPanelTest {

    @TempDir
    Path dir;

    @Test
    void toolsLexicalAnalysisParsesASourceFileAndReportsAMissingOne() throws Exception {
        RenteNo[] frame = new RenteNo[1];
        Gui.edt(() -> frame[0] = new RenteNo());
        // Menu 2, item 0 is Tools, Lexical Analysis, as RenteNo adds them; doClick fires its
        // listener.
        Gui.edt(() -> frame[0].getJMenuBar().getMenu(2).getItem(0).doClick());
        AnalyzerPanel panel = null;
        // The menu action keeps no reference to the new frame, so the test searches all windows;
        // the last showing match wins.
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getContentPane() instanceof AnalyzerPanel) {
                panel = (AnalyzerPanel) ((JFrame) w).getContentPane();
            }
        }
        JTextField source = null;
        JTextField tokens = null;
        for (java.awt.Component c : panel.getComponents()) {
            // The fields are told apart by their preset text: the one ending in Euclid.txt is the
            // source, and the other text field is taken as the token output path.
            if (c instanceof JTextField && ((JTextField) c).getText().endsWith("Euclid.txt")) {
                source = (JTextField) c;
            } else if (c instanceof JTextField) {
                tokens = (JTextField) c;
            }
        }
        Path tokenFile = dir.resolve("tokens.txt");
        // A relative path resolves against the working directory, so the test must run where
        // input/Euclid.txt exists.
        source.setText("input/Euclid.txt");
        tokens.setText(tokenFile.toString());

        Gui.messages.clear();
        Gui.click(Gui.button(panel, "Parse"));
        assertEquals(List.of("The file has been successfully parsed."), Gui.messages);
        List<String> lines = Files.readAllLines(tokenFile);
        // Each line is <lexical value, source value>. These five come from the sample's opening
        // "input = Integer a,".
        assertEquals(List.of("<input, input>", "<=, =>", "<variableName, Integer>", "<variableName, a>",
                "<,, ,>"), lines.subList(0, 5));
        assertTrue(lines.contains("<relationalOperator, !=>"));

        Gui.messages.clear();
        source.setText(dir.resolve("missing.txt").toString());
        Gui.click(Gui.button(panel, "Parse"));
        assertEquals(1, Gui.messages.size());
        // Only the prefix is checked, since the rest is the exception's own text.
        assertTrue(Gui.messages.get(0).startsWith("Encounterd an exception while parsing the file:\n"));
        Gui.edt(() -> {
            // Every frame is disposed so that later tests do not find these windows among the
            // showing ones.
            for (java.awt.Frame f : java.awt.Frame.getFrames()) {
                f.dispose();
            }
        });
    }
}
