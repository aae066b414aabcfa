/*
 * Represents a graph value in the interpreter's shared object memory: it holds pointers to two
 * List primitives, one of vertex pointers and one of edge pointers, and exposes graph operations
 * to interpreted code through execute, which matches method names without regard to case.
 * Vertices, edges and their helper values are all allocated through PrimitiveFactory.create, so
 * each add appends new entries to the shared memory list. Edges point to their two endpoints,
 * their weight and back to this graph, and vertices keep lists of their edges. Lookups go by
 * vertex name or by edge endpoints. deepCopy walks this web of pointers with an address map, and
 * the edit and read-only components hand this graph's memory pointer to GraphInput for drawing.
 */
package renteno;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrimitiveGraph extends Primitive {
    private String name;
    /**
     * Pointer to a List primitive whose elements point to PrimitiveVertex objects; getVertex and
     * addVertex read and extend it.
     */
    private PrimitivePointer vertices;
    /**
     * Pointer to a List primitive of PrimitiveEdge pointers; d and deleteVertex scan it in list
     * order.
     */
    private PrimitivePointer edges;

    public static String pseudocodeTypeName() {
        return "Graph";
    }

    @Override
    public String getType() {
        return pseudocodeTypeName();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    /**
     * Shallow copy: the new graph receives the same vertex and edge list pointers, so changes made
     * through either graph are seen by both.
     */
    public Primitive copy() throws RenteNoException {
        PrimitiveGraph i = new PrimitiveGraph(this.getName(), this.getVertices(), this.getEdges());
        return i;
    }

    /**
     * Maps source memory addresses to copy addresses, so an object reached twice, for example
     * through a vertex's edge and again through the graph's edge list, is copied only once.
     */
    @Override
    public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        PrimitivePointer p = this.getPointer();
        //don't copy again if copy already exists.
        if (alreadyCopiedAddresses.containsKey(p.getAddress())) {
            // Edges point back to their graph, so copying the edge list reaches this graph again;
            // this returns the copy already in progress instead of recursing.
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }
        //If not already copied, then create a new pointer and copy it.
        PrimitivePointer pp = null;
        // Keeps the concrete type, so a directed graph copies as a directed graph rather than as a
        // plain Graph.
        if (this instanceof PrimitiveDirectedGraph) {
            // create runs the no-argument constructor, which also allocates three fresh List
            // primitives in memory; the vertex and edge fields are overwritten below.
            pp = PrimitiveFactory.create(PrimitiveDirectedGraph.pseudocodeTypeName(), this.name);
        } else {
            pp = PrimitiveFactory.create(pseudocodeTypeName(), this.name);
        }
        //put the address of the new pointer in the already copied address list.
        alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());

        PrimitiveGraph i = (PrimitiveGraph) pp.dereference();
        i.setName(this.name);
        i.setVertices(this.vertices.deepCopy(alreadyCopiedAddresses));
        i.setEdges(this.edges.deepCopy(alreadyCopiedAddresses));
        //set defined properties such as __width etc.
        super.deepCopyDefinedProperties(i, alreadyCopiedAddresses);
        return i;
    }

    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException {
        // Only the type is checked here: any Graph argument counts as equal, and any other type
        // stores a message in DynamicController.errorMessage and yields false.
        if (!(p instanceof PrimitiveGraph)) {
            DynamicController.errorMessage = "Expecting Graph, but found " + p.getType();
            return false;
        }
        return true;
    }

    /**
     * Assigns the other graph's name and the same vertex and edge pointers; nothing is copied, and
     * a non-graph argument raises RenteNoException.
     */
    public void set(Primitive other) throws RenteNoException {
        if (other instanceof PrimitiveGraph) {
            PrimitiveGraph o = (PrimitiveGraph) other;
            this.setName(o.getName());
            this.setVertices(o.getVertices());
            this.setEdges(o.getEdges());
        } else {
            throw new RenteNoException("Invalid assignment.");
        }

    }

    public PrimitiveGraph() {
        this.setName("");

        // Each create appends a new List primitive to shared memory, so building one graph adds
        // four memory entries: the graph itself plus these three lists.
        PrimitivePointer vertices = PrimitiveFactory.create("List", "vertices");
        PrimitivePointer edges = PrimitiveFactory.create("List", "edges");
        PrimitivePointer displayProperties = PrimitiveFactory.create("List", "displayProperties");

        // Registers the lists as named properties through the inherited set(String, pointer),
        // separate from set(Primitive) above, and then also keeps direct references in the fields.
        this.set("vertices", vertices);
        this.set("edges", edges);
        this.set("displayProperties", displayProperties);


        this.vertices = vertices;
        this.edges = edges;

    }

    /**
     * Sets only the name; vertices and edges stay null, so any method that dereferences them needs
     * setVertices and setEdges first.
     */
    public PrimitiveGraph(String name) {
        this.setName(name);

    }

    /**
     * After the fields take the given pointers, each element of this graph's vertex and edge lists
     * gets, by index, the name of the matching element of the given lists.
     */
    public PrimitiveGraph(String name, PrimitivePointer vertices, PrimitivePointer edges) throws RenteNoException {
        this.setName(name);
        this.setVertices(vertices);
        this.setEdges(edges);
        int i = 0;
        for (PrimitivePointer v : ((PrimitiveList) vertices.dereference()).getList()) {
            ((PrimitiveList) this.vertices.dereference()).get(i).dereference().setName(v.dereference().getName());
            i++;
        }
        i = 0;
        for (PrimitivePointer v : ((PrimitiveList) edges.dereference()).getList()) {
            ((PrimitiveList) this.edges.dereference()).get(i).dereference().setName(v.dereference().getName());
            i++;
        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public PrimitivePointer getVertices() {
        return vertices;
    }

    public void setVertices(PrimitivePointer vertices) {
        this.vertices = vertices;
    }

    public PrimitivePointer getEdges() {
        return edges;
    }

    public void setEdges(PrimitivePointer edges) {
        this.edges = edges;
    }

    @Override
    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) {


    }

    @Override
    public String getEditComponentWrapperName() {
        return "pnl" + this.getName();
    }

    public String getEditComponentName() {
        return "txt" + this.getName();
    }

    @Override
    public JComponent getEditComponent() {
        // The wrapper is named so that the component can later be found through
        // getEditComponentWrapperName.
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        try {
            // Defaults to 300 by 300; the __width and __height defined properties, which must hold
            // Integer primitives, override each one separately.
            int width = 300;
            int height = 300;
            if (this.getDefinedProperties().containsKey("__width")) {
                PrimitivePointer pWidth = this.get("__width");
                PrimitiveInteger w = (PrimitiveInteger) pWidth.dereference();
                width = w.getValue();
            }
            if (this.getDefinedProperties().containsKey("__height")) {
                PrimitivePointer pHeight = this.get("__height");
                PrimitiveInteger h = (PrimitiveInteger) pHeight.dereference();
                height = h.getValue();
            }

            // getPointer finds this graph by an identity scan of memory; if it is absent, the
            // exception is printed and the wrapper is returned empty.
            JPanel graph = new GraphInput(PrimitiveFactory.getPointer(this),width,height,false);
            wrapper.add(graph);
            wrapper.setPreferredSize(graph.getPreferredSize());
        }  catch (RenteNoException ex){
            ex.printStackTrace();
        }



        return wrapper;
    }

    @Override
    public JComponent getReadOnlyComponent() {
        JPanel wrapper = new JPanel();
        try {
            int width = 300;
            int height = 300;
            if (this.getDefinedProperties().containsKey("__width")) {
                PrimitivePointer pWidth = this.get("__width");
                PrimitiveInteger w = (PrimitiveInteger) pWidth.dereference();
                width = w.getValue();
            }
            if (this.getDefinedProperties().containsKey("__height")) {
                PrimitivePointer pHeight = this.get("__height");
                PrimitiveInteger h = (PrimitiveInteger) pHeight.dereference();
                height = h.getValue();
            }
            // Same sizing as the edit component; the only difference passed to GraphInput is true
            // as its last argument, and this wrapper is not named.
            JPanel graph = new GraphInput(PrimitiveFactory.getPointer(this),width,height,true);
            wrapper.add(graph);
            wrapper.setPreferredSize(graph.getPreferredSize());
        }  catch (RenteNoException ex){
            ex.printStackTrace();
        }

        return wrapper;
    }

    public PrimitivePointer getVertex(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            // The single argument must be a String primitive; any other type raises
            // ClassCastException.
            PrimitiveString vertexName = (PrimitiveString) arguments.get(0).dereference();
            return this.getVertex(vertexName);
        }
        throw new RenteNoException("Invalid number of arguments.");
    }

    /**
     * Linear scan that returns the first vertex whose name matches ignoring case, so "a" finds a
     * vertex named "A"; returns null when nothing matches.
     */
    public PrimitivePointer getVertex(String name) {
        for (PrimitivePointer p : ((PrimitiveList) vertices.dereference()).getList()) {
            PrimitiveVertex v = (PrimitiveVertex) p.dereference();
            if (v.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public PrimitivePointer getVertex(PrimitiveString name) {
        return this.getVertex(name.getValue());
    }

    /**
     * adds a new vertex to the graph being acted upon.
     * There is no check at this point to check if there is already a vertex with the same name.
     * Check prior to calling this method to make sure there is no coincident
     * name.
     *
     * @param name the name of the new vertex
     * @param x    top left x coordinate.
     * @param y    top left y coordinate
     */
    public void addVertex(PrimitivePointer name, PrimitivePointer x, PrimitivePointer y) throws RenteNoException {
        String n = ((PrimitiveString) name.dereference()).getValue();
        // The vertex takes the given name, and its value is a new String primitive holding the
        // same text.
        PrimitivePointer v = PrimitiveFactory.create(PrimitiveVertex.pseudocodeTypeName(), n);
        PrimitivePointer value = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "value");
        PrimitivePointer originalName = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "originalName");
        ((PrimitiveString) value.dereference()).setValue(n);
        ((PrimitiveString) originalName.dereference()).setValue(n);
        ((PrimitiveVertex) v.dereference()).setX(x);
        ((PrimitiveVertex) v.dereference()).setY(y);
        ((PrimitiveVertex) v.dereference()).setValue(value);
        this.addVertex(v);
    }

    public void addVertex(PrimitivePointer v) {
        // The vertex name is copied onto the pointer stored in the list, so the list entry carries
        // the vertex name.
        String name = ((PrimitiveVertex) v.dereference()).getName();
        ((PrimitiveList) vertices.dereference()).add(v);
        v.setName(name);

    }

    public PrimitivePointer deleteVertex(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer v = arguments.get(0);
            return this.deleteVertex(v);
        }
        throw new RenteNoException("Invalid number of arguments.");
    }

    /**
     * Removes the vertex pointer from the vertex list, then removes from the edge list every edge
     * that has v as an endpoint, also taking each such edge off the other endpoint's edge list.
     */
    public PrimitivePointer deleteVertex(PrimitivePointer v) throws RenteNoException {
        ((PrimitiveList) vertices.dereference()).remove(v);
        PrimitiveVertex vertex = (PrimitiveVertex) v.dereference();
        PrimitiveList edgeList = (PrimitiveList) this.edges.dereference();
        ArrayList<PrimitivePointer> edges = edgeList.getList();
        for (int i = 0; i < edges.size(); i++) {
            PrimitivePointer e = edges.get(i);
            PrimitiveEdge edge = (PrimitiveEdge) e.dereference();
            PrimitiveBoolean hasEndPoint = (PrimitiveBoolean) edge.hasEndPoint(v).dereference();
            if (hasEndPoint.getValue()) {
                PrimitivePointer pov = edge.findOtherVertex(vertex);
                PrimitiveVertex otherV = (PrimitiveVertex) pov.dereference();
                ((PrimitiveList) otherV.getEdges().dereference()).remove(e);
                edges.remove(i);
                // Stepping i back after a removal keeps the next edge from being skipped: with
                // edges [a, b, c] where a and b touch v, removing a at i=0 shifts b to index 0,
                // which is checked next.
                i--;
            }
        }

        // Returns a newly allocated Null primitive, which adds one more entry to memory.
        return PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(),"null");
    }

    @Override
    public Object execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // Method names are compared ignoring case; equals and notEqual return a Boolean, assign
        // and the add methods return null, and unknown names raise RenteNoException.
        if (methodName.equalsIgnoreCase("equals")) {
            return this.equals(arguments);
        }
        if (methodName.equalsIgnoreCase("notEqual")) {
            return !this.equals(arguments);
        }
        if (methodName.equalsIgnoreCase("assign")) {
            this.assign(arguments);
            return null;
        }
        if (methodName.equalsIgnoreCase("addVertex")) {
            this.addVertex(arguments);
            return null;
        }
        if (methodName.equalsIgnoreCase("addEdge")) {
            this.addEdge(arguments);
            return null;
        }

        if (methodName.equalsIgnoreCase("getVertex")) {
            return getVertex(arguments);
        }
        // Returns the weight pointer of the edge joining the two given vertices.
        if (methodName.equalsIgnoreCase("d")) {
            return d(arguments);
        }


        if (methodName.equalsIgnoreCase("deleteVertex")) {
            return this.deleteVertex(arguments);
        }
        throw new RenteNoException("Invalid method name:'" + methodName + "' on object '" + this.getName() + "'.");
    }

    public int compareTo(Object o) throws RenteNoException {
        if (o instanceof PrimitiveGraph) {
            PrimitiveGraph i = (PrimitiveGraph) o;
            return this.compareTo(i);
        }
        throw new RenteNoException("Invalid comparison");
    }

    @Override
    public int compareTo(Primitive p) throws RenteNoException {
        // The cast to Object selects the overload that checks the type and then compares by name.
        return this.compareTo((Object) p);
    }

    public boolean equals(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveGraph i = (PrimitiveGraph) arguments.get(0).dereference();
            return this.equals(i);

        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public boolean equals(PrimitiveGraph i) {
        // Equality here means only that the names match; vertices and edges are not compared.
        return this.compareTo(i) == 0;
    }

    public int compareTo(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveGraph i = (PrimitiveGraph) arguments.get(0).dereference();
            return this.compareTo(i);

        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public int compareTo(PrimitiveGraph i) {
        String otherName = i.getName();
        // Orders graphs by the String ordering of their names.
        return this.name.compareTo(otherName);

    }

    public void assign(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveGraph i = (PrimitiveGraph) arguments.get(0).dereference();
            this.assign(i);
            return;
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * Like set, this shares the other graph's vertex and edge lists instead of copying them.
     */
    public void assign(PrimitiveGraph i) {
        String otherName = i.getName();
        PrimitivePointer vertices = i.getVertices();
        PrimitivePointer edges = i.getEdges();
        this.setName(otherName);
        this.setVertices(vertices);
        this.setEdges(edges);
    }

    public void addVertex(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // With three arguments the order is reversed: the vertex name comes last and the y pointer
        // first, so arguments (y, x, name) map to addVertex(name, x, y).
        if (arguments.size() == 3) {
            PrimitivePointer name = arguments.get(2);
            PrimitivePointer x = arguments.get(1);
            PrimitivePointer y = arguments.get(0);
            this.addVertex(name, x, y);
            return;
        } else if (arguments.size() == 1) {
            PrimitivePointer v = arguments.get(0);
            this.addVertex(v);
            return;

        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public void addEdge(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 2) {
            // Both names must be String primitives; each is resolved through getVertex, which
            // yields null when no vertex has that name.
            PrimitiveString secondName = (PrimitiveString) arguments.get(1).dereference();
            PrimitiveString firstName = (PrimitiveString) arguments.get(0).dereference();
            this.addEdge(firstName, secondName);
            return;
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public void addEdge(PrimitiveString firstName, PrimitiveString secondName) {
        PrimitivePointer first = this.getVertex(firstName);
        PrimitivePointer second = this.getVertex(secondName);
        addEdge(first, second);
    }

    public void addEdge(PrimitivePointer first, PrimitivePointer second) {
        // The edge weight is whatever the first vertex's distance to the second returns.
        PrimitivePointer distance = ((PrimitiveVertex) first.dereference()).distance(second);
        this.addEdge(first, second, distance);
    }

    public void addEdge(PrimitivePointer first, PrimitivePointer second, PrimitivePointer distance) {
        // The edge is created with an empty name.
        PrimitivePointer eP = PrimitiveFactory.create("Edge", "");
        PrimitiveEdge e = (PrimitiveEdge) eP.dereference();
        e.setFirst(first);
        e.setSecond(second);
        e.setWeight(distance);
        try {
            // The edge records this graph's pointer; if that lookup fails, the exception is
            // printed and the edge is still added without it.
            e.setG(this.getPointer());
        } catch (RenteNoException ex) {
            ex.printStackTrace();
        }
        ((PrimitiveList) this.edges.dereference()).add(eP);
        ((PrimitiveVertex) first.dereference()).addEdge(eP);
        // A directed graph lists the edge only under its first vertex; an undirected graph lists
        // it under both endpoints.
        if(!(this instanceof PrimitiveDirectedGraph)){
            //if the graph is not directed, then we will add the edge to the second vertex too.
            ((PrimitiveVertex) second.dereference()).addEdge(eP);
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public PrimitivePointer d(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 2) {
            PrimitivePointer v1 = arguments.get(0);
            PrimitivePointer v2 = arguments.get(1);
            return this.d(v1, v2);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * Returns the weight of the first edge in list order whose endpoints are v1 and v2, or null
     * when no such edge exists.
     */
    public PrimitivePointer d(PrimitivePointer v1, PrimitivePointer v2) {
        for (PrimitivePointer p : ((PrimitiveList) edges.dereference()).getList()) {
            PrimitiveEdge e = (PrimitiveEdge) p.dereference();
            if (((PrimitiveBoolean) e.hasEndPoints(v1, v2).dereference()).getValue()) {
                return e.getWeight();
            }
        }
        return null;
    }
}
