/*
 * Draws Graph inputs by clicking on a GraphPanel and checks the resulting vertices, edges and
 * colours. graphPanel finds the panel inside a tab, and clickAt sends a synthetic MOUSE_CLICKED at
 * a point. vertices reads g from the input state, and runToEnd steps up to 100 times until the
 * execution finished message. Tab 0 holds the input drawing and tab 1 the State drawing.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class GraphTest {

    @TempDir
    Path dir;

    private static GraphPanel graphPanel(View view, int tab) {
        // Takes the component of the given tab from the first JTabbedPane and returns the first
        // GraphPanel inside it.
        return Gui.find(Gui.find(view, JTabbedPane.class, null).getComponentAt(tab), GraphPanel.class, null);
    }

    private static void clickAt(GraphPanel panel, int x, int y) throws Exception {
        // Click count 1 and no popup trigger. It is dispatched on the event thread, so the panel
        // has handled it before the next check.
        Gui.edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
    }

    private static List<PrimitiveVertex> vertices(View view) {
        List<PrimitiveVertex> vertices = new ArrayList<>();
        PrimitiveGraph g = (PrimitiveGraph) view.getState().getInput("g").dereference();
        for (PrimitivePointer v : ((PrimitiveList) g.getVertices().dereference()).getList()) {
            vertices.add((PrimitiveVertex) v.dereference());
        }
        return vertices;
    }

    private static void runToEnd(View view) throws Exception {
        Gui.messages.clear();
        for (int i = 0; i < 100 && !Gui.messages.contains("Execution finished."); i++) {
            Gui.step(view);
        }
    }

    @Test
    void clicksDrawAGraphInputThatTheProgramCounts() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Graph g", "n = 0", "forEach v in g.vertices",
                "    n = n + 1", "next", "say(n)", "finish"));
        GraphPanel input = graphPanel(view, 0);
        clickAt(input, 50, 50);
        clickAt(input, 150, 50);
        clickAt(input, 100, 150);
        // These two clicks fall within a couple of pixels of A (50, 50) and B (150, 50). The test
        // expects them to add no vertex but one edge from A to B.
        clickAt(input, 51, 52);
        clickAt(input, 149, 49);
        List<PrimitiveVertex> vertices = vertices(view);
        assertEquals(List.of("A", "B", "C"), List.of(vertices.get(0).getName(), vertices.get(1).getName(),
                vertices.get(2).getName()));
        PrimitiveGraph g = (PrimitiveGraph) view.getState().getInput("g").dereference();
        List<PrimitivePointer> edges = ((PrimitiveList) g.getEdges().dereference()).getList();
        assertEquals(1, edges.size());
        PrimitiveEdge edge = (PrimitiveEdge) edges.get(0).dereference();
        // A weight of 100 equals the distance from (50, 50) to (150, 50).
        assertEquals(100, ((PrimitiveInteger) edge.getWeight().dereference()).getValue());
        assertEquals("B", ((PrimitiveVertex) edge.getSecond().dereference()).getName());

        runToEnd(view);
        assertTrue(Gui.messages.contains("3"), Gui.messages.toString());
        // The State tab draws g read-only: a click there adds nothing.
        GraphPanel state = graphPanel(view, 1);
        clickAt(state, 200, 200);
        assertEquals(3, vertices(view).size());
    }

    @Test
    void verticesWithEqualPropertiesShareAColour() throws Exception {
        View view = Gui.open(Gui.program(dir, "input = Graph g", "forEach v in g.vertices",
                "    if v.value = \"B\" then", "        v.visited = true", "    endIf", "next", "finish"));
        GraphPanel input = graphPanel(view, 0);
        clickAt(input, 50, 50);
        clickAt(input, 150, 50);
        clickAt(input, 100, 150);
        runToEnd(view);

        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // The State panel is painted into an off-screen 300 by 300 image so its pixels can be
        // compared with each vertex's colour.
        Gui.edt(() -> graphPanel(view, 1).paint(image.getGraphics()));
        List<PrimitiveVertex> vertices = vertices(view);
        Color a = vertices.get(0).getC();
        assertNotEquals(a, vertices.get(1).getC());
        assertEquals(a, vertices.get(2).getC());
        // The pixels 6 left of A's click point and of B's are expected to carry those vertices'
        // colours.
        assertEquals(a.getRGB(), image.getRGB(44, 50));
        assertEquals(vertices.get(1).getC().getRGB(), image.getRGB(144, 50));

        // A second paint must leave A's colour unchanged, so colours stay stable between repaints.
        Gui.edt(() -> graphPanel(view, 1).paint(image.getGraphics()));
        assertEquals(a, vertices(view).get(0).getC());
    }
}
