/*
 * Calls the methods that pseudocode sees on List, Dictionary, PriorityQueue, Graph, Vertex, Edge,
 * String and Structure values through PrimitivePointer.execute. It checks their results, their
 * argument-count errors and their unsupported-method messages. freshMemory clears factory memory
 * before every test. of wraps Java ints and Strings as pointers, and call builds the mutable
 * argument list. value reduces any result to a Java Integer, Boolean or String, or to the type
 * name otherwise.
 */
package renteno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The methods that pseudocode calls on values, through Primitive.execute as the interpreter calls them. */
class PrimitivesTest {

    @BeforeEach
    void freshMemory() {
        // PrimitiveFactory.memory is static. Without this, values from earlier tests would stay in
        // it and shift positions such as memory.size() used in structuresAndMemory.
        PrimitiveFactory.clearMemory();
    }

    private static PrimitivePointer of(Object value) {
        // Integers come from getConstant. Any other value is cast to String, so passing a
        // different type fails with ClassCastException.
        if (value instanceof Integer) {
            return PrimitiveInteger.getConstant((Integer) value);
        }
        PrimitivePointer p = PrimitiveFactory.create(PrimitiveString.pseudocodeTypeName(), "");
        ((PrimitiveString) p.dereference()).setValue((String) value);
        return p;
    }

    private static Object call(PrimitivePointer target, String method, PrimitivePointer... arguments)
            throws RenteNoException {
        // List.of is immutable, so it is wrapped in an ArrayList.
        return target.execute(method, new ArrayList<>(List.of(arguments)));
    }

    /** The value that a result of call holds, as Java values. */
    private static Object value(Object result) {
        // A call may return a pointer or a bare primitive. Both are reduced to the Primitive they
        // denote.
        Primitive p = result instanceof PrimitivePointer ? ((PrimitivePointer) result).dereference() : (Primitive) result;
        if (p instanceof PrimitiveInteger) {
            return ((PrimitiveInteger) p).getValue();
        }
        if (p instanceof PrimitiveBoolean) {
            return ((PrimitiveBoolean) p).getValue();
        }
        if (p instanceof PrimitiveString) {
            return ((PrimitiveString) p).getValue();
        }
        // Any other primitive, for example a Null or a Vertex, is reported by its type name. That
        // is why tests compare against "Null" and "Vertex".
        return p.getType();
    }

    private static void assertWrongNumber(PrimitivePointer target, String method, PrimitivePointer... arguments) {
        // Either message start passes, so one helper serves every primitive checked here.
        RenteNoException e = assertThrows(RenteNoException.class, () -> call(target, method, arguments));
        assertTrue(e.getMessage().startsWith("Wrong number of arguments.") || e.getMessage().startsWith(
                "Invalid number of arguments."), e.getMessage());
    }

    @Test
    void list() throws Exception {
        PrimitivePointer xs = PrimitiveFactory.create(PrimitiveList.pseudocodeTypeName(), "xs");
        call(xs, "add", of(3));
        call(xs, "add", of(5));
        assertEquals(2, value(call(xs, "length")));
        // get is zero-based: index 1 holds 5.
        assertEquals(5, value(call(xs, "get", of(1))));
        assertEquals(true, value(call(xs, "contains", of(5))));
        assertEquals(true, value(call(xs, "doesNotContain", of(4))));
        // set grows the list with nulls up to the index.
        call(xs, "set", of(3), of(9));
        // set at index 3 on a two-element list makes its length 4, and index 2 reads as Null.
        assertEquals(4, value(call(xs, "length")));
        assertEquals("Null", value(call(xs, "get", of(2))));
        // remove takes a value first, then an index.
        call(xs, "remove", of(5));
        call(xs, "remove", of(0));
        // Before the removals the list is 3, 5, Null, 9. 5 matches a value, leaving 3, Null, 9. No
        // element equals 0, so 0 is taken as an index and removes 3, leaving Null, 9.
        assertEquals(List.of("Null", 9), List.of(value(call(xs, "get", of(0))), value(call(xs, "get", of(1)))));
        assertWrongNumber(xs, "get");
        assertWrongNumber(xs, "add", of(1), of(2));
        // The List answers to length, not size, and the message names the variable xs.
        assertEquals("Object: 'xs' does not support method 'size'.",
                assertThrows(RenteNoException.class, () -> call(xs, "size")).getMessage());
    }

