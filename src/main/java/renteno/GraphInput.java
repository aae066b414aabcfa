package renteno;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Shows a graph in a GraphPanel. Unless read-only, it edits the graph in
 * place: a click on empty space adds a vertex, a click on a vertex selects
 * it, and a click on a second vertex joins the two by an edge.
 */
public class GraphInput extends JPanel {
    
    /**
     * The number of vertex names handed out, which gives the next one: A, B,
     * C, …
     */
    private static int namesGiven = 0;
    
    public static void resetNames() {
        namesGiven = 0;
    }
    
    private static String nextName() {
        int n = namesGiven++;
        return String.valueOf((char) ('A' + n % 26)) + (n < 26 ? "" : String.valueOf(n / 26));
    }
    
    private PrimitivePointer graph;
    private GraphPanel pnlGraph;
    
    public GraphInput(PrimitivePointer graph, int width, int height, boolean readOnly) {
        this.graph = graph;
        pnlGraph = new GraphPanel(graph);
        pnlGraph.setPreferredSize(new Dimension(width, height));
        add(pnlGraph);
        if (!readOnly) {
            pnlGraph.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    try {
                        graphClicked(evt.getX(), evt.getY());
                    } catch (RenteNoException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    private void graphClicked(int x, int y) throws RenteNoException {
        PrimitiveGraph g = (PrimitiveGraph) graph.dereference();
        PrimitivePointer clicked = null;
        for (PrimitivePointer v : ((PrimitiveList) g.getVertices().dereference()).getList()) {
            if (((PrimitiveVertex) v.dereference()).contains(x, y)) {
                clicked = v;
            }
        }
        
        if (clicked == null) {
            PrimitivePointer name = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "name");
            ((PrimitiveString) name.dereference()).setValue(nextName());
            g.addVertex(name, PrimitiveInteger.getConstant(x), PrimitiveInteger.getConstant(y));
        } else if (pnlGraph.selectedVertex == null) {
            pnlGraph.selectedVertex = (PrimitiveVertex) clicked.dereference();
        } else {
            if (pnlGraph.selectedVertex != clicked.dereference()) {
                g.addEdge(pnlGraph.selectedVertex.getPointer(), clicked);
            }
            pnlGraph.selectedVertex = null;
        }
        pnlGraph.repaint();
    }
}
