/*
 * Names a slot in the shared PrimitiveFactory.memory by its integer address and forwards nearly
 * every operation to the primitive found there, so pointers with one address see the same value.
 * Each pointer also gets a sequential id, which names its Swing edit panel so
 * populateFromEditComponentWrapper can find that panel again. Names starting with two underscores
 * mark hidden variables: they compare as equal and render as empty panels. deepEquals builds a
 * path-like error message in DynamicController.errorMessage as comparison unwinds through nested
 * pointers.
 */
package renteno;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrimitivePointer implements Serializable {

    /**
     * Shared id counter. Starting at -1 makes the first id 0, and ids keep rising across all
     * pointers.
     */
    public static long currentID = -1;
    private int address;
    public long id;
    protected String name;

    public static long getNextID() {
        currentID++;
        return currentID;
    }

    public PrimitivePointer(int address) {
        this.setAddress(address);
        id = getNextID();
    }

    public PrimitivePointer(int address, String name) {
        this.setAddress(address);
        this.setName(name);
        id = getNextID();
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }
    
    public Primitive dereference() {
        // The address is looked up in memory on every call, so a slot overwritten there, as
        // PrimitiveNull's type change does, is seen at once.
        return PrimitiveFactory.memory.get(address);
    }
    
    public PrimitivePointer copy() {
        // Copies only the pointer: the new one has the same address, so it shares the primitive,
        // but it gets a new id.
        return new PrimitivePointer(address, name);
    }
    
    public PrimitivePointer deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        return PrimitiveFactory.deepCopy(this, alreadyCopiedAddresses);
    }
    
    public boolean deepEquals(PrimitivePointer o) throws RenteNoException {
        // Hidden variables are skipped and count as equal to anything.
        if (name.startsWith("__")) {
            return true;
        }
        boolean result = this.dereference().deepEquals(o.dereference());
        // Prefixes the failing variable's name, so a mismatch nested in a and then b reads 'a: b:
        // ' followed by the innermost message. actualDifferences is left out of that path.
        if (!result && !name.equals("actualDifferences")) {
            DynamicController.errorMessage = name + ": " + DynamicController.errorMessage;
        }
        return result;
    }

    public boolean deepEquals(Primitive o) throws RenteNoException {
        if (name.startsWith("__")) {
            return true;
        }
        // Unlike the pointer overload, this one adds no name prefix to the error message.
        return this.dereference().deepEquals(o);
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof PrimitivePointer) {
            return equals((PrimitivePointer) o);
        }
        if (o instanceof Primitive) {
            return equals((Primitive) o);
        }
        return false;
    }
    
    public boolean equals(PrimitivePointer p) {
        try {
            // A comparison that throws counts as unequal, and the exception itself is dropped.
            return deepEquals(p);
        } catch (RenteNoException ex) {
            System.out.println();
            return false;
        }
    }
    
    public boolean equals(Primitive p) {
        try {
            return deepEquals(p);
        } catch (RenteNoException ex) {
            System.out.println();
            return false;
        }
    }
    
    public boolean valueEquals(PrimitivePointer p) {
        return this.dereference().valueEquals(p.dereference());
    }
    
    public boolean valueEquals(Primitive p) {
        return this.dereference().valueEquals(p);
    }

    @Override
    public String toString() {
        // For example, a pointer named x at address 3 prints as { 'x' : '3' <...> }, with the
        // primitive's own text inside the angle brackets.
        return "{ '" + name + "' : '" + address + "' <" + this.dereference().toString() + "> }";
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    public JComponent getReadOnlyComponent() {
        if (name.startsWith("__")) {
            return new JPanel();
        }
        JPanel wrapper = new JPanel();
        wrapper.setBorder(javax.swing.BorderFactory.createTitledBorder(this.getName()));
        wrapper.add(this.dereference().getReadOnlyComponent());
        return wrapper;
    }
    
    public JComponent getEditComponent() {
        if (name.startsWith("__")) {
            return new JPanel();
        }
        JPanel wrapper;
        if (this.dereference().isResizable()) {
            // Resizable primitives get a ResizablePanel built around this pointer.
            wrapper = new ResizablePanel(this);
        } else {
            wrapper = new JPanel();
        }
        wrapper.setBorder(javax.swing.BorderFactory.createTitledBorder(this.getName()));
        // The id-based name lets populateFromEditComponentWrapper find this panel with
        // View.getComponent.
        wrapper.setName(this.getEditComponentName());
        // If there is an updateVariableName, just generate a read only box for it.
        if (this.dereference().getUpdateVariableName() != null && this.dereference().getUpdateVariableName().length() != 0) {
            wrapper.setLayout(new BorderLayout());
            JLabel l = new JLabel();
            l.setText("Please update this variable using: " + this.dereference().getUpdateVariableName());
            wrapper.add(l, BorderLayout.NORTH);
            wrapper.add(this.dereference().getReadOnlyComponent(), BorderLayout.CENTER);
        } else {
            // Otherwise, just let the primitive handle updating stuff.
            this.dereference().setUpdateVariableName(name);
            // Recording the name marks the primitive as edited under this variable. A second
            // pointer to the same primitive then takes the read-only branch above.
            wrapper.add(this.dereference().getEditComponent());
        }
        return wrapper;
    }
    
    public String getEditComponentName() {
        return "pnl" + id;
    }

    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException {
        if (editComponentWrapper == null) {
            return;
        }
        // The panel is read only while the primitive has no updateVariableName, and that name is
        // then set. As a result, a shared primitive is populated by the first pointer that reaches
        // it.
        if (this.dereference().getUpdateVariableName().length() == 0) {
            this.dereference().setUpdateVariableName(name);
            Component comp = View.getComponent(editComponentWrapper, this.getEditComponentName());
            this.dereference().populateFromEditComponentWrapper((JComponent) comp);
        }
    }
    
    public Object execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        return this.dereference().execute(methodName, arguments);
    }
    
    public void set(String name, PrimitivePointer value) {
        this.dereference().set(name, value);
    }
    
    public PrimitivePointer get(String name) throws RenteNoException {
        return this.dereference().get(name);
    }
    
    public void setEmptyProperties(PrimitivePointer other) throws RenteNoException {
        setEmptyProperties(other.dereference());
    }
    
    public void setEmptyProperties(Primitive other) throws RenteNoException {
        this.dereference().setEmptyProperties(other);
    }
    
}
