/*
 * Bundles a priority pointer and a value pointer into one interpreter object that can be edited in
 * Swing, copied, deep-compared and called by method name. Ordering uses only the priority, read as
 * a PrimitiveInteger, while equals compares only names. An element built with no arguments has no
 * value, so its edit panel first offers a type picker and an Add button. Once Add creates the
 * value, the panel shows the priority and value editors, and populateFromEditComponentWrapper
 * copies both back. The pq pointer is only stored and returned here.
 */
package renteno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrimitivePriorityQueueElement extends Primitive implements Comparable<PrimitivePriorityQueueElement>
{		
	public static String pseudocodeTypeName()
	{
		return "PriorityQueueElement";
	}

	@Override
	public String getType() 
	{
		return pseudocodeTypeName();
	}

	private PrimitivePointer pq;
	private PrimitivePointer priority;
	private PrimitivePointer value;
	String name; 
	
	public PrimitivePriorityQueueElement()
	{
		// The default priority is Integer.MAX_VALUE, so with compareTo a default element orders
		// after every element whose priority is smaller.
		PrimitivePointer priority = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "priority");
		((PrimitiveInteger)priority.dereference()).setValue(Integer.MAX_VALUE);
		setPriority(priority);
		// The value starts null, and getReadOnlyComponent, copy, deepCopy, deepEquals and toString
		// all call into it, so a value must be set before any of them is used.
		setValue(null);
		name = "";
		setPq(null);
	}
	
	public PrimitivePriorityQueueElement(
		PrimitivePointer value,
		PrimitivePointer priority,
		String name,
		PrimitivePointer pq)
	{
		setPriority(priority);
		setValue(value);
		this.name = name;
		setPq(pq);
	}
	@Override
	public JComponent getReadOnlyComponent() 
	{
		JPanel wrapper = new JPanel();
		
		wrapper.setName(getEditComponentWrapperName());
		
		// The value pointer is renamed to its dereferenced type name just while its read-only
		// component is built, so the label shows the type. The saved name is put back afterwards.
		String valueName = getValue().getName();
		getValue().setName(getValue().dereference().getType());

		wrapper.add(getPriority().getReadOnlyComponent());
		wrapper.add(getValue().getReadOnlyComponent());
		
		getValue().setName(valueName);
		
		return wrapper;
	}
	/**
	 * Set only when getEditComponent builds the type picker, and read by AddHandler, so Add works
	 * only from a panel built while the value was null.
	 */
	transient JComboBox dataTypes;
	@Override
	public JComponent getEditComponent() 
	{
		JPanel wrapper = new JPanel();
		
		wrapper.setName(getEditComponentWrapperName());

		wrapper.add(getPriority().getEditComponent());
		if(getValue() != null)
		{
			wrapper.add(getValue().getEditComponent());
		}
		else
		{
			JLabel l = new JLabel();
			l.setText("Select the data type of the value and press 'Add'.");
			
			dataTypes = new JComboBox();
			dataTypes.setModel(new DefaultComboBoxModel(PrimitiveFactory.getTypeNames().toArray()));

			JButton addButton = new JButton();
			addButton.setText("Add");
			addButton.setName(getAddButtonName());
			addButton.addActionListener(new AddHandler());
			
			wrapper.add(l);
			wrapper.add(dataTypes);
			wrapper.add(addButton);
		}
		
		return wrapper;
	}
	class AddHandler implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// The selected type name goes to PrimitiveFactory to make a new primitive named
			// "value". The existing panel is not changed here; the next getEditComponent call
			// shows the value's editor because value is no longer null.
			String dataType = (String)dataTypes.getSelectedItem();
			String itemName = "value";

			PrimitivePointer p = PrimitiveFactory.create(dataType, itemName);
			setValue(p);
			
			View.updateAsk();
		}
	}
	@Override
	public String getEditComponentWrapperName() 
	{
		return "pnl" + name;
	}
	
	public String getAddButtonName()
	{
		return "btnAdd";
	}

	@Override
	public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException 
	{
		if(getValue() == null)
		{
			throw new RenteNoException("Please pick a data type for the queue element.");
		}
		
		// Each child editor is found inside the wrapper by its edit component name. A child that
		// is not found is skipped silently, and that part keeps its old content.
		String priorityName = getPriority().getEditComponentName();
		String valueName = getValue().getEditComponentName();
		JComponent priorityChild = (JComponent)View.getComponent(editComponentWrapper, priorityName);
		JComponent valueChild = (JComponent)View.getComponent(editComponentWrapper, valueName);
		
		if(priorityChild != null)
		{
			getPriority().populateFromEditComponentWrapper(priorityChild);
		}

		if(valueChild != null)
		{
			getValue().populateFromEditComponentWrapper(valueChild);
		}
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
	
	public Primitive copy() throws RenteNoException 
	{
		// Starts from the no-argument constructor, then replaces the default priority and the null
		// value with copies and copies each defined property under its pointer's name. The pq
		// pointer is left null in the copy.
		PrimitivePriorityQueueElement e = new PrimitivePriorityQueueElement();
		e.name = name;
		e.setPriority(getPriority().copy());
		e.setValue(getValue().copy());
		for(PrimitivePointer p : getDefinedProperties().values())
		{
			e.set(p.getName(), p.copy());
		}
		return e;
	}
	@Override
	public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException 
	{
		PrimitivePointer p = getPointer();
		// alreadyCopiedAddresses maps source addresses to copy addresses. The mapping is recorded
		// before the children are copied, so a cycle leading back here resolves to the copy
		// instead of recursing. For example, if the element at 5 is copied to 12, a later visit to
		// 5 returns getFromMemory(12).
		if(alreadyCopiedAddresses.containsKey(p.getAddress()))
		{
			return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
		}
		PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), name);
		alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
		PrimitivePriorityQueueElement e = (PrimitivePriorityQueueElement)pp.dereference();
		e.name = name;
		e.setPriority(getPriority().deepCopy(alreadyCopiedAddresses));
		e.setValue(getValue().deepCopy(alreadyCopiedAddresses));
		super.deepCopyDefinedProperties(e, alreadyCopiedAddresses);
		
		return e;
	}
	@Override
	public boolean deepEquals(Primitive p) throws RenteNoException 
	{
		if(!(p instanceof PrimitivePriorityQueueElement))
		{
			DynamicController.errorMessage = "Expecting Priority Queue Element, but found " + p.getType();
			return false;
		}
		PrimitivePriorityQueueElement e = (PrimitivePriorityQueueElement)p;
		// Compares value, then priority, then defined properties; name and pq take no part. A type
		// mismatch also leaves an explanation in DynamicController.errorMessage.
		if(!value.deepEquals(e.getValue())){return false;}
		if(!priority.deepEquals(e.getPriority())){return false;}
		return super.deepEqualsDefinedProperties(p);
	}
	@Override
	public Object execute(String methodName, ArrayList<PrimitivePointer> arguments)
			throws RenteNoException 
	{
		// Method names match case-insensitively, and the results come back boxed as Boolean or
		// Integer.
		if(methodName.equalsIgnoreCase("equals"))
		{
			return equals(arguments);
		}		
		if(methodName.equalsIgnoreCase("notEqual"))
		{
			return !equals(arguments);
		}		
		else if(methodName.equalsIgnoreCase("compareTo"))
		{
			return compareTo(arguments);
		}
		
		
		throw new RenteNoException("Object: '" + name + "' does not support method '" + methodName + "'.");
	}
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(name + ": ");
		sb.append(getPriority().toString());
		sb.append("; ");
		sb.append(getValue().toString());
		sb.append(";");
		
		return sb.toString();
	}
	
	public int compareTo(Comparable other) throws RenteNoException
	{
		if(other instanceof PrimitivePriorityQueueElement)
		{
			return compareTo((PrimitivePriorityQueueElement)other);
		}
		throw new RenteNoException("Invalid type comparison.");
	}
	
	@Override
	public int compareTo(PrimitivePriorityQueueElement other)
	{
		try {
			// Delegates to the PrimitiveInteger comparison with the other element's priority
			// pointer. If that throws, the trace is printed and -1 is returned, so a failed
			// comparison reports this element as the smaller one.
			return ((PrimitiveInteger)getPriority().dereference()).compareTo(other.getPriority());
		} catch (RenteNoException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int compareTo(PrimitivePointer other)
	{
		// The pointer must refer to a priority queue element, or the cast fails.
		return compareTo((PrimitivePriorityQueueElement)other.dereference());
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
		// Compares this element's name with the pointer's own name, not with the content it points
		// to; two elements named "a" with different priorities count as equal.
		return name.equals(i.getName());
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

	public PrimitivePointer getPq() {
		return pq;
	}

	public void setPq(PrimitivePointer pq) {
		this.pq = pq;
	}

	public PrimitivePointer getPriority() {
		return priority;
	}

	public void setPriority(PrimitivePointer priority) {
		this.priority = priority;
	}

	public PrimitivePointer getValue() {
		return value;
	}

	public void setValue(PrimitivePointer value) {
		this.value = value;
	}

	@Override
	public PrimitiveString toPrimitiveString() 
	{
		// The result is a fresh String primitive named "s" holding toString's text, shaped as
		// "name: priority; value;".
		PrimitiveString s = (PrimitiveString)PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
		s.setValue(toString());
		return s;
	}
}
