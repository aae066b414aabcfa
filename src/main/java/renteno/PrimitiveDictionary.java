/*
 * Holds a pseudocode Dictionary as a HashMap from key pointers to value pointers. get, remove and
 * contains find an entry by scanning the keys with deepEquals rather than by hash lookup. Scripts
 * reach it through execute, which matches a method name regardless of case, checks the argument
 * count in a wrapper, then calls the typed method. The Swing views build one panel per entry, and
 * populateFromEditComponentWrapper later finds each entry's editor inside the wrapper by its
 * edit-component name.
 */
package renteno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrimitiveDictionary extends Primitive {

  public static String pseudocodeTypeName() {
    return "Dictionary";
  }

  /**
   *
   * @return the type
   */
  @Override
  public String getType() {
    return pseudocodeTypeName();
  }

  /**
   * Entries are matched by deepEquals scans, not by HashMap key equality; put removes any
   * deep-equal key before inserting, so the map holds at most one such key.
   */
  HashMap<PrimitivePointer, PrimitivePointer> dictionary;

  /**
   * Used in the wrapper panel name, in toString output and in the unsupported-method error
   * message.
   */
  private String name;

  public PrimitiveDictionary() {
    dictionary = new HashMap<>();
  }

  @Override
  public JComponent getReadOnlyComponent() {
    JPanel wrapper = new JPanel();
    wrapper.setName(getEditComponentWrapperName());

    for (PrimitivePointer key : dictionary.keySet()) {
      JPanel w = new JPanel();
      // The etched border visually separates one key/value pair from the next in the read-only
      // view.
      w.setBorder(BorderFactory.createEtchedBorder());
      PrimitivePointer value = dictionary.get(key);

      // Remember the original object names, then set keyName to "key" / valueName to "value"
      String keyName = key.getName();
      String valueName = value.getName();
      // Each key and value is relabelled only while its component is built, and the old names are
      // restored afterwards, so stored entries keep their own names.
      key.setName("key");
      value.setName("value");

      // Add the readOnlyComponent 
      w.add(key.getReadOnlyComponent());
      w.add(value.getReadOnlyComponent());

      // Restore original names
      key.setName(keyName);
      value.setName(valueName);

      wrapper.add(w);
    }

    return wrapper;
  }

  @Override
  public JComponent getEditComponent() {
    JPanel wrapper = new JPanel();
    wrapper.setName(getEditComponentWrapperName());

    for (PrimitivePointer key : dictionary.keySet()) {
      JPanel w = new JPanel();

      PrimitivePointer value = dictionary.get(key);

      // Remember the original object names, then set keyName to "key" / valueName to "value"
      String keyName = key.getName();
      String valueName = value.getName();
      key.setName("key");
      value.setName("value");

      // Add the editComponent 
      w.add(key.getEditComponent());
      w.add(value.getEditComponent());

      // Restore original names
      key.setName(keyName);
      value.setName(valueName);

      wrapper.add(w);
    }

    // Add new pair button
    JButton addButton = new JButton();
    addButton.setText("Add Entry");
    addButton.addActionListener(new AddHandler());
    wrapper.add(addButton);

    return wrapper;
  }

  /**
   * Puts a new entry whose key and value are Nulls, whose type pickers give each a type, then
   * refreshes the view so the new entry appears.
   */
  class AddHandler implements ActionListener {
    /**
     * If an existing key deep-equals the new Null key, put replaces that entry instead of adding
     * another. A failed create is only printed, and the view is refreshed either way.
     */
    public void actionPerformed(ActionEvent e) {
      try {
        put(PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "key"),
            PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "value"));
      } catch (RenteNoException ex) {
        ex.printStackTrace();
      }
      View.updateAsk();
    }
  }

  @Override
  public String getEditComponentWrapperName() {
    // An unset name gives "pnlnull", since string concatenation turns a null reference into the
    // text null.
    return "pnl" + name;
  }

  @Override
  public void populateFromEditComponentWrapper(JComponent editComponentWrapper) throws RenteNoException {
    // Each entry's editor is looked up in the given wrapper by that entry's edit-component name,
    // so the names must match those used when getEditComponent built the panel.
    for (PrimitivePointer key : dictionary.keySet()) {
      PrimitivePointer value = dictionary.get(key);

      // Get the name of the editComponent
      String keyName = key.getEditComponentName();
      String valueName = value.getEditComponentName();

      // Get the child of the wrapper with that name
      JComponent keyChild = (JComponent) View.getComponent(editComponentWrapper, keyName);
      JComponent valueChild = (JComponent) View.getComponent(editComponentWrapper, valueName);

      // Tell that child to populate the item appropriately
      key.populateFromEditComponentWrapper(keyChild);
      value.populateFromEditComponentWrapper(valueChild);
    }
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Primitive deepCopy(HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
    // alreadyCopiedAddresses maps each original address to its copy's address, so shared or cyclic
    // references are copied only once.
    PrimitivePointer p = this.getPointer();

    // If the item has already been copied, then return the copy
    if (alreadyCopiedAddresses.containsKey(p.getAddress())) {
      return PrimitiveFactory.getFromMemory(alreadyCopiedAddresses.get(p.getAddress()));
    }

    // This is a new item to be copied, so create the copy...
    PrimitivePointer pp = PrimitiveFactory.create(PrimitiveDictionary.pseudocodeTypeName(), this.name);
    // The mapping is recorded before the entries are copied, so an entry that leads back to this
    // dictionary resolves to the new copy instead of recursing without end.
    alreadyCopiedAddresses.put(p.getAddress(), pp.getAddress());

    // Deep copy the entries of this, and put them in the new dictionary
    PrimitiveDictionary d = (PrimitiveDictionary) pp.dereference();
    d.setName(this.name);
    for (PrimitivePointer key : this.dictionary.keySet()) {
      PrimitivePointer value = this.dictionary.get(key);

      // d.put calls copy() and contains again, so every copied pair passes through the same
      // replace-on-duplicate rule.
      d.put(key.deepCopy(alreadyCopiedAddresses), value.deepCopy(alreadyCopiedAddresses));
    }

    // Deep copy the base class Primitive
    super.deepCopyDefinedProperties(d, alreadyCopiedAddresses);

    return d;
  }

  @Override
  public boolean deepEquals(Primitive p) throws RenteNoException {
    // Are the objects of the same type?
    if (!(p instanceof PrimitiveDictionary)) {
      DynamicController.errorMessage = "Expecting Dictionary, but found " + p.getType();
      return false;
    }

    // Cast p to our type
    PrimitiveDictionary o = (PrimitiveDictionary) p;

    // Does each key hold an equal value?
    if (dictionary.size() != o.dictionary.size()) {
      DynamicController.errorMessage = "Wrong dictionary size.  Expecting '" + dictionary.size() + "', but found '" + o.dictionary.size() + "'.";
      return false;
    }
    for (PrimitivePointer key : dictionary.keySet()) {
      // o.get scans o's keys with deepEquals; a key missing from o yields a new Null pointer,
      // which the value comparison then rejects.
      if (!dictionary.get(key).deepEquals(o.get(key))) {
        return false;
      }
    }

    // Does the base type match?
    return super.deepEqualsDefinedProperties(p);
  }

  @Override
  public PrimitivePointer execute(String methodName, ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    // Names are compared without regard to case, so "PUT" and "put" reach the same method; a name
    // that matches no branch throws.
    if (methodName.equalsIgnoreCase("elements")) {
      return elements(arguments);
    }
    if (methodName.equalsIgnoreCase("get")) {
      return get(arguments);
    }
    if (methodName.equalsIgnoreCase("isEmpty")) {
      return isEmpty(arguments);
    }
    if (methodName.equalsIgnoreCase("keys")) {
      return keys(arguments);
    }
    if (methodName.equalsIgnoreCase("put")) {
      return put(arguments);
    }
    if (methodName.equalsIgnoreCase("remove")) {
      return remove(arguments);
    }
    if (methodName.equalsIgnoreCase("size")) {
      return size(arguments);
    }
    if (methodName.equalsIgnoreCase("contains")) {
      return contains(arguments);
    }

    throw new RenteNoException("Object: '" + name + "' does not support method '" + methodName + "'.");
  }

  public PrimitivePointer remove(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 1) {
      PrimitivePointer i = arguments.get(0);
      return remove(i);
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer remove(PrimitivePointer key) throws RenteNoException {
    // Returning right after dictionary.remove ends the iteration, so removing from the map while
    // looping over keySet causes no concurrent-modification error.
    for (PrimitivePointer k : dictionary.keySet()) {
      if (k.deepEquals(key)) {
        return dictionary.remove(k);
      }
    }

    // A new Null pointer named "null" is returned when no key deep-equals the argument.
    PrimitivePointer n = PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "null");
    return n;
  }

  public PrimitivePointer size(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 0) {
      return size();
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer size() {
    // A new Integer object with an empty name is created on each call, holding the current entry
    // count.
    PrimitivePointer p = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "");
    ((PrimitiveInteger) p.dereference()).setValue(dictionary.size());
    return p;
  }

  public PrimitivePointer isEmpty(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 0) {
      return isEmpty();
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer isEmpty() {
    PrimitivePointer p = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");
    ((PrimitiveBoolean) p.dereference()).setValue(dictionary.isEmpty());
    return p;
  }

  public PrimitivePointer put(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    // Two arguments are taken as key then value; one argument must be a structure with "key" and
    // "value" fields. Either form gives Java null back to the caller.
    if (arguments.size() == 2) {
      PrimitivePointer value = arguments.get(1);
      PrimitivePointer key = arguments.get(0);
      put(key, value);
      return null;
    } else if (arguments.size() == 1) {
      PrimitivePointer e = arguments.get(0);
      put(e);
      return null;
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  /**
   * Puts an entry given as a structure with "key" and "value" fields.
   */
  public void put(PrimitivePointer p) throws RenteNoException {
    // The cast throws ClassCastException if the argument does not dereference to a structure.
    PrimitiveStructure e = (PrimitiveStructure) p.dereference();
    PrimitivePointer key = e.get("key");
    PrimitivePointer value = e.get("value");

    put(key, value);
  }

  public void put(PrimitivePointer key, PrimitivePointer value) throws RenteNoException {
    // The results of copy() are what get stored, each renamed "key" and "value", which is how the
    // view panels later label them.
    PrimitivePointer k = key.copy();
    PrimitivePointer v = value.copy();
    k.setName("key");
    v.setName("value");

    // The check and removal use the caller's key, not the copy. For example, put(1,"a") then
    // put(1,"b") finds the deep-equal key 1, removes it, and leaves the size at 1.
    PrimitiveBoolean c = (PrimitiveBoolean) contains(key).dereference();
    if (c.getValue()) { // In this case, remove old version
      remove(key);
    }

    dictionary.put(k, v);
  }

  public PrimitivePointer get(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 1) {
      PrimitivePointer i = arguments.get(0);
      return get(i);
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer get(PrimitivePointer key) throws RenteNoException {
    // This is a linear scan of all keys, so a lookup costs one deepEquals per stored entry in the
    // worst case.
    for (PrimitivePointer k : dictionary.keySet()) {
      if (k.deepEquals(key)) {
        return dictionary.get(k);
      }
    }

    // A missing key and a key stored with a Null value give the same kind of result here.
    PrimitivePointer n = PrimitiveFactory.create(PrimitiveNull.pseudocodeTypeName(), "null");
    return n;
  }

  public PrimitivePointer keys(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 0) {
      return keys();
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer keys() {
    // The stored key pointers are added to a new list in HashMap iteration order, which has no
    // defined sequence.
    PrimitivePointer p = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "");
    PrimitiveList l = (PrimitiveList) p.dereference();
    for (PrimitivePointer key : dictionary.keySet()) {
      l.add(key);
    }

    return p;
  }

  public PrimitivePointer elements(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 0) {
      return elements();
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer elements() {
    PrimitivePointer p = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "");
    PrimitiveList l = (PrimitiveList) p.dereference();
    // Values are added in map iteration order, with no defined sequence.
    for (PrimitivePointer value : dictionary.values()) {
      l.add(value);
    }

    return p;
  }

  public PrimitivePointer contains(ArrayList<PrimitivePointer> arguments) throws RenteNoException {
    if (arguments.size() == 1) {
      PrimitivePointer i = arguments.get(0);
      return contains(i);
    } else {
      throw new RenteNoException("Wrong number of arguments.");
    }
  }

  public PrimitivePointer contains(PrimitivePointer key) throws RenteNoException {
    PrimitivePointer p = PrimitiveFactory.create(PrimitiveBoolean.pseudocodeTypeName(), "");

    PrimitivePointer value = get(key);

    ((PrimitiveBoolean) p.dereference()).setValue(!(value.dereference() instanceof PrimitiveNull));
    return p;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(name + ": [ ");

    // For example, one entry gives "d: [ k => v , " before trimming, and "d: [ k => v ]" after it.
    for (PrimitivePointer key : dictionary.keySet()) {
      PrimitivePointer value = dictionary.get(key);
      sb.append(key.toString());
      sb.append(" => ");
      sb.append(value.toString());
      sb.append(" , ");
    }

    // Drop the trailing separator
    if (!dictionary.isEmpty()) {
      // This removes the three characters of the final " , "; an empty dictionary skips the trim
      // and prints "name: [  ]".
      sb.replace(sb.length() - 3, sb.length(), "");
    }
    sb.append(" ]");
    return sb.toString();
  }

  @Override
  public PrimitiveString toPrimitiveString() {
    // A new String primitive named "s" is created in memory on each call to hold the text.
    PrimitiveString s = (PrimitiveString) PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "s").dereference();
    s.setValue(toString());
    return s;
  }

}
