package renteno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Super-class for all defined primitives.
 * 
 */
public abstract class Primitive implements IAddPropertyViewCaller, Serializable
{

	public abstract String getType();

	/**
	 * Inside AddHandler, "this" is the handler, so this method gives it the enclosing primitive to
	 * pass as the dialog's caller.
	 */
	public Primitive getThis()
	{
		return this;
	}

	/**
	 * Returns a pointer to the current primitive.
	 * 
	 * The primitive *MUST* be added to the factory already; otherwise, the address will not be found.
	 * 
	 * 
	 * @return
	 * @throws RenteNoException
	 */
	public PrimitivePointer getPointer() throws RenteNoException
	{
		return PrimitiveFactory.getPointer(this);
	}

	private HashMap<String, PrimitivePointer> definedProperties;

	public Primitive()
	{
		setDefinedProperties(new HashMap<String, PrimitivePointer>());
	}

	/**
	 * Set a defined property.
	 * 
	 * @param name
	 * @param p
	 */
	public void set(String name, PrimitivePointer p)
	{
		getDefinedProperties().put(name, p);
	}

	/**
	 * Gets a defined property.
	 * 
	 * If a defined property does not exist, this function creates the defined
	 * property of type 'null'.
	 * 
	 * @param name
	 * @return
	 * @throws RenteNoException
	 */
	public PrimitivePointer get(String name) throws RenteNoException
	{
		PrimitivePointer p = getDefinedProperties().get(name);
		if (p == null)
		{
			// A read of a missing name creates a null-typed property and stores it, so get() adds
			// to the map and later calls return the same pointer.
			p = PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), name);
			set(name, p);
		}
		return p;
	}													

	/**
	 * Gets all defined properties.
	 * 
	 * @return
	 */
	public HashMap<String, PrimitivePointer> getDefinedProperties()
	{
		return definedProperties;
	}

	/**
	 * Searches the primitive's defined properties for a property with the given
	 * address.
	 * 
	 * Returns null if none found.
	 * 
	 * @param address
	 * @return
	 */
	public PrimitivePointer getDefinedPropertyByAddress(int address)
	{
		// Linear scan in HashMap order; if several properties share an address, which one is
		// returned is unspecified.
		for (PrimitivePointer p : definedProperties.values())
		{
			if (p.getAddress() == address)
			{
				return p;
			}
		}
		return null;
	}

	public HashMap<String, PrimitivePointer> getDefinedPropertiesCopy()
	{
		// Shallow copy: the new map holds the same PrimitivePointer objects, so changes made
		// through a pointer show in both maps.
		HashMap<String, PrimitivePointer> copy = new HashMap<String, PrimitivePointer>();
		for (Iterator<String> it = definedProperties.keySet().iterator(); it
				.hasNext();)
		{
			String name = it.next();
			PrimitivePointer p = definedProperties.get(name);
			copy.put(name, p);
		}
		return copy;
	}

	/**
	 * Checks if the current primitive has a given combination of primitives.
	 * 
	 * @param combination
	 * @return
	 */
	public boolean hasDefinedPrimitives(
			HashMap<String, Primitive> combination)
	{
		// An empty combination returns true. Every key must be present and match by valueEquals;
		// properties found only on this primitive are ignored.
		for (String key : combination.keySet())
		{
			if (definedProperties.containsKey(key))
			{
				PrimitivePointer p = definedProperties.get(key);
				Primitive otherP = combination.get(key);
				if (!p.valueEquals(otherP))
				{
					return false;
				}
			} else
			{
				return false;
			}
		}
		return true;
	}	

	/**
	 * Checks if the current primitive has a given combination of properties.
	 * 
	 * @param combination
	 * @return
	 */
	public boolean hasDefinedProperties(
			HashMap<String, PrimitivePointer> combination)
	{
		// Same rules as hasDefinedPrimitives: an empty combination matches, and extra properties
		// on this primitive do not count.
		for (String key : combination.keySet())
		{
			if (definedProperties.containsKey(key))
			{
				PrimitivePointer p = definedProperties.get(key);
				PrimitivePointer otherP = combination.get(key);
				if (!p.valueEquals(otherP))
				{
					return false;
				}
			} else
			{
				return false;
			}
		}
		return true;
	}															

	/**
	 * Returns a read-only component for the defined properties.
	 * 
	 * @return
	 */
	public JComponent getReadOnlyDefinedPropertiesComponent()
	{
		JPanel wrapper = new JPanel();

		// add a component for each defined property
		for (Iterator<String> it = definedProperties.keySet().iterator(); it
				.hasNext();)
		{
			String name = it.next();
			PrimitivePointer p = definedProperties.get(name);

			/**
			 * Use the defined property name on this object, instead of the
			 * stored name.
			 */
			String originalName = p.getName();
			// The map key and the pointer's stored name can differ, because set() does not rename.
			// The name is swapped only while the component is built, then restored.
			p.setName(name);
			wrapper.add(p.getReadOnlyComponent());
			p.setName(originalName);
		}
		return wrapper;
	}

	/**
	 * Gets the name of the edit component where defined properties are to go.
	 * 
	 * @return
	 */
	public String getPropertiesComponentName()
	{
		// For example, a PrimitiveBoolean named "x" has wrapper "pnlx", so this returns
		// "pnlxproperties".
		return getEditComponentWrapperName() + "properties";
	}

	/**
	 * Returns an edit component for the defined properties.
	 * 
	 * @return
	 */
	public JComponent getEditPropertiesComponent()
	{
		JPanel wrapper = new JPanel();
		wrapper.setName(getPropertiesComponentName());

		// add an edit component for each defined property
		for (Iterator<String> it = definedProperties.keySet().iterator(); it
				.hasNext();)
		{
			String name = it.next();
			PrimitivePointer p = definedProperties.get(name);

			/**
			 * Use the defined property name on this object, instead of the
			 * stored name.
			 */
			String originalName = p.getName();
			// Same temporary rename as in the read-only component, so the edit component is built
			// under the property key.
			p.setName(name);
			wrapper.add(p.getEditComponent());
			p.setName(originalName);
		}
		// The properties are edited beside the button that adds a new one.
		wrapper.add(getNewPropertyComponent());
		return wrapper;
	}

	/**
	 * Gets the defined properties from the component.
	 * 
	 * @param propertiesComponent
	 * @throws RenteNoException
	 */
	public void populateDefinedProperties(JComponent propertiesComponent)
			throws RenteNoException
	{
		for (Iterator<String> it = definedProperties.keySet().iterator(); it
				.hasNext();)
		{
			String name = it.next();
			PrimitivePointer p = definedProperties.get(name);

			// get values from the edit component
			String childComponentName = p.getEditComponentName();
			// The child is looked up by the pointer's current edit component name. A property
			// whose component is not found keeps its old value.
			JComponent child = (JComponent) View.getComponent(propertiesComponent,
					childComponentName);
			if (child != null)
			{
				p.populateFromEditComponentWrapper(child);
			}
		}
	}

	/**
	 * Get button to add a new property.
	 * 
	 * @return
	 */
	public JComponent getNewPropertyComponent()
	{
		JButton addButton = new JButton();
		addButton.setText("Add a Property");
		addButton.addActionListener(new AddHandler());
		return addButton;
	}

	class AddHandler implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The primitive is the dialog's caller, so okClicked or cancelClicked runs on it. The
			// caller flag is null.
			AddPropertyView v = new AddPropertyView("Add a property to : "
					+ getType(), getThis(), null);
			v.setVisible(true);
		}
	}

	/**
	 * Handler for when ok is clicked on the add property view;
	 * 
	 * @param sender
	 * @param callerFlag
	 */
	public void okClicked(AddPropertyView sender, Object callerFlag)
	{
		String dataTypeName = sender.getDataTypeName();
		String propertyName = sender.getPropertyName();
		// A property with an existing name is replaced, not merged. The view is refreshed before
		// the dialog is disposed.
		PrimitivePointer p = PrimitiveFactory.create(dataTypeName, propertyName);
		set(propertyName, p);
		View.updateView();
		sender.dispose();
	}

	public void cancelClicked(AddPropertyView sender, Object callerFlag)
	{
		sender.dispose();
	}

	/**
	 * Gets the edit properties component and puts it in the JPanel.
	 * 
	 * @param pnl
	 */
	public void addEditDefinedProperties(JPanel pnl)
	{
		JComponent definedPropertiesWrapper = getEditPropertiesComponent();
		if (definedPropertiesWrapper != null)
		{
			pnl.add(definedPropertiesWrapper);
		}
	}

	/**
	 * Gets the defined properties component and puts it in the JPanel.
	 * 
	 * @param pnl
	 */
	public void addDefinedProperties(JPanel pnl)
	{
		JComponent definedPropertiesWrapper = getReadOnlyDefinedPropertiesComponent();
		if (definedPropertiesWrapper != null)
		{
			pnl.add(definedPropertiesWrapper);
		}
	}

	public abstract JComponent getReadOnlyComponent();

	public abstract JComponent getEditComponent();

	/**
	 * Gets the name of the component in the view tree.
	 * 
	 * @return
	 */
	public abstract String getEditComponentWrapperName();

	public abstract void populateFromEditComponentWrapper(
			JComponent editComponentWrapper) throws RenteNoException;

	public abstract void setName(String name);

	public abstract String getName();

	/**
	 * Creates a copy of the current primitive.
	 * 
	 * This is for copying within the memory model.
	 * 
	 * This function checks to see if a copy has already been made, to prevent
	 * an infinite loop (e.g. prevents recursive copying of a function call
	 * stack).
	 * 
	 * @return
	 * @throws RenteNoException
	 */
	public abstract Primitive deepCopy(
			HashMap<Integer, Integer> alreadyCopiedAddresses)
			throws RenteNoException;

	/**
	 * Copies the defined properties.
	 * 
	 * @param other
	 *            A reference to the new copy of the current object.
	 * @param alreadyCopiedAddresses
	 *            The list of addresses that have already been copied, to prevent
	 *            recursive loops.
	 * @throws RenteNoException
	 */
	public void deepCopyDefinedProperties(Primitive other,
			HashMap<Integer, Integer> alreadyCopiedAddresses)
			throws RenteNoException
	{
		// copy the defined properties
		for (Iterator<String> it = getDefinedProperties().keySet().iterator(); it
				.hasNext();)
		{
			String n = it.next();
			PrimitivePointer pp = getDefinedProperties().get(n);
			// The same address map is shared across the whole copy, so shared or cyclic referents
			// are copied only once. It maps each original address to its copy's address.
			PrimitivePointer copy = pp.deepCopy(alreadyCopiedAddresses);
			copy.setName(pp.getName());
			// The copy is stored under the pointer's name, not under key n. An entry whose key
			// differs from its pointer's name ends up under a different key in the copy.
			other.set(pp.getName(), copy);
		}
	}

	/**
	 * Invoke an instance method.
	 * 
	 * @param methodName
	 * @param arguments
	 * @return
	 */
	public abstract Object execute(String methodName,
			ArrayList<PrimitivePointer> arguments) throws RenteNoException;

	/**
	 * Compare the current primitive to another primitive by name.
	 * 
	 * @return
	 */
	public int compareTo(Primitive p) throws RenteNoException
	{
		// Plain String ordering of the names; a null name on either side throws.
		return getName().compareTo(p.getName());
	}

	/**
	 * Compares the two primitives, including all defined properties.
	 * 
	 * @param p
	 * @return
	 * @throws RenteNoException
	 */
	public abstract boolean deepEquals(Primitive p)
			throws RenteNoException;

	/**
	 * Compares all defined properties between the current primitive and another
	 * primitive.
	 * 
	 * @param other
	 * @return
	 * @throws RenteNoException
	 */
	public boolean deepEqualsDefinedProperties(Primitive other)
			throws RenteNoException
	{
		// One-directional: properties that exist only on other are never checked.
		for (Iterator<String> it = getDefinedProperties().keySet().iterator(); it
				.hasNext();)
		{
			String n = it.next();
			PrimitivePointer otherP = other.definedProperties.get(n);
			PrimitivePointer myP = definedProperties.get(n);
			if (otherP == null)
			{
				// for nullable types, e.g pointer, PrimitiveInteger,
				// we allow non-existent definied properties. For all other
				// classes, we do not allow non-existent properties.
				if (!myP.dereference().isNullable())
				{
					return false;
				}
				continue;
			}

			if (!myP.deepEquals(otherP))
			{
				return false;
			}
		}
		return true;
	}

	public boolean isNullable()
	{
		// Overridden by types that accept a missing property as equal in
		// deepEqualsDefinedProperties.
		return false;
	}

