/*
 * Models a Boolean value in the primitive memory model: a flag plus a name, shown as a label or
 * edited through a true/false combo box, and driven by pseudocode calls ("equals", "notEqual",
 * "assign") routed through execute. New copies are made through PrimitiveFactory so that each one
 * gets its own memory address. The combo box built by getEditComponent is kept in a field, so
 * populateFromEditComponentWrapper works only after getEditComponent has run on the same object.
 */
package renteno;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrimitiveBoolean extends Primitive
{

	public static String pseudocodeTypeName()
	{
		return "Boolean";
	}

	public String getType()
	{
		return pseudocodeTypeName();
	}

	/**
	 * Nullable only while the value is false, so the superclass's deepEqualsDefinedProperties lets
	 * a false Boolean property be absent on the other primitive but rejects a missing true one.
	 */
	public boolean isNullable()
	{
		return !value;
	}

	public Primitive copy()
	{
		PrimitiveBoolean i = new PrimitiveBoolean(name, value);
		return i;
	}

	public Primitive deepCopy(
			HashMap<Integer, Integer> alreadyCopiedAddresses)
			throws RenteNoException
	{
		// already copied... don't copy again!
		PrimitivePointer p = getPointer();

		// A primitive already copied in this pass returns its existing copy, which stops the
		// recursion when defined properties point back to it.
		if (alreadyCopiedAddresses.containsKey(p.getAddress()))
		{
			return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses
					.get(p.getAddress()));
		}
		PrimitivePointer pp = PrimitiveFactory.create(
				PrimitiveBoolean.pseudocodeTypeName(), name);
		// The old-to-new address pair is recorded before the defined properties are copied, so a
		// cycle that reaches this primitive again finds the copy.
		alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
		PrimitiveBoolean i = (PrimitiveBoolean) pp.dereference();
		i.setName(name);
		i.setValue(value);

		deepCopyDefinedProperties(i, alreadyCopiedAddresses);
		return i;				
	}

	/**
	 * Each failed check leaves its reason in DynamicController.errorMessage; for example, true
	 * compared with false gives "Wrong boolean value.  Expecting 'true', but found 'false'.".
	 */
	public boolean deepEquals(Primitive p) throws RenteNoException
	{
		if (!(p instanceof PrimitiveBoolean))
		{
			DynamicController.errorMessage = "Expecting Boolean, but found "
					+ p.getType();
			return false;
		}

		PrimitiveBoolean b = (PrimitiveBoolean) p;
		if (value != b.getValue())
		{
			DynamicController.errorMessage = "Wrong boolean value.  Expecting '"
					+ value + "', but found '" + b.getValue() + "'.";
			return false;
		}

		return super.deepEqualsDefinedProperties(p);
	}

	public void set(Primitive other) throws RenteNoException
	{
		if (other instanceof PrimitiveBoolean)
		{
			PrimitiveBoolean o = (PrimitiveBoolean) other;
			setValue(o.getValue());
		} else
		{
			throw new RenteNoException("Invalid assignment.");
		}
	}

	public PrimitiveBoolean(String name, boolean value)
	{
		setName(name);
		setValue(value);
	}

	public PrimitiveBoolean(boolean value)
	{
		setName("");
		setValue(value);
	}

	public PrimitiveBoolean()
	{
		setName("");
		setValue(false);
	}

	private boolean value;
	private String name;

	public boolean getValue()
	{
		return value;
	}

	public void setValue(boolean value)
	{
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void populateFromEditComponentWrapper(
			JComponent editComponentWrapper)
	{
		// Reads the dataTypes field, not the wrapper argument; Boolean.valueOf gives true only for
		// "true" and false for anything else.
		setValue(Boolean.valueOf((String) dataTypes.getSelectedItem()));
	}

	public String getEditComponentWrapperName()
	{
		return "pnl" + name;
	}

	/**
	 * Transient, so after deserialization it stays null until getEditComponent builds it again.
	 */
	transient JComboBox dataTypes;

	public JComponent getEditComponent()
	{
		JPanel wrapper = new JPanel();
		wrapper.setName(getEditComponentWrapperName());
		dataTypes = new JComboBox();
		dataTypes.setModel(new DefaultComboBoxModel(new String[]
		{ "true", "false" }));
		// The editor starts at the stored value, so accepting it unchanged keeps that value.
		dataTypes.setSelectedItem(String.valueOf(value));
		wrapper.add(dataTypes);
		return wrapper;
	}

	public JComponent getReadOnlyComponent()
	{
		JPanel wrapper = new JPanel();
		JLabel val = new JLabel();
		val.setText(String.valueOf(value));
		wrapper.add(val);
		return wrapper;
	}

	public Object execute(String methodName,
			ArrayList<PrimitivePointer> arguments)
			throws RenteNoException
	{
		if (methodName.equalsIgnoreCase("equals"))
		{
			return equals(arguments);
		} else if (methodName.equalsIgnoreCase("notEqual"))
		{
			// Reuses equals, so a wrong argument count throws here too rather than returning true.
			return !equals(arguments);
		} else if (methodName.equalsIgnoreCase("assign"))
		{
			assign(arguments);
			return null;
		} else
		{
			throw new RenteNoException("Invalid method name:'"
					+ methodName + "' on object '" + name + "'.");
		}
	}

	public boolean equals(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException
	{
		if (arguments.size() == 1)
		{
			// A non-Boolean argument fails the cast with ClassCastException, not
			// RenteNoException.
			PrimitiveBoolean i = (PrimitiveBoolean) arguments.get(0)
					.dereference();
			return this.valueEquals(i);
		} else
		{
			throw new RenteNoException("Wrong number of arguments.");
		}
	}

	public boolean valueEquals(Primitive p)
	{
		if (p instanceof PrimitiveBoolean)
		{
			return this.valueEquals((PrimitiveBoolean) p);
		}
		return false;
	}

	public boolean valueEquals(PrimitiveBoolean i)
	{
		// Passes only if i carries every defined property of this one with an equal value; extra
		// properties on i are ignored.
		if (i.hasDefinedProperties(getDefinedProperties()))
		{
			return value == i.getValue();
		}
		return false;
	}

	public boolean equals(Boolean b)
	{
		return value == b;
	}

	public boolean equals(boolean b)
	{
		return value == b;
	}													

	public void assign(ArrayList<PrimitivePointer> arguments)
			throws RenteNoException
	{
		if (arguments.size() == 1)
		{
			PrimitiveBoolean i = (PrimitiveBoolean) arguments.get(0)
					.dereference();
			assign(i);
			return;
		}
		throw new RenteNoException("Wrong number of arguments.");
	}																							

	public void assign(PrimitiveBoolean i)
	{
		// Takes the source's name as well as its value, so the assigned primitive is renamed.
		String otherName = i.getName();
		boolean otherValue = i.getValue();
		setName(otherName);
		setValue(otherValue);
	}

	public String toString()
	{
		return getName() + ": " + getValue();
	}

	/**
	 * Compare the current boolean value to another boolean primitive.
	 * 
	 * @return
	 */
	public int compareTo(Primitive p) throws RenteNoException
	{
		if (p instanceof PrimitiveBoolean)
		{
			Boolean val = new Boolean(value);
			Boolean otherVal = new Boolean(((PrimitiveBoolean) p).getValue());
			// Boolean ordering puts false before true, so false compared with true gives a
			// negative result.
			return val.compareTo(otherVal);
		} else
		{
			throw new RenteNoException("Invalid comparison.");
		}
	}							

	/**
	 * Gives the value as "true" or "false", where the superclass version gives the name.
	 */
	public PrimitiveString toPrimitiveString()
	{
		PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(
				PrimitiveString.pseudocodeTypeName(), "s").dereference();
		s.setValue(String.valueOf(value));
		return s;
	}
}
