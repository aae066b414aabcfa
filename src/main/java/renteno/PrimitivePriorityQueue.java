/*
 * Models the pseudocode priority queue as a java.util.PriorityQueue of pointers to
 * PrimitivePriorityQueueElement primitives, each pairing a priority with a value, ordered by
 * PrimitivePriorityQueueElementComparator. Pseudocode calls arrive through execute, which checks
 * argument counts and dispatches to push, pop, remove, length, contains and isEmpty. After
 * changes, updateNames renames the element pointers to their positions in iteration order, and
 * those names label elements in views and error messages. A PriorityQueue orders elements only as
 * they are inserted, so the view and populate methods drain or rebuild it into a new queue.
 */
package renteno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PriorityQueue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A priority queue.
 *
 * Corresponds to: Priority Queue
 */
public class PrimitivePriorityQueue extends Primitive {

    private String name;
    
    /**
     * The type name of this class in pseudocode.
     */
    public static String pseudocodeTypeName() {
        return "PriorityQueue";
    }
    
    @Override
    public String getType() {
        return pseudocodeTypeName();
    }

    public PriorityQueue<PrimitivePointer> getPq() {
        return pq;
    }
    /**
     * Capacity 5 is only a sizing hint. Every rebuilt queue here uses the same comparator so
     * ordering stays consistent.
     */
    private PriorityQueue<PrimitivePointer> pq = new PriorityQueue<>(5, PrimitivePriorityQueueElementComparator.getInstance());

    @Override
    public JComponent getReadOnlyComponent() {
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        int i = 0;
        // Polling yields priority order, which the iterator does not. The queue is therefore
        // drained into a fresh one that replaces pq; without the swap pq would be left empty.
        PriorityQueue<PrimitivePointer> newPQ = new PriorityQueue<>(5, PrimitivePriorityQueueElementComparator.getInstance());
        while (!pq.isEmpty()) {
            PrimitivePointer p = pq.poll();
            String name = p.getName();
            // Titles each element with its rank in poll order, 0 for the head, then restores its
            // name. These numbers can differ from the iteration-order names that updateNames
            // assigns.
            p.setName(String.valueOf(i));
            wrapper.add(p.getReadOnlyComponent());
            p.setName(name);
            i++;
            newPQ.offer(p);
        }
        pq = newPQ;
        return wrapper;
    }

    transient JComboBox dataTypes;
    
    @Override
    public JComponent getEditComponent() {
        JPanel wrapper = new JPanel();
        wrapper.setName(getEditComponentWrapperName());
        JButton removeButton = new JButton();
        removeButton.setText("Pop");
        removeButton.addActionListener(new RemoveHandler());
        wrapper.add(removeButton);
        int i = 0;
        // We need to take everything out and put everything in.
        PriorityQueue<PrimitivePointer> newPQ = new PriorityQueue<>(5, PrimitivePriorityQueueElementComparator.getInstance());
        while (!pq.isEmpty()) {
            PrimitivePointer p = pq.poll();
            String name = p.getName();
            // The temporary name only titles the panel. getEditComponentName depends on the
            // pointer's id, so populate can still find each panel.
            p.setName(String.valueOf(i));
            wrapper.add(p.getEditComponent());
            p.setName(name);
            i++;
            newPQ.offer(p);
        }
        pq = newPQ;
        // dataTypes must exist before AddHandler fires, since the handler reads the chosen type
        // from it.
        dataTypes = new JComboBox();
        dataTypes.setModel(new DefaultComboBoxModel(PrimitiveFactory.getTypeNames().toArray()));
        JButton addButton = new JButton();
        addButton.setText("Push");
        addButton.setName(getAddButtonName());
        addButton.addActionListener(new AddHandler());
        wrapper.add(dataTypes);
        wrapper.add(addButton);
        return wrapper;
    }
    
    @Override
    public PrimitivePriorityQueue getThis() {
        return this;
    }
    
