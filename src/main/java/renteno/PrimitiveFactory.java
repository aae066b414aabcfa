package renteno;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps every primitive in one global list whose index is its address; pointers hold that index,
 * so entries are never removed, only set to null, to keep other addresses stable.
 */
public class PrimitiveFactory {
    public static ArrayList<Primitive> memory;

    /**
     * Deep copies the  objects pointed to by the given pointer and returns a pointer to the newly created objects.
     *
     * @param p the pointer to the object that needs to be copied.
     * @return a pointer to the created object.
     * @throws RenteNoException if there is an exception while creating the copy of the object.
     */
    public static PrimitivePointer deepCopy(PrimitivePointer p, HashMap<Integer, Integer> alreadyCopiedAddresses) throws RenteNoException {
        // alreadyCopiedAddresses maps source address to copy address, so an object reached twice,
        // or through a cycle, is copied only once.
        Primitive pr = p.dereference().deepCopy(alreadyCopiedAddresses);
        PrimitivePointer pointer = pr.getPointer();
        // The copy keeps the source pointer's name, not the copied primitive's name.
        pointer.setName(p.getName());
        return pointer;

    }

    public static void clearMemory() {
        // Assigns a fresh list rather than clearing, so any caller still holding the old list
        // keeps its entries.
        memory = new ArrayList<Primitive>();
        PrimitivePointer.currentID = -1L;

    }

    public static void clearUpdateNames() {
        // Requires memory to be non-null. Null slots, left by padding or a move, are passed over.
        for (Primitive p : memory) {
            if (p != null) p.setUpdateVariableName("");
        }
    }

    /**
     * Creates a new Primitive.
     *
     * @param declaration a declaration of the form "Type name", separated by a space.
     * @return A pointer to the Object just created.
     */
    public static PrimitivePointer create(String declaration) {
        if (memory == null) memory = new ArrayList<Primitive>();
        // Splits on single spaces, so "Integer i" gives type "Integer" and name "i"; fewer than
        // two tokens throws ArrayIndexOutOfBoundsException.
        String[] split = declaration.split(" ");
        String primitiveType = split[0];
        String name = split[1];
        return create(primitiveType, name);
    }

    public static void setInMemory(int memoryAddress, Primitive p) {
        // Pads with nulls up to the address, so with size 3 and address 5 slots 3 and 4 stay null
        // and slot 5 gets p.
        while (memory.size() <= memoryAddress) {
            memory.add(null);
        }
        memory.set(memoryAddress, p);
    }

    public static Primitive getFromMemory(int memoryAddress) {
        // Throws IndexOutOfBoundsException past the end and returns null for padded or vacated
        // slots.
        return memory.get(memoryAddress);
    }

    /**
     * Creates a new Primitive with a specified address in Memory
     *
     * @param primitiveType the type of the primitive
     * @param name          the sourceCodeName of the new primitive
     * @param memoryAddress the new address of the primitive
     * @return a pointer to the object just created
     */
    public static PrimitivePointer create(String primitiveType, String name, int memoryAddress) {
        // The primitive is first appended, then moved; its old slot is nulled, not removed. With
        // size 4 and memoryAddress 2, it lands at 4, moves to 2, and slot 4 becomes null. With
        // memoryAddress 4 it lands there and stays.
        PrimitivePointer p = create(primitiveType, name);
        while (memory.size() <= memoryAddress) {
            memory.add(null);
        }
        Primitive primitive = p.dereference();
        memory.set(p.getAddress(), null);
        memory.set(memoryAddress, primitive);
        p.setAddress(memoryAddress);
        return p;
    }

