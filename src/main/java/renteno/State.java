/*
 * Holds a program's variables as two name-to-pointer maps, inputs and state variables.
 * getPrimitive packages the state variables, plus a "line" integer and a back-reference to this
 * State, into a new structure primitive. The functions overload also attaches the function list.
 * getVariables merges both maps into one fresh list with inputs first. The map setters replace the
 * map reference without copying, and getInputs/getStateVariables return the HashMap's live values
 * views.
 */
package renteno;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rentemex.Function;

public class State implements Serializable {
    private HashMap<String, PrimitivePointer> inputs;
    private HashMap<String, PrimitivePointer> stateVariables;

    public State() {
        this.inputs = new HashMap<String, PrimitivePointer>();
        this.stateVariables = new HashMap<String, PrimitivePointer>();
    }

    /**
     * Inputs are not included. The line entry is written after the state variables are copied in.
     */
    public PrimitivePointer getPrimitive(int lineNumber) throws RenteNoException {
        PrimitivePointer sp = PrimitiveFactory.create(PrimitiveStructure.pseudocodeTypeName(), "state");
        for (String name : this.stateVariables.keySet()) {
            PrimitivePointer p = this.stateVariables.get(name);
            ((PrimitiveStructure) sp.dereference()).set(name, p);
        }
        PrimitivePointer ln = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "line");
        ((PrimitiveInteger) ln.dereference()).setValue(lineNumber);
        ((PrimitiveStructure) sp.dereference()).set(ln.getName(), ln);
        ((PrimitiveStructure) sp.dereference()).setMyState(this);
        return sp;
    }

    public PrimitivePointer getPrimitive(int lineNumber, ArrayList<Function> functions) throws RenteNoException {
        PrimitivePointer sp = this.getPrimitive(lineNumber);
        ((PrimitiveStructure) sp.dereference()).setFunctions(functions);
        return sp;
    }

    public Collection<PrimitivePointer> getVariables() {
        Collection<PrimitivePointer> variables = new ArrayList<PrimitivePointer>();
        for (PrimitivePointer i : this.inputs.values()) {
            variables.add(i);
        }
        for (PrimitivePointer i : this.stateVariables.values()) {
            variables.add(i);
        }
        return variables;
    }

    public PrimitivePointer getInput(String name) {
        return inputs.get(name);
    }

    public void setInput(String name, PrimitivePointer input) {
        inputs.put(name, input);
    }

    public Collection<PrimitivePointer> getInputs() {
        return inputs.values();
    }

    public void setInputs(HashMap<String, PrimitivePointer> inputs) {
        this.inputs = inputs;
    }

    public void clearInputs() {
        this.inputs.clear();
    }

    public Collection<PrimitivePointer> getStateVariables() {
        return stateVariables.values();
    }

    public void setStateVariables(HashMap<String, PrimitivePointer> stateVariables) {
        this.stateVariables = stateVariables;
    }

    public PrimitivePointer getStateVariable(String name) {
        return stateVariables.get(name);
    }

    /**
     * The pointer is renamed to the key before storing, so its own name always matches its map
     * key.
     */
    public void setStateVariable(String name, PrimitivePointer stateVariable) {
        stateVariable.setName(name);
        this.stateVariables.put(name, stateVariable);
    }

    public void removeStateVariable(String name) {
        this.stateVariables.remove(name);
    }

    public void clearStateVariables() {
        this.stateVariables.clear();
    }

}
