package rentemex;

import java.io.Serializable;
import java.util.ArrayList;

import renteno.Primitive;

/**
 * A function declared in the pseudocode: its name, the id of the postfix token where its body
 * starts, and its formal parameters. Serializable, as the state structures that Save Input writes
 * hold it.
 */
public class Function implements Serializable {
    private String name;
    private int address;
    private ArrayList<Primitive> parameterList;

    public Function(String name, int address, ArrayList<Primitive> parameterList) {
        this.name = name;
        this.address = address;
        this.parameterList = parameterList;
    }

    public String getName() {
        return name;
    }

    public int getAddress() {
        return address;
    }

    public ArrayList<Primitive> getParameterList() {
        return parameterList;
    }
}