    /**
     * Creates a new Primitive.
     *
     * @param primitiveType the type name of the Primitive
     * @param name          the sourceCodeName of the object just created (i.e. i)
     * @return a pointer to the Object just created.
     */
    public static PrimitivePointer create(String primitiveType, String name) {
        if (memory == null) memory = new ArrayList<Primitive>();
        // Must run before memory.size() is read: constructors such as PrimitiveGraph's allocate
        // their own lists here, which grows memory before this primitive's slot is taken.
        Primitive p = createInMemory(primitiveType, name);
        // The size taken just before add is exactly the index the primitive lands at.
        PrimitivePointer pointer = new PrimitivePointer(memory.size(), name);
        memory.add(p);
        return pointer;


    }

    /**
     * An unknown type name yields null, which create still stores and returns a pointer to.
     */
    private static Primitive createInMemory(String primitiveType, String name) {
        Primitive p = null;
        if (primitiveType.equals(PrimitiveInteger.pseudocodeTypeName())) {
            p = new PrimitiveInteger();
        } else if (primitiveType.equals(PrimitiveString.pseudocodeTypeName())) {
            p = new PrimitiveString();
        } else if (primitiveType.equals(PrimitiveBoolean.pseudocodeTypeName())) {
            p = new PrimitiveBoolean();
        } else if (primitiveType.equals(PrimitiveList.pseudocodeTypeName())) {
            p = new PrimitiveList();
        } else if (primitiveType.equals(PrimitiveGraph.pseudocodeTypeName())) {
            p = new PrimitiveGraph();
        } else if (primitiveType.equals(PrimitiveVertex.pseudocodeTypeName())) {
            p = new PrimitiveVertex();
        } else if (primitiveType.equals(PrimitiveEdge.pseudocodeTypeName())) {
            p = new PrimitiveEdge();
        } else if (primitiveType.equals(PrimitivePriorityQueue.pseudocodeTypeName())) {
            p = new PrimitivePriorityQueue();
        } else if (primitiveType.equals(PrimitivePriorityQueueElement.pseudocodeTypeName())) {
            p = new PrimitivePriorityQueueElement();
        } else if (primitiveType.equals(PrimitiveStructure.pseudocodeTypeName())) {
            p = new PrimitiveStructure();
        } else if (primitiveType.equals(PrimitiveNull.pseudocodeTypeName())) {
            p = new PrimitiveNull();
        } else if (primitiveType.equals(PrimitiveDirectedGraph.pseudocodeTypeName())) {
            p = new PrimitiveDirectedGraph();
        } else if (primitiveType.equals(PrimitiveDictionary.pseudocodeTypeName())) {
            p = new PrimitiveDictionary();
        }
        if (p != null) p.setName(name);
        return p;
    }

    public static ArrayList<String> getTypeNames() {
        ArrayList<String> typeNames = new ArrayList<String>();
        typeNames.add(PrimitiveInteger.pseudocodeTypeName());
        typeNames.add(PrimitiveString.pseudocodeTypeName());
        typeNames.add(PrimitiveBoolean.pseudocodeTypeName());
        typeNames.add(PrimitiveList.pseudocodeTypeName());
        typeNames.add(PrimitiveGraph.pseudocodeTypeName());
        typeNames.add(PrimitiveDirectedGraph.pseudocodeTypeName());
        typeNames.add(PrimitiveVertex.pseudocodeTypeName());
        typeNames.add(PrimitiveEdge.pseudocodeTypeName());
        typeNames.add(PrimitivePriorityQueue.pseudocodeTypeName());
        typeNames.add(PrimitivePriorityQueueElement.pseudocodeTypeName());
        typeNames.add(PrimitiveDictionary.pseudocodeTypeName());
        typeNames.add(PrimitiveNull.pseudocodeTypeName());
        return typeNames;
    }

    public static PrimitivePointer getPointer(Primitive o) throws RenteNoException {
        // Matches by identity, not equals, and returns the first matching index; the new pointer
        // carries no name.
        int address = 0;
        for (Primitive p : memory) {
            if (o == p) {
                PrimitivePointer pp = new PrimitivePointer(address);
                return pp;
            }
            address++;
        }
        throw new RenteNoException("The object does not exist in the system memory.");
    }
}
