package renteno;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's own window from tests. A watcher thread reads and closes every message
 * dialog, so the modal JOptionPanes of the program never block a test.
 */
public final class Gui {

    public interface Action {
        void run() throws Exception;
    }

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /** The file that the next file chooser is answered with. */
    static volatile File chooserAnswer;

    static {
        Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<>());
        Thread watcher = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && handled.add(w)) {
                        JOptionPane pane = find(w, JOptionPane.class, null);
                        JFileChooser chooser = find(w, JFileChooser.class, null);
                        if (pane != null) {
                            messages.add(String.valueOf(pane.getMessage()));
                            SwingUtilities.invokeLater(w::dispose);
                        } else if (chooser != null && chooserAnswer != null) {
                            File answer = chooserAnswer;
                            chooserAnswer = null;
                            SwingUtilities.invokeLater(() -> {
                                chooser.setSelectedFile(answer);
                                chooser.approveSelection();
                            });
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    private Gui() {
    }

    /** Runs the action on the event thread and waits for it, dialogs included. */
    public static void edt(Action action) throws Exception {
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    action.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        }
    }

    /** A View in a shown frame, with the program at path opened through File › Open…. */
    static View open(Object path) throws Exception {
        View[] view = new View[1];
        edt(() -> {
            view[0] = new View();
            JFrame frame = new JFrame();
            frame.setContentPane(view[0]);
            frame.setSize(900, 700);
            frame.setVisible(true);
        });
        open(view[0], path);
        return view[0];
    }

    static void open(View view, Object path) throws Exception {
        messages.clear();
        chooserAnswer = new File(path.toString());
        edt(view::openFile);
    }

    static Path program(Path dir, String... lines) throws Exception {
        return Files.write(dir.resolve("program.txt"), List.of(lines));
    }

    static void type(Component root, String name, String text) throws Exception {
        edt(() -> ((JTextComponent) View.getComponent(root, name)).setText(text));
    }

    /** Step and Initialize listen to mouse clicks only. */
    public static void click(Component c) throws Exception {
        edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    static void step(View view) throws Exception {
        click(button(view, "Step"));
    }

    public static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, text);
    }

    /** The titles of the variables shown in tab 0 (Input), 1 (State) or 2 (Ask), nested ones too. */
    static List<String> shown(View view, int tab) {
        List<String> titles = new ArrayList<>();
        JScrollPane pane = (JScrollPane) find(view, JTabbedPane.class, null).getComponentAt(tab);
        for (Component c : ((Container) pane.getViewport().getView()).getComponents()) {
            collectTitles(c, titles);
        }
        return titles;
    }

    private static void collectTitles(Component c, List<String> titles) {
        if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder) {
            titles.add(((TitledBorder) ((JComponent) c).getBorder()).getTitle());
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collectTitles(child, titles);
            }
        }
    }

    /** Dictionary Add Entry, then a String key and an Integer value typed into the new entry. */
    static void addEntry(View view, String key, String value) throws Exception {
        // Each Null's type picker rebuilds the editor, so the first picker left is the next one.
        edt(() -> button(view, "Add Entry").doClick());
        edt(() -> find(view, JComboBox.class, null).setSelectedItem("String"));
        edt(() -> find(view, JComboBox.class, null).setSelectedItem("Integer"));
        type(view, "txtkey", key);
        type(view, "txtvalue", value);
    }

    static int selectedLine(View view) {
        return find(view, JList.class, null).getSelectedIndex();
    }

    /** Waits until the watcher has read a message that contains text. */
    public static void awaitMessage(String text) throws Exception {
        for (int i = 0; i < 200 && messages.stream().noneMatch(m -> m.contains(text)); i++) {
            Thread.sleep(20);
        }
        if (messages.stream().noneMatch(m -> m.contains(text))) {
            throw new AssertionError("no message with '" + text + "' in " + messages);
        }
    }

    /** The first component of the type, depth first, whose button text is text when one is given. */
    public static <T> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> List<T> findAll(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(findAll(child, type));
            }
        }
        return found;
    }

    public static <T extends Window> T window(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
