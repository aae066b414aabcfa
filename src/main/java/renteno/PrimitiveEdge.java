/*
 * Models a graph edge for the interpreter as a Primitive with two vertex pointers, a weight
 * pointer, text fields and an optional pointer to the graph that holds it. Each setter stores its
 * own copy of the pointer it is given, renames that copy "first", "second" or "weight", and also
 * hands it to the superclass set under the same name. Script calls arrive through get and execute,
 * which reach endpoint tests, name-based comparison and the combined edge list of both endpoints.
 * Deep copy and deep equality follow the endpoint and weight pointers, and deep copy also follows
 * the graph pointer. A separate path renders the edge as Swing panels and paints it as a line or
 * arrow with its weight.
 */
package renteno;

public class PrimitiveEdge extends Primitive{
	/**
	 * Free-form text fields; deepEquals ignores all three, while compareTo and equals use only the
	 * name.
	 */
	private String value;
    private String name;
    private String color;
    /**
     * Pointers to the endpoint vertices and the weight; constructors that do not receive them
     * leave them null.
     */
    private PrimitivePointer weight;
    private PrimitivePointer first;
    private PrimitivePointer second;
    
    /**
     * Containing graph; setFirst(String), setSecond(String), draw and hasEndPoints dereference it,
     * so it must be set before those are called.
     */
    private PrimitivePointer g;//need a reference to contained graph...
    
    /**
     * Type tag returned by getType and passed to PrimitiveFactory.create when deepCopy builds the
     * new edge.
     */
    public static String pseudocodeTypeName()
    {
        return "Edge";
    }
    
    @Override
    public String getType()
    {
        return pseudocodeTypeName();
    }
    
    /**
     * Shallow copy: the constructor copies the endpoint and weight pointers but is not given g or
     * any defined properties, so the copy starts with no containing graph.
     */
    public Primitive copy()
    {
        PrimitiveEdge i = new PrimitiveEdge(getName(), getValue(), getColor(), getFirst(), getSecond(), getWeight());
        return i;
        
    }
    
    @Override
    public Primitive deepCopy(java.util.HashMap<Integer,Integer> alreadyCopiedAddresses) throws RenteNoException
    {
        // Memoises on the address of this edge's own pointer, so copying a structure that reaches
        // this edge again, for example through a vertex's edge list, returns the first copy.
        PrimitivePointer p = this.getPointer();
        
        if(alreadyCopiedAddresses.containsKey(p.getAddress()))
        {
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }
        else
        {
            PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), name);
            // The mapping is recorded before the endpoints are copied; if it were recorded
            // afterwards, an endpoint that leads back to this edge would copy it again without
            // end.
            alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
            
            PrimitiveEdge i = (PrimitiveEdge)pp.dereference();
            i.setName(name);
            i.setValue(value);
            i.setColor(color);
            i.setFirst(this.first.deepCopy(alreadyCopiedAddresses));
            i.setSecond(this.second.deepCopy(alreadyCopiedAddresses));
            i.setWeight(this.weight.deepCopy(alreadyCopiedAddresses));
            
            // g is optional here, unlike the endpoints and weight, which are copied without a null
            // check.
            if(this.g != null)
            	i.setG(this.g.deepCopy(alreadyCopiedAddresses));
            
