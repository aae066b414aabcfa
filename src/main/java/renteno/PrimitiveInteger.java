/*
 * Represents a pseudocode Integer that holds a Java int and a name, and gives the interpreter its
 * operations. Scripted calls arrive by name through execute, which routes to equality, assignment
 * and mod. add, subtract, multiply and divide are called directly with pointers; each returns a
 * new unnamed Integer made through PrimitiveFactory and leaves both operands unchanged. Copying,
 * deep copy and deep comparison pair the value with the defined properties that Primitive keeps. A
 * Swing text area named after the integer lets the user edit the value, and
 * populateFromEditComponentWrapper reads it back under that same name.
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

public class PrimitiveInteger extends Primitive {
    public static String pseudocodeTypeName() {
		return "Integer";
	}
    public String getType() {
        return pseudocodeTypeName();
    }
	public boolean isNullable() {
		return value == 0;
	}
    private int value;
    private String name;

    /**
     * Builds the object directly rather than through PrimitiveFactory, and carries over only the
     * name and value; defined properties are copied only by deepCopy.
     */
    public Primitive copy() {
        PrimitiveInteger i = new PrimitiveInteger(this.name, this.value);
        return i;
    }

    @Override
    public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        // alreadyCopiedAddresses maps each original's address to its copy's address for one deep
        // copy, so an integer reached a second time in the same walk returns its existing copy.
        PrimitivePointer p = getPointer();
        if(alreadyCopiedAddresses.containsKey(p.getAddress())) {
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }

        PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), this.name);
        // The mapping is recorded before the defined properties are copied, so a property that
        // leads back to this integer resolves to the new copy instead of being copied again.
        alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
        PrimitiveInteger i = (PrimitiveInteger)pp.dereference();

        i.setName(name);
        i.setValue(value);
        super.deepCopyDefinedProperties(i, alreadyCopiedAddresses);
        return i;
    }

    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException {
        // DynamicController.errorMessage describes the first mismatch found: a wrong type first,
        // then a wrong value, and only after both pass are the defined properties compared.
        if (!(p instanceof PrimitiveInteger)) {
            DynamicController.errorMessage = "Expecting Integer, but found " + p.getType();
            return false;
        }
        PrimitiveInteger i = (PrimitiveInteger)p;
        if (this.value != i.getValue()) {
            DynamicController.errorMessage = "Wrong integer value.  Expecting '" + this.value + "', but found '" + i.getValue() + "'.";
            return false;
        }
        return super.deepEqualsDefinedProperties(p);
    }

    /**
     * Copies only the value and keeps this integer's own name, whereas assign also takes the
     * other's name; a non-Integer argument raises RenteNoException.
     */
    public void set(Primitive other) throws RenteNoException {
        if (other instanceof PrimitiveInteger) {
            PrimitiveInteger o = (PrimitiveInteger)other;
            this.setValue(o.getValue());
            return;
        }
        throw new RenteNoException("Invalid assignment.");
    }

    public PrimitiveInteger(String name, int value) {
        setName(name);
        setValue(value);
    }
    public PrimitiveInteger(int value) {
        setName("");
        setValue(value);
    }
    public PrimitiveInteger() {
        this.setName("");
        this.setValue(0);
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }
    /**
     * Integer.valueOf accepts an optional sign and decimal digits, so "-12" gives -12, while text
     * such as "12a" throws NumberFormatException for the caller to handle.
     */
    public void setValue(String value) {
        int val = Integer.valueOf(value).intValue();
        setValue(val);
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) {
        // The lookup name must match the one getEditComponent gave the text area, so the name must
        // not change between building and reading the editor; a read-only label found under that
        // name is ignored and the value is left unchanged.
        Component c = View.getComponent(editComponentWrapper, getEditComponentName());
        if (c instanceof JTextArea) {
            JTextArea txtInput = (JTextArea)c;
            try {
                setValue(txtInput.getText().trim());
            } catch (Exception ex) {
                // unparsable input falls back to zero
                setValue(0);
            }
        }
    }

    @Override
    public String getEditComponentWrapperName() {
        return "pnl" + this.name;
    }
    public String getEditComponentName() {
        return "txt" + this.name;
    }
    public JComponent getEditComponent() {
        // The panel and text area are named "pnl" and "txt" plus the integer's name, and
        // View.getComponent later finds them by these names; for the name x the text area is txtx.
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        JTextArea input  = new JTextArea();
        input.setName(getEditComponentName());
        input.setText(String.valueOf(this.value));
        input.setPreferredSize(new Dimension(35, 20));
        wrapper.add(input);
        return wrapper;
    }

    public JComponent getReadOnlyComponent() {
        JPanel wrapper = new JPanel();
        JLabel input  = new JLabel();
        input.setName(getEditComponentName());
        input.setText(String.valueOf(this.value));
        wrapper.add(input);
        return wrapper;
    }
    public Object execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // Method names match without regard to case. equals and notEqual return a boxed boolean,
        // assign returns null, mod returns a new Integer pointer, and any other name raises
        // RenteNoException.
        if (methodName.equalsIgnoreCase("equals")) {
           return equals(arguments);
        } else if (methodName.equalsIgnoreCase("notEqual")) {
            return !equals(arguments);
        } else if (methodName.equalsIgnoreCase("assign")) {
            assign(arguments);
            return null;
        } else if (methodName.equalsIgnoreCase("mod")) {
            return mod(arguments);
        }
        throw new RenteNoException("Invalid method name:'" + methodName + "' on object '" + this.name + "'.");
    }

    /**
     * Accepts an Integer either directly or behind a pointer; a pointer to any other non-null
     * type, or any other argument, falls through to the exception.
     */
    public int compareTo(Object o) throws RenteNoException {
        if (o instanceof PrimitiveInteger) {
            PrimitiveInteger i = (PrimitiveInteger)o;
            return this.compareTo(i);
        } else if (o instanceof PrimitivePointer) {
            Primitive i = ((PrimitivePointer)o).dereference();
            if (i instanceof PrimitiveInteger) {
                return this.compareTo((PrimitiveInteger)i);
            } else if (i instanceof PrimitiveNull) {
                // null sorts below every integer
                return this.compareTo(Integer.MIN_VALUE);
            }
        } else if (o instanceof PrimitiveNull) {
            // For a value of 5 this returns 1, and only Integer.MIN_VALUE itself compares as 0
            // against null.
            return this.compareTo(Integer.MIN_VALUE);
        }
        throw new RenteNoException("Invalid comparison");
    }
    public int compareTo(int i) {
        return Integer.compare(this.value, i);
    }
    public boolean equals(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            // The single argument must dereference to an Integer, or the cast throws
            // ClassCastException.
            PrimitiveInteger i = (PrimitiveInteger)arguments.get(0).dereference();
            return this.equals(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    public boolean equals(PrimitiveInteger i) {
        // Values count only when the other's hasDefinedProperties check accepts this object's
        // defined properties; otherwise the result is false whatever the values are.
        if (i.hasDefinedProperties(this.getDefinedProperties())) {
            return this.value == i.getValue();
        } else {
            return false;
        }
    }

    public boolean valueEquals(Primitive p) {
        if (p instanceof PrimitiveInteger) {
            return this.equals((PrimitiveInteger)p);
        }
        return false;
    }

    public int compareTo(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveInteger i = (PrimitiveInteger)arguments.get(0).dereference();
            return this.compareTo(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    public int compareTo(PrimitiveInteger i) {
        // Gives the same sign as Integer.compare: 3 against 8 is negative and 8 against 3 is
        // positive.
        Integer myInt = new Integer(this.value);
        Integer otherInt = new Integer(i.getValue());
        return myInt.compareTo(otherInt);
    }

    @Override
    public int compareTo(Primitive p) throws RenteNoException {
        return compareTo((Object)p);
    }

    /**
     * The argument must point at an Integer. int addition wraps on overflow, so Integer.MAX_VALUE
     * plus 1 yields Integer.MIN_VALUE.
     */
    public PrimitivePointer add(PrimitivePointer other) {
        PrimitiveInteger o = (PrimitiveInteger)other.dereference();
        PrimitivePointer ret = PrimitiveFactory.create(pseudocodeTypeName(), "");
        int total = this.value + o.getValue();
        PrimitiveInteger i = (PrimitiveInteger)ret.dereference();
        i.setValue(total);
        return ret;
    }
    public PrimitivePointer subtract(PrimitivePointer other) {
        PrimitiveInteger o = (PrimitiveInteger)other.dereference();
        PrimitivePointer ret = PrimitiveFactory.create(pseudocodeTypeName(), "");
        int total = this.value - o.getValue();
        PrimitiveInteger i = (PrimitiveInteger)ret.dereference();
        i.setValue(total);
        return ret;
    }
    public PrimitivePointer multiply(PrimitivePointer other) {
        PrimitiveInteger o = (PrimitiveInteger)other.dereference();
        PrimitivePointer ret = PrimitiveFactory.create(pseudocodeTypeName(), "");
        int total = this.value * o.getValue();
        PrimitiveInteger i = (PrimitiveInteger)ret.dereference();
        i.setValue(total);
        return ret;
    }
    public PrimitivePointer divide(PrimitivePointer other) {
        PrimitiveInteger o = (PrimitiveInteger)other.dereference();
        PrimitivePointer ret = PrimitiveFactory.create(pseudocodeTypeName(), "");
        // Java integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a
        // zero divisor throws ArithmeticException.
        int total = this.value / o.getValue();
        PrimitiveInteger i = (PrimitiveInteger)ret.dereference();
        i.setValue(total);
        return ret;
    }
    public PrimitivePointer mod(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer i = arguments.get(0);
            return mod(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    public PrimitivePointer mod(PrimitivePointer other) {
        PrimitiveInteger o = (PrimitiveInteger)other.dereference();
        PrimitivePointer ret = PrimitiveFactory.create(pseudocodeTypeName(), "");
        // The remainder takes the sign of the dividend: 7 % 3 gives 1 and -7 % 3 gives -1; a zero
        // divisor throws ArithmeticException.
        int total = this.value % o.getValue();
        PrimitiveInteger i = (PrimitiveInteger)ret.dereference();
        i.setValue(total);
        return ret;
    }

    public void assign(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitiveInteger i = (PrimitiveInteger)arguments.get(0).dereference();
            assign(i);
            return;
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * Unlike set, assignment also takes over the other's name, so after assigning y: 4 to x: 1
     * this object prints as y: 4.
     */
    public void assign(PrimitiveInteger i) {
        String otherName = i.getName();
        int otherValue = i.getValue();
        this.setName(otherName);
        this.setValue(otherValue);
    }
    public String toString() {
        return this.getName() + ": " + this.getValue();
    }

    @Override
    public PrimitiveString toPrimitiveString() {
        // The result is a new String primitive named s that holds the decimal form, so -42 becomes
        // "-42".
        PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
        s.setValue(String.valueOf(this.getValue()));
        return s;
    }

    /**
     * Returns an unnamed Integer pointer holding i, made through PrimitiveFactory in the same way
     * as the arithmetic results.
     */
    public static PrimitivePointer getConstant(int i) {
        PrimitivePointer p = PrimitiveFactory.create(pseudocodeTypeName(), "");
        ((PrimitiveInteger)p.dereference()).setValue(i);
        return p;
    }
}
