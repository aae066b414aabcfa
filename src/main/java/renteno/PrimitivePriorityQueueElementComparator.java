/*
 * Orders pointers to priority queue elements by dereferencing both and comparing their priorities
 * through the element's compareTo. getInstance creates one shared instance on its first call,
 * without synchronization.
 */
package renteno;

import java.io.Serializable;
import java.util.Comparator;

public class PrimitivePriorityQueueElementComparator 
	implements Comparator<PrimitivePointer>, Serializable
{
	public static PrimitivePriorityQueueElementComparator instance;
	public static PrimitivePriorityQueueElementComparator getInstance()
	{
		if(instance == null)
		{
			instance = new PrimitivePriorityQueueElementComparator();
		}
		return instance; 
	}

	@Override
	public int compare(PrimitivePointer o1, PrimitivePointer o2) 
	{
		PrimitivePriorityQueueElement e1 = (PrimitivePriorityQueueElement)o1.dereference();
		PrimitivePriorityQueueElement e2 = (PrimitivePriorityQueueElement)o2.dereference();
		
		return e1.compareTo(e2);
	}

}
