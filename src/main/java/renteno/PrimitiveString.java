/*
 * Holds a named text value as an interpreter string with Swing edit and read-only views, deep
 * copy, and the methods equals, notEqual, concat, charAt and length, reached through execute. The
 * case rules differ between comparisons: equals and compareTo use case-sensitive String.compareTo,
 * while deepEquals and valueEquals ignore case. concat, charAt and length each return a new
 * primitive made through PrimitiveFactory and leave this string unchanged.
 */
package renteno;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PrimitiveString extends Primitive 
{		
	public static String pseudocodeTypeName()
	{
		return "String";
	}
	
	@Override
	public String getType() 
	{
		return pseudocodeTypeName();
	}
	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public boolean isNullable() 
	{
		// Nullable only when the text is empty.
		return value.length() == 0;
	}
	
	public Primitive copy() 
	{
		// Builds the copy directly rather than through PrimitiveFactory, and carries only the name
		// and value, not the defined properties.
		PrimitiveString i = new PrimitiveString(name, value);
		return i;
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
		PrimitiveString i = (PrimitiveString)pp.dereference();
		
		i.setName(name);
		i.setValue(value);
		// The address mapping is recorded before the defined properties are copied, so a property
		// that leads back to this string reuses the copy.
		alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
		super.deepCopyDefinedProperties(i, alreadyCopiedAddresses);
		
		return i;
	}
	

	@Override
	public boolean deepEquals(Primitive p) throws RenteNoException 
	{
		if(!(p instanceof PrimitiveString))
		{
			DynamicController.errorMessage = "Expecting String, but found " + p.getType();
			return false;
		}
		
		PrimitiveString s = (PrimitiveString)p;
		// Ignores case, so "Abc" deep-equals "aBC", while equals treats them as different.
		if(value.equalsIgnoreCase(s.getValue()) == false)
		{
			DynamicController.errorMessage = "Wrong string.  Expecting '" + value + "', but found '" + s.getValue() + "'.";
			return false;
		}
		
		return super.deepEqualsDefinedProperties(p);
	}
	private String value;
	private String name;

	public PrimitiveString(String name, String value)
	{
		setName(name);
		setValue(value);
	}

	public PrimitiveString(String value)
	{
		setName("");
		setValue(value);
	}
	
	public PrimitiveString()
	{
		setName("");
		setValue("");
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The pointer must refer to a PrimitiveString; its text is copied into this one.
	 */
	public void setValue(PrimitivePointer p) 
	{
		setValue((PrimitiveString)p.dereference());
	}

	public void setValue(PrimitiveString s) {
		value = s.getValue();
	}
	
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
	
	@Override
	public void populateFromEditComponentWrapper(JComponent editComponentWrapper) 
	{
		Component comp = View.getComponent(editComponentWrapper, getEditComponentName());
		// Reads the text back only when the named component is a JTextArea; otherwise the value is
		// left as it was.
		if(comp instanceof JTextArea)
		{
			JTextArea txtInput = (JTextArea)comp;
			setValue(txtInput.getText());
		}
	}
	@Override
	public String getEditComponentWrapperName() 
	{
		return "pnl" + name;
	}
	
	/**
	 * getEditComponent, getReadOnlyComponent and populateFromEditComponentWrapper all use this
	 * name, so the editor can be found again inside the wrapper.
	 */
	public String getEditComponentName()
	{
		return "txt" + name;
	}


	@Override
	public JComponent getEditComponent() 
	{
		JPanel wrapper = new JPanel();
		wrapper.setName(getEditComponentWrapperName());
		try
		{

			// The default size is 35 by 20, and the __width and __height properties override it
			// and must hold integers. For example, __width 100 alone gives 100 by 20. If reading
			// either property throws, the trace is printed and the wrapper is returned without a
			// text area.
			int width = 35;
			int height = 20;
			
			if(getDefinedProperties().containsKey("__width"))
			{
				PrimitivePointer pWidth = get("__width");
				PrimitiveInteger w = (PrimitiveInteger)pWidth.dereference();
				width = w.getValue();
			}
			
			if(getDefinedProperties().containsKey("__height"))
			{
				PrimitivePointer pHeight = get("__height");
				PrimitiveInteger h = (PrimitiveInteger)pHeight.dereference();
				height = h.getValue();
			}
			
			JTextArea input = new JTextArea();
			input.setName(getEditComponentName());
			// String.valueOf shows a null value as the text "null".
			input.setText(String.valueOf(value));
			input.setPreferredSize(new Dimension(width, height));
			wrapper.add(input);
		}
		catch(RenteNoException ex)
		{
			ex.printStackTrace();
		}

		return wrapper;

	}

	@Override
	public JComponent getReadOnlyComponent() 
	{
		JPanel wrapper = new JPanel();
		JLabel input = new JLabel();
		input.setName(getEditComponentName());
		input.setText(value);
		
		wrapper.add(input);
		
		return wrapper;
	}

	@Override
	public Object execute(String methodName, ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		// Method names match case-insensitively; an unknown name throws and names this object in
		// the message.
		if(methodName.equalsIgnoreCase("equals"))
		{
			return equals(arguments);
		}
		if(methodName.equalsIgnoreCase("notEqual"))
		{
			return !equals(arguments);
		}
		else if(methodName.equalsIgnoreCase("concat"))
		{
			return concat(arguments);
		}
		else if(methodName.equalsIgnoreCase("charAt"))
		{
			return charAt(arguments);
		}
		else if(methodName.equalsIgnoreCase("length"))
		{
			return length(arguments);
		}
		
		
		throw new RenteNoException("Invalid method name:'" + methodName + "' on object '" + name + "'.");
	}

	public int compareTo(Object o)
			throws RenteNoException 
	{
		if(o instanceof PrimitiveString)
		{
			PrimitiveString i = (PrimitiveString)o;
			return compareTo(i);
		}
		throw new RenteNoException("Invalid comparison");
	}

	public boolean equals(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		if(arguments.size() == 1)
		{
			PrimitivePointer i = arguments.get(0);
			return equals(i);
		}
		
		throw new RenteNoException("Wrong number of arguments.");
	}

	public boolean equals(PrimitivePointer i) 
	{
		if(i.dereference() instanceof PrimitiveString)
		{
			// True only for a pointer to a string whose text compares equal with case counted, so
			// "abc" and "ABC" are not equal here.
			return compareTo(i) == 0;
		}
		return false;
	}
	
	@Override
	public boolean valueEquals(Primitive p) 
	{
		if(p instanceof PrimitiveString)
		{			
			return valueEquals((PrimitiveString)p);
		}
		return false;
	}
	
	public boolean valueEquals(PrimitiveString s) 
	{
		// First requires s to pass hasDefinedProperties against this string's defined properties;
		// only then are the texts compared, ignoring case.
		if(s.hasDefinedProperties(getDefinedProperties()))
		{
			return value.equalsIgnoreCase(s.getValue());
		}
		
		return false;
	}

	public int compareTo(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		if(arguments.size() == 1)
		{
			PrimitivePointer i = arguments.get(0);
			return compareTo(i);
		}
		
		throw new RenteNoException("Wrong number of arguments.");
	}

	public int compareTo(PrimitivePointer i) 
	{
		// Returns String.compareTo's result, for example "abc" against "abd" gives -1. The pointer
		// must refer to a string.
		String otherString = ((PrimitiveString)i.dereference()).getValue();
		
		return value.compareTo(otherString);
	}

	@Override
	public String toString() 
	{
		return getName() + ": " + getValue();
	}

	@Override
	public int compareTo(Primitive p) 
		throws RenteNoException 
	{
		if(p instanceof PrimitiveString)
		{
			return value.compareTo(((PrimitiveString)p).getValue());
		}
		// Any non-string primitive compares as greater than this one.
		return -1;
	}

	public PrimitivePointer charAt(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		if(arguments.size() == 1)
		{
			PrimitivePointer i = arguments.get(0);
			return charAt(i);
		}
		
		throw new RenteNoException("Wrong number of arguments.");
	}

	public PrimitivePointer charAt(PrimitivePointer i) 
	{
		PrimitiveInteger pIndex = (PrimitiveInteger)i.dereference();
		int index = pIndex.getValue();
		PrimitivePointer pp = null;
		// An index below 0, or of length or more, returns a Null primitive instead of a
		// one-character string; for "abc", index 3 gives Null and index 1 gives "b".
		if(index >= 0 && index < value.length())
		{
			pp = PrimitiveFactory.create(pseudocodeTypeName(), "c");
			PrimitiveString newString = (PrimitiveString)pp.dereference();
			newString.setValue(String.valueOf(value.charAt(index)));
		}
		else
		{
			pp = PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "c");
		}
		
		return pp;
	}

	public PrimitivePointer concat(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		if(arguments.size() == 1)
		{
			PrimitivePointer otherString = arguments.get(0);
			return concat(otherString);
		}
		
		throw new RenteNoException("Wrong number of arguments.");
	}

	public PrimitivePointer concat(PrimitivePointer i) 
	{
		// The argument is turned into text through its own toPrimitiveString, so any primitive can
		// be appended. For example, "ab" concat a string "cd" gives a new string "abcd".
		String otherString = i.dereference().toPrimitiveString().getValue();
		PrimitivePointer newString = PrimitiveFactory.create(pseudocodeTypeName(), "newString");
		((PrimitiveString)newString.dereference()).setValue(value.concat(otherString));
		
		return newString;
	}

	public PrimitivePointer length(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		if(arguments.size() == 0)
		{
			return length();
		}
		
		throw new RenteNoException("Wrong number of arguments.");
	}

	public PrimitivePointer length() 
	{
		// The length is wrapped in a new integer primitive with an empty name; "abc" yields 3.
		PrimitivePointer p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
		((PrimitiveInteger)p.dereference()).setValue(value.length());
		
		return p;
	}
	
	@Override
	public PrimitiveString toPrimitiveString() 
	{
		PrimitiveString s = (PrimitiveString)PrimitiveFactory.create(pseudocodeTypeName(), "s").dereference();
		s.setValue(getValue());
		return s;
	}
}