    @Test
    void dictionary() throws Exception {
        PrimitivePointer d = PrimitiveFactory.create(PrimitiveDictionary.pseudocodeTypeName(), "d");
        assertEquals(true, value(call(d, "isEmpty")));
        call(d, "put", of("k"), of(1));
        PrimitivePointer two = of(2);
        // "K" differs from "k" only in case.
        call(d, "put", of("K"), two);
        // The dictionary holds pointers of its own, named for their part in the entry.
        assertEquals("value", ((PrimitivePointer) call(d, "get", of("K"))).getName());
        assertNotSame(two, call(d, "get", of("K")));
        call(d, "put", of("j"), of(3));
        // "K" replaced "k" because keys match without case, so only K and j are left: size 2.
        assertEquals(2, value(call(d, "size")));
        // Keys match by deepEquals, which ignores the case of strings.
        assertEquals(2, value(call(d, "get", of("k"))));
        // A missing key yields a Null value instead of an error.
        assertEquals("Null", value(call(d, "get", of("missing"))));
        assertEquals(true, value(call(d, "contains", of("j"))));
        // keys returns a pointer to a List with one entry per key, here K and j.
        assertEquals(2, value(((PrimitiveList) ((PrimitivePointer) call(d, "keys")).dereference()).length()));
        // remove hands back the value stored under the key, 3.
        assertEquals(3, value(call(d, "remove", of("j"))));
        assertEquals(false, value(call(d, "contains", of("j"))));
        // The ask comparison takes the size, then each key's value.
        PrimitivePointer e = PrimitiveFactory.create(PrimitiveDictionary.pseudocodeTypeName(), "e");
        call(e, "put", of("K"), of(5));
        // After the removal d holds one entry with value 2, and e one entry with value 5. The
        // sizes match but the values differ, so they are not equal.
        assertFalse(d.dereference().deepEquals(e.dereference()));
        call(e, "put", of("k"), of(2));
        // Putting k replaces K in e, so e now holds one entry with value 2, like d.
        assertTrue(d.dereference().deepEquals(e.dereference()));
        assertWrongNumber(d, "put", of(1), of(2), of(3));
        assertWrongNumber(d, "size", of(1));
    }

    @Test
    void priorityQueue() throws Exception {
        PrimitivePointer q = PrimitiveFactory.create(PrimitivePriorityQueue.pseudocodeTypeName(), "q");
        call(q, "push", of("a"), of(5));
        call(q, "push", of("b"), of(2));
        call(q, "push", of("c"), of(9));
        assertEquals(3, value(call(q, "length")));
        // pop takes the lowest priority first: b with 2.
        assertEquals("b", value(call(q, "pop")));
        PrimitivePointer priority = of(0);
        // Given a pointer argument, pop also writes the popped priority into it. a had 5.
        assertEquals("a", value(call(q, "pop", priority)));
        assertEquals(5, value(priority));
        assertEquals(true, value(call(q, "contains", of("c"))));
        assertEquals(false, value(call(q, "isEmpty")));
        // A String priority names the property of the value that holds it.
        PrimitivePointer v = PrimitiveFactory.create(PrimitiveVertex.pseudocodeTypeName(), "v");
        v.set("rank", of(1));
        call(q, "push", v, of("rank"));
        // v's rank property 1 is lower than c's 9, so v pops first and reads as its type name.
        assertEquals("Vertex", value(call(q, "pop")));
        // Pops c, leaving the queue empty.
        call(q, "pop");
        assertEquals("Object: 'q' is empty.", assertThrows(RenteNoException.class, () -> call(q, "pop")).getMessage());
        // pop with a priority pointer also throws on an empty queue.
        assertThrows(RenteNoException.class, () -> call(q, "pop", priority));
        assertWrongNumber(q, "push");
        assertWrongNumber(q, "isEmpty", of(1));
    }

    /** A graph with A at (0, 0) and B at (3, 4) joined by an edge; addVertex takes y, x, name. */
    private static PrimitivePointer graph() throws Exception {
        PrimitivePointer g = PrimitiveFactory.create(PrimitiveGraph.pseudocodeTypeName(), "g");
        call(g, "addVertex", of(0), of(0), of("A"));
        call(g, "addVertex", of(4), of(3), of("B"));
        call(g, "addEdge", of("A"), of("B"));
        return g;
    }

    @Test
    void graphVertexAndEdge() throws Exception {
        PrimitivePointer g = graph();
        // getVertex matches names without case: "a" finds A.
        PrimitivePointer a = (PrimitivePointer) call(g, "getVertex", of("a"));
        PrimitivePointer b = (PrimitivePointer) call(g, "getVertex", of("B"));
        assertEquals("A", a.dereference().getName());
        // The distance from (0, 0) to (3, 4) is sqrt(9 + 16) = 5, through both the graph's d and
        // the vertex's distance.
        assertEquals(5, value(call(g, "d", a, b)));
        assertEquals(5, value(call(a, "distance", b)));
        // addEdge also recorded B as A's first neighbour, the very same vertex object.
        PrimitiveList neighbors = (PrimitiveList) a.get("neighbors").dereference();
        assertSame(b.dereference(), neighbors.get(0).dereference());
        // equals and notEqual return a Java Boolean, not a pointer, so the result is compared
        // directly.
        assertEquals(true, call(a, "equals", a));
        assertEquals(true, call(a, "notEqual", b));

        PrimitivePointer edge = ((PrimitiveList) g.get("edges").dereference()).get(0);
        assertEquals(true, value(call(edge, "hasEndPoint", b)));
        // The edge weight equals the distance between its endpoints, 5.
        assertEquals(5, value(edge.get("weight")));

        // Deleting B is expected to remove it from vertices and to clear the A–B edge from both
        // the graph's edges and A's own edge list.
        call(g, "deleteVertex", b);
        assertEquals(1, ((PrimitiveList) g.get("vertices").dereference()).getList().size());
        assertTrue(((PrimitiveList) g.get("edges").dereference()).getList().isEmpty());
        assertTrue(((PrimitiveList) ((PrimitiveVertex) a.dereference()).getEdges().dereference()).getList().isEmpty());
        assertWrongNumber(g, "d", a);
        assertWrongNumber(g, "getVertex");
        assertWrongNumber(a, "distance");
        assertWrongNumber(edge, "hasEndPoint");
    }

