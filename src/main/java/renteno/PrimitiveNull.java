/*
 * Represents the pseudocode Null value as a Primitive kept in PrimitiveFactory memory and reached
 * through a PrimitivePointer. It holds no data beyond a name and any defined properties, so
 * copying, equality and display reduce to type checks plus the inherited defined-property helpers.
 * Its edit view offers a type chooser. That chooser's handler overwrites this null's memory slot
 * with a fresh primitive of the chosen type, so every pointer holding that address sees the
 * replacement.
 */
package renteno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The null data type.
 *
 * Corresponds to null.
 */


public class PrimitiveNull extends Primitive {

    String name;
    
    /**
     * Created by getEditComponent and read by ChangeHandler, so the handler works only after the
     * edit view has been built.
     */
    transient JComboBox newDataType;
    
    /**
     * The type name of this class in pseudocode.
     */
    public static String pseudocodeTypeName() {
        return "Null";
    }
    
    @Override
    public String getType() {
        return pseudocodeTypeName();
    }
    
    @Override
    public boolean isNullable() {
        return true;
    }

    /**
     * Returns a new null with no name and no defined properties, unlike deepCopy, which keeps the
     * name and copies properties.
     */
    public Primitive copy() {
        PrimitiveNull n = new PrimitiveNull();
        return n;
    }

    @Override
    public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        PrimitivePointer p = getPointer();
        // alreadyCopiedAddresses maps an original address to its copy's address. A null reached
        // again, for example through a cycle, returns the existing copy.
        if (alreadyCopiedAddresses.containsKey(p.getAddress())) {
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }
        PrimitivePointer pp = PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), name);
        // Recorded before properties are copied so that any property leading back to this null
        // resolves to the new copy.
        alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
        PrimitiveNull n = (PrimitiveNull) pp.dereference();
        super.deepCopyDefinedProperties(n, alreadyCopiedAddresses);
        return n;
    }
    
    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException {
        if (!(p instanceof PrimitiveNull)) {
            // The reason goes into the shared DynamicController.errorMessage, which
            // PrimitivePointer.deepEquals prefixes with variable names.
            DynamicController.errorMessage = "Expecting Null, but found " + p.getType();
            return false;
        }
        return super.deepEqualsDefinedProperties(p);
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) {
        // No info to read in.
    }

    @Override
    public String getEditComponentWrapperName() {
        return "pnl";
    }

    @Override
    public JComponent getEditComponent() {
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        JLabel input = new JLabel();
        input.setText("\u03d5");
        wrapper.add(input);
        // Picking a type puts a new primitive of that type in this null's place.
        newDataType = new JComboBox(PrimitiveFactory.getTypeNames().toArray());
        // Preselecting before the listener is attached keeps this setup from firing ChangeHandler.
        newDataType.setSelectedItem(getType());
        newDataType.addActionListener(new ChangeHandler());
        wrapper.add(newDataType);
        return wrapper;
    }
    
    class ChangeHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                String dataType = (String) newDataType.getSelectedItem();
                PrimitivePointer p = PrimitiveFactory.create(dataType, name);
                PrimitivePointer oldP = getPointer();
                // Overwrites the slot at this null's own address rather than repointing one
                // variable, so every pointer sharing that address now dereferences to the new
                // primitive.
                PrimitiveFactory.setInMemory(oldP.getAddress(), p.dereference());
                View.updateAsk();
            } catch (RenteNoException ex) {
                ex.printStackTrace();
            }
        }

    }
    

    @Override
    public JComponent getReadOnlyComponent() {
        JPanel wrapper = new JPanel();
        JLabel input = new JLabel();
        input.setText("\u03d5");
        wrapper.add(input);
        return wrapper;
    }

    @Override
    public PrimitivePointer get(String name) throws RenteNoException {
        throw new RenteNoException(" does not contain a property named:'" + name + "'.");
    }

    @Override
    public Object execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // equals is the only method a null supports; its boolean is returned unwrapped.
        if (methodName.equalsIgnoreCase("equals")) {
            return equals(arguments);
        }
        throw new RenteNoException("Invalid method name:'" + methodName + "' on object ''.");
    }

    /**
    *
    * @param arguments
    */
    public boolean equals(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer i = arguments.get(0);
            return equals(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     *
     * @param i
     * @return true if i points to a null value.
     */
    public boolean equals(PrimitivePointer i) {
        // Only the type of the pointed-to primitive matters, so any two nulls are equal here
        // whatever their names or properties.
        if (i.dereference() instanceof PrimitiveNull) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean valueEquals(Primitive p) {
        if (p instanceof PrimitiveNull) {
            return valueEquals((PrimitiveNull) p);
        }
        return false;
    }

    /**
     *
     * @param s
     * @return a == b
     */
    public boolean valueEquals(PrimitiveNull s) {
        // Two nulls match when the other has this null's defined properties, as judged by
        // hasDefinedProperties.
        if (s.hasDefinedProperties(getDefinedProperties())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "\u03d5";
    }

    @Override
    public PrimitiveString toPrimitiveString() {
        // Allocates a new string primitive named s in factory memory, holding the same symbol as
        // toString.
        PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
        s.setValue("\u03d5");
        return s;
    }

}
