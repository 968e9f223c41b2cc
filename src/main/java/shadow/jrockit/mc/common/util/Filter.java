package shadow.jrockit.mc.common.util;

/**
 * Interface for filters.
 * 
 */
public interface Filter<T> {

	/**
	 * Returnd true for accepted object.
	 * 
	 * @param t
	 *            object to check
	 * @return true if object is accepted by a filter
	 */
	boolean accept(T t);

}