            deepCopyDefinedProperties(i, alreadyCopiedAddresses);
            return i;
        }
    }
    
    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException
    {
        // Endpoints and weight are compared deeply; name, value and color are not compared before
        // the defined properties are checked.
        if(p instanceof PrimitiveEdge)
        {
            PrimitiveEdge e = (PrimitiveEdge)p;
            
            if( !this.first.deepEquals(e.getFirst()) ) return false;
            if( !this.second.deepEquals(e.getSecond()) ) return false;
            if( !this.weight.deepEquals(e.getWeight()) ) return false;
            
            return super.deepEqualsDefinedProperties(p);
        }
        else
        {
            // A mismatch of types is reported through a shared static message and a false result,
            // not an exception.
            DynamicController.errorMessage = "Expecting Edge, but found " + p.getType();
            return false;
        }
    }
    
    @Override
    public PrimitivePointer get(String name) throws RenteNoException
    {
    	// The property name is matched without regard to case; any other name is looked up by the
    	// superclass.
    	if(name.equalsIgnoreCase("edges"))
    		return getEdges();
    	
    	return super.get(name);
    }
    
    /**
     * Copies name, value, color, endpoints and weight from another edge, through the setters so
     * each pointer is stored as a renamed copy; g is not taken from the other edge.
     */
    public void set(Primitive other) throws RenteNoException
    {
        if(other instanceof PrimitiveEdge)
        {
            PrimitiveEdge o = (PrimitiveEdge)other;
            
            this.setValue(o.getValue());
            this.setName(o.getName());
            this.setColor(o.getColor());
            this.setFirst(o.getFirst());
            this.setSecond(o.getSecond());
            this.setWeight(o.getWeight());
        }
        else
            throw new RenteNoException("Invalid assignment.");
    }
    
    /**
     * The pointers are copied and renamed here, and the setters copy and rename them again, so the
     * caller's pointer objects are never renamed.
     */
    public PrimitiveEdge(String name, String value, String color, PrimitivePointer first, PrimitivePointer second, PrimitivePointer weight)
    {
        PrimitivePointer f = first.copy();
        PrimitivePointer s = second.copy();
        PrimitivePointer w = weight.copy();
        
        f.setName("first");
        s.setName("second");
        w.setName("weight");
        
        setName(name);
        setValue(value);
        setColor(color);
        setFirst(f);
        setSecond(s);
        setWeight(w);
    }
    
    /**
     * Leaves weight null, so a later call that dereferences the weight, such as draw, needs
     * setWeight first.
     */
    public PrimitiveEdge(PrimitivePointer first, PrimitivePointer second)
    {
    	PrimitivePointer f = first.copy();
        PrimitivePointer s = second.copy();
        
        f.setName("first");
        s.setName("second");
        
        setName("");
        setValue("");
        setColor("");
        setFirst(f);
        setSecond(s);
    }
    
    /**
     * Leaves both endpoints, the weight and the color null; getReadOnlyComponent checks each
     * pointer before use for this reason.
     */
    public PrimitiveEdge(String value)
    {
        setName("");
        setValue(value);
    }
    
    /**
     * Builds fresh vertices named "first" and "second" and an integer weight through the factory,
     * so every pointer field is non-null.
     */
    public PrimitiveEdge()
    {
        setName("");
        setValue("");
        setFirst(PrimitiveFactory.create(PrimitiveVertex.pseudocodeTypeName(), "first"));
        setSecond(PrimitiveFactory.create(PrimitiveVertex.pseudocodeTypeName(), "second"));
        setWeight(PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "weight"));
    }

    /**
     * @return the value
     */
    public String getValue() 
    {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) 
    {
        this.value = value;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() 
    {
        return name;
    }

    @Override
    public void setName(String name) 
    {
        this.name = name;
    }
    
    /**
     * @return the color
     */
    public String getColor() 
    {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) 
    {
        this.color = color;
    }
    
    public PrimitivePointer getFirst()
    {
        return first;
    }

    /**
     * Resolves the vertex by name in the containing graph, so g must be set and dereference to a
     * PrimitiveGraph, otherwise the cast fails.
     */
    public void setFirst(String first)
    {
    	this.first = ((PrimitiveGraph)this.getG().dereference()).getVertex(first).copy();
    	this.first.setName("first");
		// Also passed to the superclass under "first"; deepEquals and deepCopy then visit the
		// endpoint directly as well as through the defined properties.
		super.set("first", this.first);
    }
    
    public void setFirst(PrimitivePointer first)
    {
        this.first = first.copy();
        this.first.setName("first");
        super.set("first", this.first);
    }

    public PrimitivePointer getSecond()
    {
        return second;
    }

    /**
     * Same lookup as setFirst(String), with the same need for g to be set first.
     */
    public void setSecond(String second)
    {
    	this.second = ((PrimitiveGraph)this.getG().dereference()).getVertex(second).copy();
    	this.second.setName("second");
    	super.set("second", this.second);
    }
    
    public void setSecond(PrimitivePointer second)
    {
        this.second = second.copy();
        this.second.setName("second");
        super.set("second", this.second);
    }

    public PrimitivePointer getWeight()
    {
        return weight;
    }

    public void setWeight(PrimitivePointer weight)
    {
        this.weight = weight.copy();
        this.weight.setName("weight");
        super.set("weight", this.weight);
    }
    
    /**
     * Builds a new list named "edges" holding the first endpoint's edges followed by the second
     * endpoint's edges; duplicates are not removed, so an edge in both lists appears twice.
     */
    public PrimitivePointer getEdges() 
    {
		PrimitivePointer l = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "edges");
		PrimitiveList newList = (PrimitiveList)l.dereference();
		
		PrimitivePointer firstEdgeList = ((PrimitiveVertex)this.first.dereference()).getEdges();
		PrimitivePointer secondEdgeList = ((PrimitiveVertex)this.second.dereference()).getEdges();
		
		PrimitiveList fl = (PrimitiveList)firstEdgeList.dereference();
		PrimitiveList sl = (PrimitiveList)secondEdgeList.dereference();
		
		// Only the pointers are added; the edges themselves are not copied, so changes made
		// through the list reach the original edges.
		for(PrimitivePointer e : fl.getList())
			newList.add(e);
		
		for(PrimitivePointer e : sl.getList())
			newList.add(e);
			
		return l;
	}
    
    @Override
    public void populateFromEditComponentWrapper(javax.swing.JComponent editComponentWrapper) throws RenteNoException
    {
    	// Looks up the properties panel by name inside the wrapper built by getEditComponent, then
    	// reads the defined properties back from it.
    	javax.swing.JComponent propertiesComponent = (javax.swing.JComponent)View.getComponent(editComponentWrapper, this.getPropertiesComponentName());
    	super.populateDefinedProperties(propertiesComponent);
    }
    
    @Override
    public String getEditComponentWrapperName() {
        // Component names are derived from the edge name, e.g. name "e1" gives "pnle1",
        // "txte1value", "txte1first" and "txte1second", so two edges with the same name produce
        // clashing names.
        return "pnl" + getName();
    }
    public String getEditComponentValue()
    {
        return "txt" + getName() + "value";
    }
    public String getFirstNodeTextBox()
    {
        return "txt" + getName() + "first";
    }
    public String getSecondNodeTextBox()
    {
        return "txt" + getName() + "second";
    }
    
    @Override
    public javax.swing.JComponent getEditComponent()
    {
    	// Naming the panel with getEditComponentWrapperName lets View.getComponent find it again.
    	javax.swing.JPanel wrapper = new javax.swing.JPanel();
    	wrapper.setName(getEditComponentWrapperName());
    	
    	super.addEditDefinedProperties(wrapper);    	    	
    	
        return wrapper;
    }
    
    @Override
    public javax.swing.JComponent getReadOnlyComponent()
    {
    	javax.swing.JPanel wrapper = new javax.swing.JPanel();
    	wrapper.setName(getEditComponentWrapperName());

    	// Each pointer is renamed only while its component is built, so the panel is labeled
    	// "first", "second" or "weight", and then its own name is put back.
    	String fn = "";
    	if(this.first != null)
    	{
	    	fn = this.first.getName();
	    	this.first.setName("first");
	    	javax.swing.JComponent firstWrapper = this.first.getReadOnlyComponent();
	    	this.first.setName(fn);    	
	    	wrapper.add(firstWrapper);
    	}
    	
    	String sn = "";
    	if(this.second != null)
    	{
	    	sn = this.second.getName();
	    	this.second.setName("second");
	    	javax.swing.JComponent secondWrapper = this.second.getReadOnlyComponent();
	    	this.second.setName(sn);
	    	wrapper.add(secondWrapper);
    	}
    	
    	String wn = "";
    	if(this.weight != null)
    	{
	    	wn = this.weight.getName();
	    	this.weight.setName("weight");
	    	javax.swing.JComponent weightWrapper = this.weight.getReadOnlyComponent();
	    	this.weight.setName(wn);
	    	wrapper.add(weightWrapper);
    	}
    	
    	return wrapper;
    }
    
    public void draw(java.awt.Graphics g) 
    {
        // Both endpoints must be vertices whose X and Y dereference to PrimitiveIntegers; these
        // are the centre coordinates used below.
        int x1 = ((PrimitiveInteger)((PrimitiveVertex)this.getFirst().dereference()).getX().dereference()).getValue();
        int y1 = ((PrimitiveInteger)((PrimitiveVertex)this.getFirst().dereference()).getY().dereference()).getValue();
        
        int x2 = ((PrimitiveInteger)((PrimitiveVertex)this.getSecond().dereference()).getX().dereference()).getValue();
        int y2 = ((PrimitiveInteger)((PrimitiveVertex)this.getSecond().dereference()).getY().dereference()).getValue();
        
        g.setColor(java.awt.Color.GREEN);
        
        // Angle of the line from first to second, in [0, 2π) measured from the +x axis with y
        // growing downward; e.g. (0,0) to (10,10) gives about π/4.
        double angle = getAngleBetween(x1, y1, x2, y2);
        // Shifts both ends by half the vertex radius. Compound assignment casts the double result
        // back to int, so the fraction is truncated.
        if(x1 < x2) {
        	y1 += PrimitiveVertex.getRadius()/2 * Math.cos(angle);
            y2 += PrimitiveVertex.getRadius()/2 * Math.cos(angle);
        } else {
        	y1 -= PrimitiveVertex.getRadius()/2 * Math.cos(angle - Math.PI);
        	y2 -= PrimitiveVertex.getRadius()/2 * Math.cos(angle - Math.PI);
        }
        
        // Lines within π/8 of vertical shift x by sin(angle); all other lines use sin(angle - π).
        if((angle % Math.PI) >= (3*Math.PI/8) && (angle % Math.PI) <= (5*Math.PI/8)) {
        	x1 += PrimitiveVertex.getRadius()/2 * Math.sin(angle);
        	x2 += PrimitiveVertex.getRadius()/2 * Math.sin(angle);
        }
        else {
        	x1 += PrimitiveVertex.getRadius()/2 * Math.sin(angle - Math.PI);
        	x2 += PrimitiveVertex.getRadius()/2 * Math.sin(angle - Math.PI);
        }
        
        // Green is kept for an undirected line; an edge in a directed graph is drawn in blue with
        // an arrow head at the second vertex.
        if(this.getG().dereference() instanceof PrimitiveDirectedGraph)
        {
        	g.setColor(java.awt.Color.BLUE);
            drawArrow(x1, y1, x2, y2, g);
        }
        else
            g.drawLine(x1, y1, x2, y2);
        
        // Moves the label off the line: down 15 when drawn left to right, otherwise up 5, and
        // sideways for near-vertical lines.
        if(x1 < x2) {
        	y1 += 15;
        	y2 += 15;
        } else {
            y1 -= 5;
        	y2 -= 5;
        }
        if(angle >= (3*Math.PI/8) && angle <= (5*Math.PI/8)) {
            x1 += 10;
        	x2 += 10;
        } else if(angle >= (11*Math.PI/8) && angle <= (13*Math.PI/8)) {
        	x1 -= 15;
    		x2 -= 15;
        }
        // The weight must dereference to a PrimitiveInteger; its value is printed at the midpoint
        // of the shifted ends.
        PrimitiveInteger w = (PrimitiveInteger)weight.dereference();
        g.drawString(String.valueOf(w.getValue()), (x1 + x2)/2, (y1 + y2)/2);
    }
    
    /**
     * Uses the law of cosines on the triangle parent, child and a point at the child's height and
     * at x = Integer.MAX_VALUE. Because that point is so far right, the angle at the parent is the
     * angle to the +x axis in [0, π].
     */
    private double getAngleBetween(int x1, int y1, int x2, int y2) 
    {
        java.awt.Point parentPoint = new java.awt.Point(x1,y1);
        java.awt.Point childPoint = new java.awt.Point(x2,y2);
        
        int parentY = (int)parentPoint.getY();
        
        int childY = (int)childPoint.getY();

        java.awt.Point referencePoint = new java.awt.Point(Integer.MAX_VALUE, (int)childPoint.getY());
        
        double a = parentPoint.distance(childPoint);
        double b = parentPoint.distance(referencePoint);
        double c = childPoint.distance(referencePoint);

        // acos of (a² + b² − c²)/(2ab) is the angle at the parent, opposite side c. If the two
        // points coincide, a is 0 and the result is NaN.
        double beta = Math.acos((a*a + b*b - c*c)/(2*a*b));

        // The triangle gives only [0, π]; when the child is above the parent on screen, the angle
        // is reflected to 2π − beta to cover the full circle.
        if(parentY > childY)
        {
            beta = 2*Math.PI - beta;
        }
        
        return beta;
    }
    
    /**
     * Draws the shaft from the parent to one vertex radius short of the child, then two head
     * strokes of radius length at ±π/6 from the shaft's direction.
     */
    private void drawArrow(int x1, int y1, int x2, int y2, java.awt.Graphics g) {
        java.awt.Point parentPoint = new java.awt.Point(x1,y1);
        java.awt.Point childPoint = new java.awt.Point(x2,y2);
        
        int parentX = (int)parentPoint.getX();
        int parentY = (int)parentPoint.getY();
        
        int childX = (int)childPoint.getX();
        int childY = (int)childPoint.getY();

        // Same angle method as getAngleBetween, but with the reference point 10000 pixels to the
        // right of the child.
        java.awt.Point referencePoint = new java.awt.Point((int)(childPoint.getX() + 10000), (int)childPoint.getY());
        
        double a = parentPoint.distance(childPoint);
        double b = parentPoint.distance(referencePoint);
        double c = childPoint.distance(referencePoint);

        double beta = Math.acos((a*a + b*b - c*c)/(2*a*b));

        if(parentY > childY)
        {
            beta = 2*Math.PI - beta;
        }
        
        // Stepping back from the child by one radius along the direction of the line ends the
        // shaft at distance radius from the child's centre.
        int arrowX = (int)(Math.cos(beta) * PrimitiveVertex.getRadius());
        int arrowY = (int)(Math.sin(beta) * PrimitiveVertex.getRadius());
        
        arrowX = childX - arrowX;
        arrowY = childY - arrowY;

        g.drawLine(parentX, parentY, arrowX, arrowY);
        
        java.awt.Point arrowPoint = new java.awt.Point(arrowX, arrowY);
        // The angle is measured again from the parent to the shortened tip, so the head strokes
        // follow the line as it was drawn after rounding to int.
        referencePoint = new java.awt.Point((int)(arrowPoint.getX() + 10000), (int)arrowPoint.getY());
        
        a = parentPoint.distance(arrowPoint);
        b = parentPoint.distance(referencePoint);
        c = arrowPoint.distance(referencePoint);

        // Adding π/6 before the reflection, and subtracting it below, opens the two strokes 30
        // degrees to each side of the shaft.
        beta = Math.acos((a*a + b*b - c*c)/(2*a*b)) + Math.PI/6;
        if(parentY > arrowY)
        {
            beta = 2*Math.PI - beta;
        }
        int arrowTailX = (int)(Math.cos(beta) * PrimitiveVertex.getRadius());
        int arrowTailY = (int)(Math.sin(beta) * PrimitiveVertex.getRadius());

        arrowTailX = (int)arrowPoint.getX() - arrowTailX;
        arrowTailY = (int)arrowPoint.getY() - arrowTailY;

        g.drawLine(arrowX, arrowY, arrowTailX, arrowTailY);

        beta = Math.acos((a*a + b*b - c*c)/(2*a*b)) - Math.PI/6;
        if(parentY > arrowY)
        {
            beta = 2*Math.PI - beta;
        }
        arrowTailX = (int)(Math.cos(beta) * PrimitiveVertex.getRadius());
        arrowTailY = (int)(Math.sin(beta) * PrimitiveVertex.getRadius());

        arrowTailX = (int)arrowPoint.getX() - arrowTailX;
        arrowTailY = (int)arrowPoint.getY() - arrowTailY;

        g.drawLine(arrowX, arrowY, arrowTailX, arrowTailY);

    }
    
    @Override
    public Object execute(String methodName, java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
    {
        // Method names are matched without regard to case; findOtherVertex and hasEndPoints are
        // not reachable from this dispatch.
        if(methodName.equalsIgnoreCase("equals"))
            return equals(arguments);
        else if(methodName.equalsIgnoreCase("notEqual"))
            return !equals(arguments);
        else if(methodName.equalsIgnoreCase("assign"))
        {
        	assign(arguments);
        	return null;
        }
        else if(methodName.equalsIgnoreCase("hasEndPoint")){
        	return hasEndPoint(arguments);
        }
        else
            throw new RenteNoException("Invalid method name:'" + methodName + "' on object '" + this.getName() + "'.");
    }
    
    /**
     * Expects exactly one argument, which must dereference to a vertex.
     */
    public PrimitivePointer findOtherVertex(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
	{
		if(arguments.size() == 1)
		{
			PrimitiveVertex v = (PrimitiveVertex)arguments.get(0).dereference();
			return findOtherVertex(v);
		}
		else
			throw new RenteNoException("Wrong number of arguments.");
	}
    
	/**
	 * Compares the stored endpoint pointers with the vertex's own pointer and returns the opposite
	 * end; for a self-loop, where both match, the second is returned.
	 */
	public PrimitivePointer findOtherVertex(PrimitiveVertex v) throws RenteNoException
	{
		PrimitivePointer p = v.getPointer();
		
		if(this.first.equals(p))
			return this.second;
		else if(this.second.equals(p))
			return this.first;
		
		throw new RenteNoException("Edge does not contain vertex.");
	}
	
	/**
	 * Checks that exactly one argument is given before the type check in the overload below.
	 */
	public PrimitivePointer hasEndPoint(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
	{
		if(arguments.size() == 1)
		{
			PrimitivePointer v1 = arguments.get(0);
			return hasEndPoint(v1);
		}
		else
			throw new RenteNoException("Wrong number of arguments.");
	}
	
	/**
	 * The argument must dereference to a vertex; any other type raises an error naming the type
	 * that was found.
	 */
	public PrimitivePointer hasEndPoint(PrimitivePointer v) throws RenteNoException
	{
		if(v.dereference() instanceof PrimitiveVertex)
		{
			return hasEndPoint((PrimitiveVertex)v.dereference());
		}
		else
			throw new RenteNoException("Wrong type of argument.  Expecting Vertex but found " + v.dereference().getType());
	}
	
	/**
	 * Returns a new Boolean primitive named "hasEndPoint" that is true when either endpoint
	 * deep-equals the vertex, in any order.
	 */
	public PrimitivePointer hasEndPoint(PrimitiveVertex v) throws RenteNoException
	{
		PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "hasEndPoint");
		PrimitiveBoolean bool = (PrimitiveBoolean)b.dereference();
		bool.setValue(this.first.deepEquals(v) || this.second.deepEquals(v));
        return b;
	}
    
    /**
     * Expects exactly two arguments, which are both dereferenced and cast to vertices.
     */
    public PrimitivePointer hasEndPoints(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
    {
    	if(arguments.size() == 2)
    	{
    		PrimitiveVertex v1 = (PrimitiveVertex)arguments.get(0).dereference();
    		PrimitiveVertex v2 = (PrimitiveVertex)arguments.get(1).dereference();
    		return hasEndPoints(v1, v2);
    	}
    	else
    	{
    		throw new RenteNoException("Wrong number of arguments.");
    	}
    }
    
    /**
     * Order matters only for graphs that are not PrimitiveGraph instances: the reversed pair is
     * accepted only when g dereferences to a PrimitiveGraph. Each call returns a new unnamed
     * Boolean.
     */
    public PrimitivePointer hasEndPoints(PrimitiveVertex v1, PrimitiveVertex v2)
    {
    	if(this.first.equals(v1) && this.second.equals(v2))
        {
            PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
            ((PrimitiveBoolean)b.dereference()).setValue(true);
            return b;
        }
        else if(this.getG().dereference() instanceof PrimitiveGraph && this.first.equals(v2) && this.second.equals(v1))
        {
        	PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
            ((PrimitiveBoolean)b.dereference()).setValue(true);
            return b;
        }
        else
        {
        	PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
            ((PrimitiveBoolean)b.dereference()).setValue(false);
            return b;
        }
    }
    
    /**
     * Compares the dereferenced vertices. An exception from either test is printed and counted as
     * no match, so the method falls through to the next test and then to false.
     */
    public PrimitivePointer hasEndPoints(PrimitivePointer v1, PrimitivePointer v2)
    {
    	PrimitiveVertex pv1 = (PrimitiveVertex)v1.dereference();
    	PrimitiveVertex pv2 = (PrimitiveVertex)v2.dereference();
    	
    	PrimitiveVertex vFirst = (PrimitiveVertex)this.first.dereference();
    	PrimitiveVertex vSecond = (PrimitiveVertex)this.second.dereference();
    	
    	try
        {
	        if(vFirst.equals(pv1) && vSecond.equals(pv2))
	        {
	            PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
	            ((PrimitiveBoolean)b.dereference()).setValue(true);
	            return b;
	        }
        }
        catch(RenteNoException ex)
        {
        	ex.printStackTrace();
        }
	        
        // A reversed match counts only when the containing graph is a PrimitiveGraph.
        if(this.getG().dereference() instanceof PrimitiveGraph)
        {
	        try
	        {
		        if(vFirst.equals(pv2) && vSecond.equals(pv1))
		        {
		            PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
		            ((PrimitiveBoolean)b.dereference()).setValue(true);
		            return b;
		        }
	        }
	        catch(RenteNoException ex)
	        {
	        	ex.printStackTrace();
	        }
	    }
        
        PrimitivePointer b = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
        ((PrimitiveBoolean)b.dereference()).setValue(false);
        return b;
    }
    
    /**
     * The argument must be a pointer to an edge; the comparison is then by name alone.
     */
    public int compareTo(Object o) throws RenteNoException
    {
        if(o instanceof PrimitivePointer)
        {   
            PrimitiveEdge i = (PrimitiveEdge)((PrimitivePointer)o).dereference();            
            return compareTo(i);
        }
        else
            throw new RenteNoException("Invalid comparison");
    }
    
    /**
     * Equality is name equality, e.g. two edges named "e1" are equal whatever their endpoints.
     */
    public boolean equals(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
    {
        if(arguments.size() == 1)
        {
            PrimitiveEdge i = (PrimitiveEdge)arguments.get(0).dereference();
            return equals(i);
        }
        else
            throw new RenteNoException("Wrong number of arguments.");
    }
    
    public boolean equals(PrimitiveEdge i)
    {
        return compareTo(i) == 0;
    }
    
    public int compareTo(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
    {
        if(arguments.size() == 1)
        {
            PrimitiveEdge i = (PrimitiveEdge)arguments.get(0).dereference();
            return compareTo(i);
        }
        else
            throw new RenteNoException("Wrong number of arguments.");
    }
    
    /**
     * Lexicographic String.compareTo of the names, e.g. "e1" against "e2" gives a negative result;
     * a null name on this edge throws.
     */
    public int compareTo(PrimitiveEdge i)
    {
        String otherName = i.getName();
        
        return this.getName().compareTo(otherName);
    }
    
    public void assign(java.util.ArrayList<PrimitivePointer> arguments) throws RenteNoException
    {
        if(arguments.size() == 1)
        {
            PrimitiveEdge i = (PrimitiveEdge)arguments.get(0).dereference();
            assign(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    
    public void assign(PrimitiveEdge i) throws RenteNoException
    {
    	throw new RenteNoException("Deprecated method");
    }
    
    @Override
    public String toString() 
    {
        // Example output: "e1: : : A: B" for an edge with empty value and color between vertices
        // named A and B; both endpoints must be set.
        return this.getName() + ": " + this.getValue() + ": " + this.getColor() + ": " + ((PrimitiveVertex)this.first.dereference()).getName() + ": " + ((PrimitiveVertex)this.second.dereference()).getName();
    }

    @Override
    public int compareTo(Primitive p) throws RenteNoException 
    {
        if(p instanceof PrimitiveEdge)
        {
            return this.name.compareTo(p.getName());
        }
        else
        {
            throw new RenteNoException("Invalid comparison.");
        }
    }

    @Override
    public PrimitiveString toPrimitiveString() 
    {
        // Wraps toString in a new string primitive named "s" made by the factory.
        PrimitiveString s = (PrimitiveString)PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
        s.setValue(this.toString());
        return s;
    }

	public PrimitivePointer getG() {
		return g;
	}

	/**
	 * Only stores the pointer; the graph is not told about the edge.
	 */
	public void setG(PrimitivePointer g) {
		this.g = g;
	}
}
