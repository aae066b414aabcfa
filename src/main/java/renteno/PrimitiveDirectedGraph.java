package renteno;

  /**
   * This class is an extension of the PrimitiveGraph class.
   */
public class PrimitiveDirectedGraph extends PrimitiveGraph {

  /**
   * Returns the pseudoCode type name, i.e. DirectedGraph.
   * @return type of the Primitive DirectedGraph
   */
  public static String pseudocodeTypeName(){
    // Only the type name is declared here; all behaviour comes from PrimitiveGraph.
    return "DirectedGraph";
  }
  
}
