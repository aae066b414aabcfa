/*
 * Builds the main frame around one View and wires each menu item to a View method. The exception
 * is Lexical Analysis, which opens a separate frame holding a new AnalyzerPanel. main creates and
 * shows the frame on the Swing event thread.
 */
package renteno;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import lex.AnalyzerPanel;

/**
 * The application window: a View with the File, Options and Tools menus.
 */
public class RenteNo extends JFrame {
    
    private View view;
    
    public RenteNo() {
        super("RenteNo");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        view = new View();
        setContentPane(view);
        
        JMenu mnuFile = new JMenu("File");
        // Menu and item order set their indices. AnalyzerPanelTest reaches Lexical Analysis as
        // menu 2, item 0, so reordering or inserting menus breaks it.
        addItem(mnuFile, "Open…", () -> view.openFile());
        addItem(mnuFile, "Save Input", () -> view.saveInput());
        addItem(mnuFile, "Load Input", () -> view.loadInput());
        JMenu mnuOptions = new JMenu("Options");
        addItem(mnuOptions, "Step Into Functions…", () -> view.chooseStepIntoFunctions());
        addItem(mnuOptions, "Display Variables…", () -> view.chooseDisplayedVariables());
        JMenu mnuTools = new JMenu("Tools");
        addItem(mnuTools, "Lexical Analysis…", () -> showLexicalAnalysis());
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(mnuFile);
        menuBar.add(mnuOptions);
        menuBar.add(mnuTools);
        setJMenuBar(menuBar);
        
        setSize(800, 600);
        setLocationRelativeTo(null);
    }
    
    /**
     * Adapts a Runnable to an ActionListener and drops the ActionEvent, so each item is one
     * lambda.
     */
    private static void addItem(JMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }
    
    private void showLexicalAnalysis() {
        // A new frame is made on each use. It keeps JFrame's default hide-on-close, so closing it
        // leaves the application running.
        JFrame frame = new JFrame("Lexical Analysis");
        frame.setContentPane(new AnalyzerPanel());
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setVisible(true);
    }
    
    public static void main(String[] args) {
        // Swing components are created on the event dispatch thread, hence invokeLater.
        SwingUtilities.invokeLater(() -> new RenteNo().setVisible(true));
    }
}