/**
     * Checks if a type supports resizing, e.g. arrays, and lists.
     * 
     * @return
     */
    public boolean isResizable()
    {
        return false;
    }       

    public void setDefinedProperties(HashMap<String, PrimitivePointer> definedProperties)
    {
        this.definedProperties = definedProperties;
    }

	public PrimitiveString toPrimitiveString()
	{
		// Each call creates a new string primitive named "s" through the factory, holding this
		// primitive's name.
		PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(
				PrimitiveString.pseudocodeTypeName(), "s").dereference();
		s.setValue(getName());
		return s;
	}

	public boolean valueEquals(Primitive p)
	{
		// The default is identity; subclasses override this to compare values.
		return (this == p);
	}

	private String updateVariableName;

	public String getUpdateVariableName()
	{
		return updateVariableName;
	}

	public void setUpdateVariableName(String updateVariableName)
	{
		this.updateVariableName = updateVariableName;
	}

	public void setEmptyProperties(PrimitivePointer other)
			throws RenteNoException
	{
		setEmptyProperties(other.dereference());
	}

	/**
	 * Adds all properties, which are defined on the current object, to a new
	 * primitive, and sets those new primitives to empty values.
	 * 
	 * @param other
	 * @throws RenteNoException
	 */
	public void setEmptyProperties(Primitive other)
			throws RenteNoException
	{
		for (PrimitivePointer myP : getDefinedProperties().values())
		{

			// get() creates a missing property as null-typed, so the type check below then
			// replaces it with a fresh primitive of this property's type.
			PrimitivePointer otherP = other.get(myP.getName());
			if (!myP.dereference().getType().equals(
					otherP.dereference().getType()))
			{
				PrimitivePointer newP = PrimitiveFactory.create(myP
						.dereference().getType(), myP.getName());
				other.set(newP.getName(), newP);
				otherP = newP;
			}
			// Recurses so that nested properties are also created on the property that other now
			// holds.
			myP.setEmptyProperties(otherP);
		}
	}
}