    class RemoveHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Pop on an empty queue leaves it as it is.
            try {
                getThis().pop();
            } catch (RenteNoException ex) {
                ex.printStackTrace();
            }
            View.updateAsk();
        }

    }

    class AddHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            
            // Named by the current size, so pushing onto three elements yields 3. No updateNames
            // call follows.
            String itemName = String.valueOf(pq.size());
            String dataType = (String) dataTypes.getSelectedItem();
            PrimitivePointer p = PrimitiveFactory.create(dataType, "value");
            // No priority is set here; the element only gets a back pointer to this queue through
            // setPq.
            PrimitivePointer el = PrimitiveFactory.create(PrimitivePriorityQueueElement.pseudocodeTypeName(), "priority");
            try {
                ((PrimitivePriorityQueueElement) el.dereference()).setPq(getPointer());
            } catch (RenteNoException ex) {
                ex.printStackTrace();
            }
            el.setName(itemName);
            ((PrimitivePriorityQueueElement) el.dereference()).setValue(p);
            pq.add(el);
            View.updateAsk();
        }

    }
    
    @Override
    public String getEditComponentWrapperName() {
        return "pnl" + name;
    }

    public String getAddButtonName() {
        return "btnAdd";
    }

    @Override
    public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException {
        // Rebuilding lets the comparator place elements whose priorities were just edited; a
        // PriorityQueue does not reorder elements changed in place.
        PriorityQueue<PrimitivePointer> newPQ = new PriorityQueue<>(5, PrimitivePriorityQueueElementComparator.getInstance());
        // Each child panel is found by the element pointer's id-based name, so these must be the
        // same pointers that getEditComponent drew.
        for (PrimitivePointer p : pq) {
            String name = p.getEditComponentName();
            JComponent child = (JComponent) View.getComponent(editComponentWrapper, name);
            p.populateFromEditComponentWrapper(child);
            newPQ.offer(p);
        }
        pq = newPQ;
    }
    
    @Override
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    /**
     * Builds a queue outside factory memory that shares this queue's element pointers. push
     * renames them in both queues. Defined properties get new pointers to the same addresses.
     */
    public Primitive copy() throws RenteNoException {
        PrimitivePriorityQueue q = new PrimitivePriorityQueue();
        q.setName(name);
        for (PrimitivePointer p : pq) {
            q.push(p);
        }
        for (PrimitivePointer p : getDefinedProperties().values()) {
            q.set(p.getName(), p.copy());
        }
        return q;
    }

    @Override
    public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        PrimitivePointer p = getPointer();
        // An already copied queue returns its existing copy, which stops cycles such as an
        // element's back pointer to its queue.
        if (alreadyCopiedAddresses.containsKey(p.getAddress())) {
            return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
        }
        PrimitivePointer pp = PrimitiveFactory.create(PrimitivePriorityQueue.pseudocodeTypeName(), name);
        // Recorded before the elements are copied so that references back to this queue map to the
        // new one.
        alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());
        PrimitivePriorityQueue q = (PrimitivePriorityQueue) pp.dereference();
        q.setName(name);
        for (PrimitivePointer qe : pq) {
            q.push(qe.deepCopy(alreadyCopiedAddresses));
        }
        super.deepCopyDefinedProperties(q, alreadyCopiedAddresses);
        return q;
    }
    
    @Override
    public boolean deepEquals(Primitive p) throws RenteNoException {
        if (!(p instanceof PrimitivePriorityQueue)) {
            DynamicController.errorMessage = "Expecting Priority Queue, but found " + p.getType();
            return false;
        }
        PrimitivePriorityQueue o = (PrimitivePriorityQueue) p;
        if (pq.size() != o.getPq().size()) {
            DynamicController.errorMessage = "Wrong priority queue size.  Expecting '" + pq.size() + "', but found '" + o.getPq().size() + "'.";
            return false;
        }
        PrimitivePointer[] me = pq.toArray(new PrimitivePointer[0]);
        PrimitivePointer[] him = o.getPq().toArray(new PrimitivePointer[0]);
        // toArray gives heap order, so queues holding equal elements could differ by position.
        // Sorting both with the comparator lines them up for a pairwise comparison.
        Arrays.sort(me, PrimitivePriorityQueueElementComparator.getInstance());
        Arrays.sort(him, PrimitivePriorityQueueElementComparator.getInstance());
        for (int i = 0; i < pq.size(); i++) {
            PrimitivePointer myP = me[i];
            PrimitivePointer otherP = him[i];
            // Element pointers are named by index, so a failure prefixes errorMessage with that
            // index.
            if (!myP.deepEquals(otherP)) {
                return false;
            }
        }
        return super.deepEqualsDefinedProperties(p);
    }

    @Override
    public PrimitivePointer execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        // Method names match without regard to case. push and remove return null; the others
        // return a new primitive's pointer.
        if (methodName.equalsIgnoreCase("push")) {
            push(arguments);
            return null;
        } else if (methodName.equalsIgnoreCase("pop")) {
            return pop(arguments);
        } else if (methodName.equalsIgnoreCase("remove")) {
            remove(arguments);
            return null;
        } else if (methodName.equalsIgnoreCase("length")) {
            return length(arguments);
        } else if (methodName.equalsIgnoreCase("contains")) {
            return contains(arguments);
        } else if (methodName.equalsIgnoreCase("isEmpty")) {
            return isEmpty(arguments);
        }
        throw new RenteNoException("Object: '" + name + "' does not support method '" + methodName + "'.");
    }
    
    /**
    *
    * @param arguments
    */
    public PrimitivePointer isEmpty(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 0) {
            return isEmpty();
        }
        throw new RenteNoException("Wrong number of arguments.");
    }
    
    public PrimitivePointer isEmpty() throws RenteNoException {
        PrimitivePointer pb = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "isEmpty");
        PrimitiveBoolean b = (PrimitiveBoolean) pb.dereference();
        b.setValue(pq.isEmpty());
        return pb;
    }

    /**
     *
     * @param arguments
     */
    public PrimitivePointer contains(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer i = arguments.get(0);
            return contains(i);
        }
        throw new RenteNoException("Wrong number of arguments.");
    }

    /**
     *
     * @param pointer
     * @return true if value is in the queue somewhere
     */
    public PrimitivePointer contains(PrimitivePointer pointer) throws RenteNoException {
        Primitive value = pointer.dereference();
        return contains(value);
    }

    /**
     *
     * @param value
     * @return true if value is in the queue somewhere
     */
    public PrimitivePointer contains(Primitive value) throws RenteNoException {
        PrimitivePointer retValue = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "retValue");
        PrimitiveBoolean r = (PrimitiveBoolean) retValue.dereference();
        r.setValue(false);
        // Scans a snapshot array and stops at the first element whose value deepEquals the given
        // one. A failed comparison may still leave text in errorMessage.
        for (PrimitivePointer pqe : pq.toArray(new PrimitivePointer[0])) {
            PrimitivePriorityQueueElement element = (PrimitivePriorityQueueElement) pqe.dereference();
            if (element.getValue().deepEquals(value)) {
                r.setValue(true);
                break;
            }
        }
        return retValue;
    }
    
    /**
    *
    * @param arguments
    */
    public void push(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 2) {
            // The value comes first and the priority second. An integer priority is used directly;
            // any other is taken as a string naming a property of the value.
            PrimitivePointer priority = arguments.get(1);
            PrimitivePointer value = arguments.get(0);
            if (priority.dereference() instanceof PrimitiveInteger) {
                push(value, priority);
            } else {
                push(value, (PrimitiveString) priority.dereference());
            }
        } else if (arguments.size() == 1) {
            // A single argument must already be a queue element pointer and is added as is.
            PrimitivePointer e = arguments.get(0);
            push(e);
        } else {
            throw new RenteNoException("Wrong number of arguments.");
        }
    }
    
    /**
     * @param e
     */
    public void push(PrimitivePointer e) {
        pq.add(e);
        updateNames();
    }
    
    /**
     * @param value
     * @param priority
     */
    public void push(PrimitivePointer value, PrimitivePointer priority) {
        // The copy shares the priority primitive's address but can be renamed without touching the
        // caller's pointer.
        PrimitivePointer p = priority.copy();
        p.setName("priority");
        // Named by the size before insertion; updateNames then renumbers every element by
        // iteration order.
        String itemName = String.valueOf(pq.size());
        PrimitivePointer pp = PrimitiveFactory.create(PrimitivePriorityQueueElement.pseudocodeTypeName(), itemName);
        ((PrimitivePriorityQueueElement) pp.dereference()).setPriority(p);
        ((PrimitivePriorityQueueElement) pp.dereference()).setValue(value);
        pq.add(pp);
        updateNames();
    }

    /**
     * @param value
     * @param property name of the property of value that holds the priority
     */
    public void push(PrimitivePointer value, PrimitiveString property) throws RenteNoException {
        // For example, pushing a value with property cost uses the pointer stored under cost, so
        // the element's priority shares that property's primitive.
        PrimitivePointer priority = value.dereference().get(property.getValue());
        push(value, priority);
    }
    
    /**
    *
    * @param arguments
    */
    public PrimitivePointer pop(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 0) {
            PrimitivePointer p = pop();
            return p;
        } else if (arguments.size() == 1) {
            PrimitivePointer retVal = arguments.get(0);
            PrimitivePointer p = pop(retVal);
            return p;
        } else {
            throw new RenteNoException("Wrong number of arguments.");
        }
        
    }
    
    public PrimitivePointer pop() throws RenteNoException {
        // Returns the element's value, not the element. An empty queue is an error.
        if (pq.isEmpty()) {
            throw new RenteNoException("Object: '" + name + "' is empty.");
        }
        PrimitivePointer p = ((PrimitivePriorityQueueElement) pq.poll().dereference()).getValue();
        updateNames();
        return p;
    }
    
    /**
     * 
     * @param retVal receives the priority of the popped element
     */
    public PrimitivePointer pop(PrimitivePointer retVal) throws RenteNoException {
        if (pq.isEmpty()) {
            throw new RenteNoException("Object: '" + name + "' is empty.");
        }
        PrimitivePriorityQueueElement e = (PrimitivePriorityQueueElement) pq.poll().dereference();
        updateNames();
        ((PrimitiveInteger) retVal.dereference()).setValue(((PrimitiveInteger) e.getPriority().dereference()).getValue());
        return e.getValue();
    }

    /**
     *
     * @param arguments
     */
    public void remove(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 1) {
            PrimitivePointer i = arguments.get(0);
            remove(i);
            updateNames();
        } else {
            throw new RenteNoException("Wrong number of arguments.");
        }
    }

    /**
     *
     * @param index
     */
    public void remove(PrimitivePointer index) throws RenteNoException {
        int i = ((PrimitiveInteger) index.dereference()).getValue();
        remove(i);
    }

    /**
     *
     * @param index
     */
    public void remove(int index) {
        // The element at that place in iteration order, the order updateNames numbers them in.
        Iterator<PrimitivePointer> it = pq.iterator();
        // Advances index + 1 times so the iterator's last element is the one at that index; index
        // 0 calls next once and removes the first element. An index at or beyond the size makes
        // next throw NoSuchElementException, and a negative index makes remove throw
        // IllegalStateException.
        for (int i = 0; i <= index; i++) {
            it.next();
        }
        it.remove();
        updateNames();
    }
    
    /**
     *
     * @param arguments
     */
    public PrimitivePointer length(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
        if (arguments.size() == 0) {
            return length();
        } else {
            throw new RenteNoException("Wrong number of arguments.");
        }
    }
    
    /**
     * Computes the length of the queue.
     */
    public PrimitivePointer length() {
        // The resulting integer has an empty name.
        PrimitivePointer p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
        ((PrimitiveInteger) p.dereference()).setValue(pq.size());
        return p;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name + ": [ ");
        for (PrimitivePointer p : pq) {
            sb.append(p.toString());
            sb.append(" , ");
        }
        // Strip the trailing separator, if any element was written.
        if (!pq.isEmpty()) {
            // Three characters is the length of the ' , ' separator. For a queue q holding x, 'q:
            // [ x , ' becomes 'q: [ x' before ' ]' is added.
            sb.replace(sb.length() - 3, sb.length(), "");
        }
        sb.append(" ]");
        return sb.toString();
    }

    public void updateNames() {
        int i = 0;
        // A PriorityQueue iterates in its internal heap order, not priority order. Names 0 to n-1
        // are positions in that order, matching the indices remove(int) uses.
        for (PrimitivePointer e : pq) {
            e.setName(String.valueOf(i));
            i++;
        }
    }
    
    @Override
    public PrimitiveString toPrimitiveString() {
        PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
        s.setValue(this.toString());
        return s;
    }
    
}
