/*
 * Contract for iterating chosen field values: callers set the field identifiers and the allowed
 * field types, then iterate.
 */
package shadow.jrockit.mc.flightrecorder.spi;

import java.util.Collection;

/**
 * The values of named fields over the events of a view, limited to some field types.
 */
public interface IValues<T> extends Iterable<T> {

	/**
	 * @param attributes
	 *            the identifiers of the fields to take the values of
	 */
	void setAttribute(Collection<String> attributes);

	Collection<String> getAttributes();

	void setFieldTypes(Collection<FieldType> fieldTypes);

	Collection<FieldType> getFieldTypes();
}
