/*
 * Implements the pseudocode List as an ordered ArrayList of PrimitivePointer elements, alongside
 * the name and the defined properties handled by Primitive. Scripted calls reach it through
 * execute, which dispatches by exact method name to add, get, remove, length, contains,
 * doesNotContain and set. Results come back either as new pointers made by PrimitiveFactory or as
 * Java null. add stores a copy of its argument named after its position, while set stores the
 * given pointer as is and pads the list with Null elements. The Swing editor shows one editor per
 * element plus a type chooser and an Add button, and populateFromEditComponentWrapper reads each
 * element back by its component name.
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
import javax.swing.JPanel;

public class PrimitiveList extends Primitive {
    public static String pseudocodeTypeName() {
        return "List";
    }
    public String getType() {
        return pseudocodeTypeName();
    }
    /**
     * Returns the backing list itself, so any change made through it changes this List.
     */
    public ArrayList<PrimitivePointer> getList() {
        return list;
    }
    private ArrayList<PrimitivePointer> list = new ArrayList< PrimitivePointer >();
    private String name;

    @Override
    public JComponent getReadOnlyComponent() {
        // The panel is named "pnl" plus the list's name, and the element components are added in
        // list order.
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        int i = 0;
        for(PrimitivePointer p : this.list) {
            // temporarily name each element by its index so its component is named after it
            String name = p.getName();
            p.setName(String.valueOf(i));
            wrapper.add(p.getReadOnlyComponent());
            p.setName(name);
            i++;
        }
        return wrapper;
    }

    @Override
    public JComponent getEditComponent() {
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        int i = 0;
        for(PrimitivePointer p : this.list) {
            String name = p.getName();
            // Elements appended by add are already named by their index, so for them the component
            // built here and the name used later in populateFromEditComponentWrapper agree.
            p.setName(String.valueOf(i));
            wrapper.add(p.getEditComponent());
            p.setName(name);
            i++;
        }
        // The chooser is rebuilt on every call and lists every type name PrimitiveFactory reports,
        // so AddHandler reads from the most recently built editor.
        dataTypes = new JComboBox();
        dataTypes.setModel(new DefaultComboBoxModel(PrimitiveFactory.getTypeNames().toArray()));

        JButton addButton = new JButton();
        addButton.setText("Add");
        addButton.setName(getAddButtonName());
        addButton.addActionListener(new AddHandler());

        wrapper.add(dataTypes);
        wrapper.add(addButton);
        return wrapper;
    }
    /**
     * Transient, and set only by getEditComponent, which also creates the only button wired to
     * AddHandler, so the field is filled before any Add click arrives.
     */
    transient JComboBox dataTypes;
    class AddHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Creates a default element of the chosen type, appends it through add, which copies
            // it and names it by position, and then calls View.updateAsk.
            String dataType = (String)dataTypes.getSelectedItem();
            PrimitivePointer p = PrimitiveFactory.create(dataType, "");
            PrimitiveList.this.add(p);
            View.updateAsk();
        }
    }
    @Override
    public String getEditComponentWrapperName() {
        return "pnl" + this.name;
    }
    public String getAddButtonName() {
        return "btnAdd";
    }

    @Override
    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException {
        // Each element is looked up inside the wrapper by its own edit component name and fills
        // itself from that child, in list order.
        for(PrimitivePointer p : this.list) {
            String name = p.getEditComponentName();
            JComponent child = (JComponent)View.getComponent(editComponentWrapper, name);
            p.populateFromEditComponentWrapper(child);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
    /**
     * Elements go through add, so each copy is copied again and renamed by index: the first
     * becomes 0 and the second 1. Each defined property is copied and stored with set under the
     * name of the primitive it points to.
     */
    public Primitive copy() throws RenteNoException {
        PrimitiveList l = new PrimitiveList();
        l.name = this.name;
        for (PrimitivePointer p : this.list) {
            l.add(p.copy());
        }
        for (PrimitivePointer p : this.getDefinedProperties().values()) {
            l.set(p.dereference().getName(), p.copy());
        }
        return l;
    }

    @Override
    public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {

        PrimitivePointer p = getPointer();
        // The map ties original addresses to copy addresses, so a list reached twice in one walk
        // is copied only once.
        if(alreadyCopiedAddresses.containsKey(p.getAddress())) {
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }
        PrimitivePointer pp = PrimitiveFactory.create(pseudocodeTypeName(), name);
        PrimitiveList l = (PrimitiveList)pp.dereference();
        l.name = this.name;
        // The mapping is recorded before the elements are copied, so an element that leads back to
        // this list resolves to the new list instead of recursing without end.
        alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
        for (PrimitivePointer lp : this.list) {
            // Each element is deep-copied with the same map and then passed to add, which copies
            // that pointer once more and names it after its new index.
            l.add(lp.deepCopy(alreadyCopiedAddresses));
        }
        super.deepCopyDefinedProperties(l, alreadyCopiedAddresses);

        return l;
    }

    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException {
        if (!(p instanceof PrimitiveList)) {
            DynamicController.errorMessage = "Expecting List, but found " + p.getType();
            return false;
        }
        PrimitiveList l = (PrimitiveList)p;
        // Sizes are compared first so the loop never reads past the end of the other list, and the
        // first element pair that is not deep-equal returns false at once.
        if (this.list.size() != l.getList().size()) {
            DynamicController.errorMessage = "Wrong list size.  Expecting '" + this.list.size() + "', but found '" + l.getList().size() + "'.";
            return false;
        }
        for (int i = 0; i < this.list.size(); i++) {
            PrimitivePointer myP = this.list.get(i);
            PrimitivePointer otherP = l.get(i);
            if(!myP.deepEquals(otherP)) {
                return false;
            }
        }
        return super.deepEqualsDefinedProperties(p);
    }

    public PrimitivePointer execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // Names are matched case-sensitively, unlike PrimitiveInteger.execute. add and remove
        // return null, the others return a new pointer, and an unknown name raises
        // RenteNoException.
        if (methodName.equals("add")) {
            add(arguments);
            return null;
        }
        if (methodName.equals("get")) {
            return get(arguments);
        }
        if (methodName.equals("remove")) {
            remove(arguments);
            return null;
        }
        if (methodName.equals("length")) {
            return length(arguments);
        }
        if (methodName.equals("contains")) {
            return contains(arguments);
        }
        if (methodName.equals("doesNotContain")) {
            return doesNotContain(arguments);
        }
        if (methodName.equals("set")) {
            return set(arguments);
        }
        throw new RenteNoException("Object: '" + this.name + "' does not support method '" + methodName + "'." );
    }

    public PrimitivePointer set(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 2) {
            return set(arguments.get(0), arguments.get(1));
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public PrimitivePointer set(PrimitivePointer index, PrimitivePointer value) throws RenteNoException {
        // The index is checked by type name before the cast, so a non-Integer index raises
        // RenteNoException instead of a ClassCastException.
        if (!index.dereference().getType().equals(PrimitiveInteger.pseudocodeTypeName())) {
            throw new RenteNoException("Invalid argument: " + index.toString());
        }

        PrimitiveInteger i = (PrimitiveInteger)index.dereference();
        return set(i, value);
    }

    public PrimitivePointer set(PrimitiveInteger index, PrimitivePointer value) {
        int i = index.getValue();
        // grow the list with nulls up to the requested index
        while (list.size() <= i) {
            list.add(PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "null"));
        }
        // For a list of two elements and index 4, Null elements are appended at 2, 3 and 4 and the
        // last is replaced, giving size 5. The given pointer is stored without copying or
        // renaming, unlike in add.
        list.set(i, value);
        // The call returns a fresh Null pointer named return rather than the stored value.
        return PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "return");
    }

    public PrimitivePointer doesNotContain(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1)  {
            return doesNotContain(arguments.get(0));
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public PrimitivePointer contains(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1)  {
            return contains(arguments.get(0));
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    /**
     * Scans in order using each element's valueEquals and stops at the first match; the answer is
     * a new Boolean pointer, which is false for an empty list.
     */
    public PrimitivePointer contains(PrimitivePointer p) {
        PrimitivePointer result = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
        PrimitiveBoolean pb = (PrimitiveBoolean)result.dereference();
        for (PrimitivePointer pp : list) {
            if (pp.valueEquals(p)) {
                pb.setValue(true);
                return result;
            }
        }
        pb.setValue(false);
        return result;
    }
    /**
     * The mirror of contains: true for an empty list or when no element is value-equal, and false
     * at the first match.
     */
    public PrimitivePointer doesNotContain(PrimitivePointer p)  {
        PrimitivePointer result = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
        PrimitiveBoolean pb = (PrimitiveBoolean)result.dereference();
        for (PrimitivePointer pp : list) {
            if (pp.valueEquals(p)) {
                pb.setValue(false);
                return result;
            }
        }
        pb.setValue(true);
        return result;
    }


    public void add(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1)  {
            PrimitivePointer p = arguments.get(0);
            add(p);
            return;
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    public void add(PrimitivePointer p) {
        // The list keeps whatever p.copy() returns. Its name is the size before appending, which
        // is the new element's index, so the first element is named 0.
        PrimitivePointer pp = p.copy();
        pp.setName(String.valueOf(list.size()));
        list.add(pp);
    }

    public PrimitivePointer get(String name) throws RenteNoException {
        // Reading the property length, in any letter case, yields a new Integer pointer named
        // length that holds the size; every other name goes to Primitive's lookup.
        if (name.equalsIgnoreCase("length")) {
            PrimitivePointer p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "length");
            ((PrimitiveInteger)p.dereference()).setValue(list.size());
            return p;
        }
        return super.get(name);
    }
    public PrimitivePointer get(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1)  {
            PrimitiveInteger i = (PrimitiveInteger)arguments.get(0).dereference();
            return get(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     * Returns the stored pointer itself, not a copy; an index outside 0 to size - 1 makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    public PrimitivePointer get(PrimitiveInteger index) {
        return list.get(index.getValue());
    }
    public PrimitivePointer get(int index) {
        return list.get(index);
    }

    public void remove(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1)  {
            // try removing by value first, otherwise treat the argument as an index
            if (!remove(arguments.get(0))) {
                PrimitiveInteger i = (PrimitiveInteger)arguments.get(0).dereference();
                remove(i);
            }
        } else {
            throw new RenteNoException("Wrong number of arguments.");
        }
    }
    public boolean remove(PrimitivePointer item) throws RenteNoException {
        for(int i = 0; i < list.size(); i++) {
            // Removes only the first element that deep-equals item, scanning from index 0.
            if (list.get(i).deepEquals(item)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }
    public void remove(PrimitiveInteger index) throws RenteNoException {
        int i = index.getValue();
        // Because i is an int, ArrayList.remove removes by position. Later elements shift down one
        // place but keep the index names that add gave them.
        list.remove(i);
    }
    public void remove(int index) {
        list.remove(index);
    }

    public PrimitivePointer length(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // length takes no arguments, and any argument raises RenteNoException.
        if (arguments.size() == 0)  {
            return length();
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    public PrimitivePointer length() {
        PrimitivePointer l = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
        ((PrimitiveInteger)l.dereference()).setValue(list.size());
        return l;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each element is followed by " , " and the last three characters are dropped afterwards,
        // so elements a and b give "name: [ a , b ]" and an empty list gives "name: [  ]".
        sb.append(this.name + ": [ ");
        for(PrimitivePointer p : list) {
            sb.append(p.toString());
            sb.append(" , ");
        }
        if (list.size() > 0) {
            sb.replace(sb.length() - 3, sb.length(), "");
        }
        sb.append(" ]");
        return sb.toString();
    }

    @Override
    public PrimitiveString toPrimitiveString() {
        // The String primitive is named s and holds the same text as toString.
        PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
        s.setValue(toString());
        return s;
    }
}
