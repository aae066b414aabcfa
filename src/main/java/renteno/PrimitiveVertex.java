/*
 * A graph vertex in the interpreter's object model. It keeps its value, color, x, y and edge list
 * as pointers into the factory's memory, plus a Java Color used only for painting. Scripts reach
 * it through get() for properties and execute() for methods. Vertices are compared by their value
 * string alone. contains() and draw() use the position and the single static radius for hit
 * testing and painting. copy() shares the existing pointers, while deepCopy() clones the whole
 * reachable graph through an address map.
 */
package renteno;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrimitiveVertex extends Primitive {
	public static String pseudocodeTypeName() { return "Vertex"; }
	public String getType() { return pseudocodeTypeName(); }
	/**
	 * Static, so one radius applies to every vertex. setRadius changes hit testing and painting
	 * for all of them at once.
	 */
	private static int radius = 10;

	private PrimitivePointer value;
	private String name;
	private PrimitivePointer color;
	/**
	 * Paint color used by paintOval. It is separate from the scripted color pointer, and no shown
	 * code keeps the two in step.
	 */
	private Color c;
	private PrimitivePointer x;
	private PrimitivePointer y;
	private PrimitivePointer edges;

	/**
	 * Shallow copy: the new vertex holds the same value, color, x, y and edges pointers. The
	 * constructor it goes through also calls setName on the shared edges and value pointers, and
	 * the Color field c is not carried over.
	 */
	public Primitive copy() throws RenteNoException {
		PrimitiveVertex v = new PrimitiveVertex(
				this.name,
				this.getValue(),
				this.getColor(),
				this.getX(),
				this.getY(),
				this.getEdges());
		v.setDefinedProperties(this.getDefinedPropertiesCopy());
		return v;
	}

	/**
	 * The source address is mapped to the new one before any field is copied. A cycle such as
	 * vertex, edge, this vertex then resolves through the map to the new vertex instead of
	 * recursing forever. The same Color object c is assigned rather than cloned.
	 */
	public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
		PrimitivePointer p = this.getPointer();
		if (alreadyCopiedAddresses.containsKey(p.getAddress())) {
			return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
		}
		PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), name);
		alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
		PrimitiveVertex v = (PrimitiveVertex)pp.dereference();
		v.setName(this.name);
		v.setValue(this.value.deepCopy(alreadyCopiedAddresses));
		v.setC(this.c);
		v.setColor(this.color.deepCopy(alreadyCopiedAddresses));
		v.setX(this.x.deepCopy(alreadyCopiedAddresses));
		v.setY(this.y.deepCopy(alreadyCopiedAddresses));
		v.setEdges(this.edges.deepCopy(alreadyCopiedAddresses));
		super.deepCopyDefinedProperties(v, alreadyCopiedAddresses);
		return v;
	}

	/**
	 * Only the value pointer and the defined properties are compared, so two vertices at different
	 * coordinates or with different edges can still be deep-equal. On a type mismatch the reason
	 * is stored in DynamicController.errorMessage before returning false.
	 */
	public boolean deepEquals(Primitive p) throws RenteNoException {
		if (!(p instanceof PrimitiveVertex)) {
			DynamicController.errorMessage = "Expecting Vertex, but found " + p.getType();
			return false;
		}
		PrimitiveVertex v = (PrimitiveVertex)p;
		if (!this.value.deepEquals(v.getValue())) {
			return false;
		}
		return super.deepEqualsDefinedProperties(p);
	}

	public void set(Primitive other) throws RenteNoException {
		throw new RenteNoException("Vertex set.");
	}

	public PrimitiveVertex(String name, PrimitivePointer value, PrimitivePointer color, PrimitivePointer x, PrimitivePointer y, PrimitivePointer edges) throws RenteNoException {
		this.setName(name);
		this.setValue(value);
		this.setColor(color);
		this.setX(x);
		this.setY(y);
		this.setEdges(edges);
		this.getEdges().setName("edges");
		this.getValue().setName("Value");
	}

	/**
	 * Builds a vertex at the given coordinates whose value string is its name. Color and edges
	 * start as fresh empty primitives from the factory.
	 */
	public PrimitiveVertex(String name, PrimitivePointer x, PrimitivePointer y) {
		PrimitivePointer color = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "color");
		PrimitivePointer edges = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "edges");
		PrimitivePointer value = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "value");
		((PrimitiveString)value.dereference()).setValue(name);
		this.setName(name);
		this.setValue(value);	
		this.setColor(color);				
		this.setX(x);
		this.setY(y);
		this.setEdges(edges);
		this.getEdges().setName("edges");
	}

	/**
	 * Every field comes from the factory, and name is read from a newly created string primitive
	 * rather than passed in.
	 */
	public PrimitiveVertex() {
		PrimitivePointer name = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "name");
		PrimitivePointer value = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "value");
		PrimitivePointer color = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "color");
		PrimitivePointer x = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "x");
		PrimitivePointer y = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "y");
		PrimitivePointer edges = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "edges");
		this.setName(((PrimitiveString)name.dereference()).getValue());
		this.setValue(value);
		this.setColor(color);
		this.setX(x);
		this.setY(y);
		this.setEdges(edges);
	}

	public PrimitivePointer getValue() {
		return value;
	}

	public void setValue(PrimitivePointer value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getC() {
		return c;
	}

	public void setC(Color c) {
		this.c = c;
	}

	public PrimitivePointer getColor() {
		return color;
	}

	public void setColor(PrimitivePointer color) {
		this.color = color;
	}

	/**
	 * Finds the value's editor and the properties panel inside the wrapper by component name, so
	 * those names must match what getEditComponent and the base class assigned.
	 */
	public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException {
		String valueName = this.value.getEditComponentName();
		JComponent valueChild = (JComponent)View.getComponent(editComponentWrapper, valueName);
		this.value.populateFromEditComponentWrapper(valueChild);
		JComponent propertiesComponent = (JComponent)View.getComponent(editComponentWrapper, this.getPropertiesComponentName());
		super.populateDefinedProperties(propertiesComponent);
	}

    public String getEditComponentWrapperName() {
        return "pnl" + getName();
     }

    public String getEditComponentValue() {
        return "txt" + getName() + "value";
     }

    public JComponent getEditComponent() {
        JPanel wrapper = new JPanel();
        wrapper.setName(this.getEditComponentWrapperName());
        wrapper.add(this.value.getEditComponent());
		super.addEditDefinedProperties(wrapper);
        return wrapper;
    }

    public JComponent getReadOnlyComponent() {
        JPanel wrapper = new JPanel();
        wrapper.add(value.getReadOnlyComponent());
		addDefinedProperties(wrapper);
        return wrapper;
    }
	
	/**
	 * Property names are matched case-insensitively. "neighbors" is not stored: it is rebuilt from
	 * the edges on every read.
	 */
	public PrimitivePointer get(String name) throws RenteNoException {
		if (name.equalsIgnoreCase("value")) {
			return this.value;
		}
		if (name.equalsIgnoreCase("color")) {
			return this.color;
		}
		if (name.equalsIgnoreCase("x")) {
			return this.x;
		}
		if (name.equalsIgnoreCase("y")) {
			return this.y;
		}
		if (name.equalsIgnoreCase("color")) {
			return this.color;
		}
		if (name.equalsIgnoreCase("neighbors")) {
			return getNeighbors();
		}
		if (name.equalsIgnoreCase("edges")) {
			return getEdges();
		}
		// Unknown properties are created on demand as strings.
		PrimitivePointer p = super.get(name);
		if (p == null) {
			PrimitivePointer var = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), name);
			super.set(name, var);
			p = super.get(name);			
		}
		return p;
	}

	/**
	 * Each entry in edges must dereference to a PrimitiveEdge, otherwise the cast throws. The
	 * other endpoint of each edge is collected, so two edges to the same vertex list it twice.
	 */
	public PrimitivePointer getNeighbors() throws RenteNoException {
		PrimitivePointer np = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "neighbors");
		PrimitiveList neighbors = (PrimitiveList)np.dereference();
		for (PrimitivePointer p : ((PrimitiveList)this.edges.dereference()).getList()) {
			PrimitiveEdge e = (PrimitiveEdge)p.dereference();
			neighbors.add(e.findOtherVertex(this));
		}
		return np;
	}

    /**
     * Dispatches script method calls by case-insensitive name. equals and notEqual return a Java
     * boolean, addEdge returns null, and distance returns a new integer pointer.
     */
    public Object execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
		if (methodName.equalsIgnoreCase("equals")) {
			return this.equals(arguments);
		} 
		else if (methodName.equalsIgnoreCase("notEqual")) {
			return !this.equals(arguments);
		} 
		else if (methodName.equalsIgnoreCase("addEdge")) {
			this.addEdge(arguments);
			return null;
		} 
		else if (methodName.equalsIgnoreCase("distance")) {
			return this.distance(arguments);
		} 
		throw new RenteNoException("Invalid method name:'" + methodName + "' on object '" + this.getName() + "'.");
	}

	public PrimitivePointer distance(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
			PrimitivePointer v = arguments.get(0);
            return this.distance(v);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * Computes Euclidean distance with the integer primitives' arithmetic and truncates the square
     * root. From (0,0) to (3,4): dx=-3, dy=-4, 9+16=25, result 5. From (0,0) to (1,1) the sum is
     * 2, sqrt is about 1.41, and the result is 1.
     */
    public PrimitivePointer distance(PrimitivePointer v) {
		PrimitiveInteger myX = (PrimitiveInteger)this.getX().dereference();
		PrimitiveInteger myY = (PrimitiveInteger)this.getY().dereference();
		PrimitivePointer otherX = ((PrimitiveVertex)v.dereference()).getX();
		PrimitivePointer otherY = ((PrimitiveVertex)v.dereference()).getY();
		PrimitivePointer dx = myX.subtract(otherX);
		PrimitivePointer dy = myY.subtract(otherY);		
		PrimitiveInteger iDX = (PrimitiveInteger)dx.dereference();
		PrimitiveInteger iDY = (PrimitiveInteger)dy.dereference();		
		PrimitivePointer underRadical = ((PrimitiveInteger)iDX.multiply(dx).dereference()).add(iDY.multiply(dy));
		int result = (int)java.lang.Math.sqrt(((PrimitiveInteger)underRadical.dereference()).getValue());
		PrimitivePointer res = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
		((PrimitiveInteger)res.dereference()).setValue(result);
        return res;
    }

	public int compareTo(Object o) throws RenteNoException {
        if (o instanceof PrimitiveVertex) {
            PrimitiveVertex i = (PrimitiveVertex)o;
            return this.compareTo(i);
        }
		throw new RenteNoException("Invalid comparison");
    }

    /**
     * Throws ClassCastException rather than a RenteNoException if the argument is not a vertex.
     */
    public boolean equals(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveVertex i = (PrimitiveVertex)arguments.get(0).dereference();
            return this.equals(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public boolean equals(PrimitiveVertex i) throws RenteNoException {
        return this.compareTo(i) == 0;
    }

    public int compareTo(ArrayList<Primitive> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveVertex i = (PrimitiveVertex)arguments.get(0);
            return this.compareTo(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * The ordering is that of the two value strings, so equal values mean equal vertices
     * regardless of position or name.
     */
    public int compareTo(PrimitiveVertex i) throws RenteNoException {
		PrimitiveString otherValue = ((PrimitiveString)i.getValue().dereference());
        return ((PrimitiveString)this.getValue().dereference()).compareTo(otherValue);
    }

    public int compareTo(Primitive p) throws RenteNoException {
        if (p instanceof PrimitiveVertex) {
            return this.compareTo((PrimitiveVertex) p);
        }
        throw new RenteNoException("Invalid type.") ;
    }

    public void addEdge(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer e = arguments.get(0);
            this.addEdge(e);
            return;
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public void addEdge(PrimitivePointer e) {
		((PrimitiveList)this.getEdges().dereference()).add(e);
    }

    public String toString() {
        return this.getName() + ": " + this.getValue() + ": " + this.getColor();
    }

	/**
	 * Tests whether the point lies in the circle of the static radius centred on (x, y). With
	 * radius 10 and centre (50,50) the bounding box is (40,40,20,20); point (57,57) is about 9.9
	 * away and counts as inside.
	 */
	public boolean contains(int x, int y) {
		int thisX = ((PrimitiveInteger)this.getX().dereference()).getValue();
		int thisY = ((PrimitiveInteger)this.getY().dereference()).getValue();		
		Ellipse2D.Double oval = new Ellipse2D.Double(thisX - this.getRadius(), thisY - this.getRadius(), 2 * this.getRadius(), 2 * this.getRadius());
		return oval.contains(x, y);
	}

	/**
	 * v is the vertex to highlight. Text is painted after the oval so it stays visible on top.
	 */
	public void draw(Graphics g, PrimitiveVertex v) {
		this.paintOval(g, v);
		paintText(g);
	}

	// The vertex passed in is highlighted in green.
	private void paintOval(Graphics g, PrimitiveVertex v) {
		int thisX = ((PrimitiveInteger)this.getX().dereference()).getValue();
		int thisY = ((PrimitiveInteger)this.getY().dereference()).getValue();		
		g.setColor(c);
		// Identity comparison, so only this exact object is highlighted, not a vertex that merely
		// compares equal.
		if (this == v) {
			g.setColor(Color.green);
		}
        g.fillOval(
				thisX - this.getRadius(), 
				thisY - this.getRadius(), 
				2 * this.getRadius(), 
				2 * this.getRadius());
    }

	/**
	 * Text starts at the centre x and sits radius/2 below centre. With radius 10 the baseline is 5
	 * pixels below.
	 */
	private void paintText(Graphics g) {
		int thisX = ((PrimitiveInteger)this.getX().dereference()).getValue();
		int thisY = ((PrimitiveInteger)this.getY().dereference()).getValue();		
        g.setColor(Color.WHITE);
        g.drawString(
				this.getName(), 
				thisX, 
				thisY + (this.getRadius() / 2));
    }

	public static int getRadius() {
		return radius;
	}

	public static void setRadius(int aRadius) {
		radius = aRadius;
	}

	public PrimitivePointer getX() {
		return x;
	}
	public void setX(PrimitivePointer x) {
		this.x = x;
	}
	public PrimitivePointer getY() {
		return y;
	}
	public void setY(PrimitivePointer y) {
		this.y = y;
	}
	public PrimitivePointer getEdges() {
		return edges;
	}
	public void setEdges(PrimitivePointer edges) {
		this.edges = edges;
	}

	/**
	 * Wraps toString() in a new factory string primitive named "s".
	 */
	public PrimitiveString toPrimitiveString() {
		PrimitiveString s = (PrimitiveString)PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
		s.setValue(this.toString());
		return s;
	}

}