    @Test
    void string() throws Exception {
        PrimitivePointer s = of("ab");
        assertEquals("abcd", value(call(s, "concat", of("cd"))));
        // An Integer argument is joined as its text: "ab" and 12 give ab12.
        assertEquals("ab12", value(call(s, "concat", of(12))));
        assertEquals("b", value(call(s, "charAt", of(1))));
        // charAt past the end yields Null instead of throwing.
        assertEquals("Null", value(call(s, "charAt", of(2))));
        assertEquals(2, value(call(s, "length")));
        // equals is case-sensitive, while the ask comparison (deepEquals) is not.
        assertEquals(false, call(s, "equals", of("AB")));
        assertTrue(s.dereference().deepEquals(of("AB").dereference()));
        assertWrongNumber(s, "length", of(1));
        assertWrongNumber(s, "charAt");
    }

    @Test
    void structuresAndMemory() throws Exception {
        // A property missing on the other side comes with empty nested properties of its own.
        PrimitivePointer inner = PrimitiveFactory.create(PrimitiveStructure.pseudocodeTypeName(), "s");
        inner.set("n", PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "n"));
        PrimitivePointer outer = PrimitiveFactory.create(PrimitiveStructure.pseudocodeTypeName(), "state");
        outer.set("s", inner);
        PrimitivePointer other = PrimitiveFactory.create(PrimitiveStructure.pseudocodeTypeName(), "state");
        outer.setEmptyProperties(other);
        // other had no s, so setEmptyProperties gave it one with an Integer n of its own,
        // mirroring outer.
        assertEquals("Integer", other.get("s").get("n").dereference().getType());
        // A copy has no functions to call.
        PrimitivePointer copy = outer.deepCopy(new HashMap<>());
        assertEquals("Object: 'state' does not support method 'f'.",
                assertThrows(RenteNoException.class, () -> call(copy, "f")).getMessage());

        // A primitive placed at the end of memory stays there, and the gaps left are passed over.
        PrimitivePointer atEnd = PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "i",
                PrimitiveFactory.memory.size());
        assertEquals("Integer", atEnd.dereference().getType());
        // Creating at size() + 2 leaves a two-position gap in memory before j.
        PrimitiveFactory.create(PrimitiveInteger.pseudocodeTypeName(), "j", PrimitiveFactory.memory.size() + 2);
        // clearUpdateNames must pass over the gap without failing, and atEnd ends with an empty
        // update name.
        PrimitiveFactory.clearUpdateNames();
        assertEquals("", atEnd.dereference().getUpdateVariableName());
    }

    @Test
    void deepCopyOfAGraphWhoseEdgesLeadBackToIt() throws Exception {
        PrimitivePointer g = graph();
        // The edge points back to its graph, which forms a cycle. The HashMap shared within
        // deepCopy lets an object already copied be reused instead of copied again.
        PrimitiveGraph copy = (PrimitiveGraph) g.deepCopy(new HashMap<>()).dereference();
        assertNotSame(g.dereference(), copy);
        PrimitiveList vertices = (PrimitiveList) copy.getVertices().dereference();
        PrimitiveEdge edge = (PrimitiveEdge) ((PrimitiveList) copy.getEdges().dereference()).get(0).dereference();
        // The copied edge points to the copied graph, not the original.
        assertSame(copy, edge.getG().dereference());
        assertSame(vertices.get(0).dereference(), edge.getFirst().dereference());
        assertSame(vertices.get(1).dereference(), edge.getSecond().dereference());
        // The copied vertices are new objects, not the original A.
        assertFalse(vertices.get(0).dereference() == ((PrimitiveGraph) g.dereference()).getVertex("A").dereference());
        PrimitiveVertex a = (PrimitiveVertex) vertices.get(0).dereference();
        // A's edge list in the copy holds the same copied edge object as the graph's edge list.
        assertSame(edge, ((PrimitiveList) a.getEdges().dereference()).get(0).dereference());
    }
}
