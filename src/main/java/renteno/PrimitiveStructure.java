/*
 * Represents a user-defined structure whose fields live in the inherited defined properties and
 * whose methods are a list of Function objects. execute finds a function by name and returns it to
 * the caller. When a State has been attached with setMyState, each set first writes the field into
 * that state as a state variable, then stores it as a property. It has no Swing view: both
 * component getters return null and populate does nothing.
 */
package renteno;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import rentemex.Function;

public class PrimitiveStructure extends Primitive
{
	public static String pseudocodeTypeName()
	{
		return "Structure";
	}

	@Override
	public String getType()
	{
		return pseudocodeTypeName();
	}

	private String name;
	private ArrayList<Function> functions;
	private State myState;

	@Override
	public JComponent getReadOnlyComponent() 
	{
		return null;
	}

	@Override
	public JComponent getEditComponent() 
	{
		return null;
	}
	
	@Override
	public String getEditComponentWrapperName()
	{
		return "";
	}

	@Override
	public void populateFromEditComponentWrapper(JComponent editComponentWrapper) 
	{
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getName()
	{
		return this.name;
	}
	
	@Override
	public void set(String name, PrimitivePointer value)
	{
		if(myState != null)
		{
			// The field goes into the attached state before super.set, so the state and the
			// properties receive the same pointer.
			myState.setStateVariable(name, value);
		}
		super.set(name, value);
		
	}
 
	public ArrayList<Function> getFunctions()
	{
		return functions;
	}

	public void setFunctions(ArrayList<Function> functions) 
	{
		this.functions = functions;
	}

	public Primitive copy() 
		throws RenteNoException 
	{
		// The new structure receives the same property pointers, not copies of them. It gets no
		// functions and no state, so its own set calls do not reach any state.
		PrimitiveStructure s = new PrimitiveStructure();
		for(PrimitivePointer p : getDefinedProperties().values())
		{
			s.set(p.getName(), p);
		}
		
		return s;
	}

	@Override
	public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException 
	{
		PrimitivePointer p = getPointer();
		if(alreadyCopiedAddresses.containsKey(p.getAddress()))
		{
			return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
		}
		PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), name);
		// The mapping is recorded before the properties are copied, so cycles reaching this
		// structure resolve to the copy. Functions and state are not carried over.
		alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
		PrimitiveStructure s = (PrimitiveStructure)pp.dereference();
		super.deepCopyDefinedProperties(s, alreadyCopiedAddresses);
		
		return s;
	}
	@Override
	public boolean deepEquals(Primitive p) throws RenteNoException 
	{
		if(!(p instanceof PrimitiveStructure))
		{
			DynamicController.errorMessage = "Expecting Structure, but found " + p.getType();
			return false;
		}
		return super.deepEqualsDefinedProperties(p);
	}
	@Override
	public Object execute(String methodName, ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		// Returns the first function whose name matches exactly, case included, without running
		// it; the arguments are not used here. A copy has no function list, so it has no methods.
		for(Function f : functions != null ? functions : new ArrayList<Function>())
		{
			if(f.getName().equals(methodName))
			{
				return f;
			}
		}
		
		throw new RenteNoException("Object: '" + name + "' does not support method '" + methodName + "'.");
	}
	
	@Override
	public String toString()
	{
		// Puts the name first, then each property's text on its own line.
		StringBuilder sb = new StringBuilder();
		sb.append(name + ": ");
		for(PrimitivePointer p : getDefinedProperties().values())
		{
			sb.append("\n");
			sb.append(p.toString());
		}
		
		return sb.toString();
	}

	public State getMyState() {
		return myState;
	}

	public void setMyState(State myState) {
		this.myState = myState;
	}
}
