package renteno;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Draws a graph: every edge, then every vertex in the colour of its
 * combination of defined properties.
 */
public class GraphPanel extends JPanel {
    
    /**
     * Each combination of defined properties seen so far, with its colour, so
     * that vertices holding equal values share a colour from one render to the
     * next. View.analyze starts every run with a new map.
     */
    public static HashMap<HashMap<String, Primitive>, Color> combinations = new HashMap<>();
    
    /**
     * Dark enough for the white vertex labels.
     */
    private static final Color[] palette = {
        new Color(0, 0, 160), new Color(170, 0, 0), new Color(110, 0, 140),
        new Color(140, 70, 0), new Color(0, 100, 100), new Color(80, 80, 80)
    };
    
    private PrimitivePointer graph;
    
    /**
     * Drawn highlighted.
     */
    PrimitiveVertex selectedVertex;
    
    public GraphPanel(PrimitivePointer graph) {
        this.graph = graph;
        setBackground(Color.WHITE);
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        PrimitiveGraph pg = (PrimitiveGraph) graph.dereference();
        for (PrimitivePointer e : ((PrimitiveList) pg.getEdges().dereference()).getList()) {
            ((PrimitiveEdge) e.dereference()).draw(g);
        }
        for (PrimitivePointer v : ((PrimitiveList) pg.getVertices().dereference()).getList()) {
            PrimitiveVertex vertex = (PrimitiveVertex) v.dereference();
            vertex.setC(getCombinationColor(vertex));
            vertex.draw(g, selectedVertex);
        }
    }
    
    /**
     * A vertex matches a combination when it defines the same properties with
     * equal values; a new combination takes the next colour of the palette.
     */
    private static Color getCombinationColor(PrimitiveVertex vertex) {
        for (HashMap<String, Primitive> combination : combinations.keySet()) {
            if (combination.keySet().equals(vertex.getDefinedProperties().keySet())
                    && vertex.hasDefinedPrimitives(combination)) {
                return combinations.get(combination);
            }
        }
        HashMap<String, Primitive> combination = new HashMap<>();
        for (String name : vertex.getDefinedProperties().keySet()) {
            combination.put(name, vertex.getDefinedProperties().get(name).dereference());
        }
        Color c = palette[combinations.size() % palette.length];
        combinations.put(combination, c);
        return c;
    }
}
