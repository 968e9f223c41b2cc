/*
 * Generates event and field classes on demand from the parsed EventTemplate and FieldTemplate
 * using BCEL. loadClass first tries classes already defined here and the system loader, and builds
 * bytecode only for names starting with the event prefix. An event class is the renamed event
 * template with its field references retargeted to the new class. Its constructor also copies
 * arguments.values[0..count-1] into public final Object fields value0, value1 and so on. A field
 * class is the renamed field template whose getValue casts the event to the event class of the
 * same count and returns its valueN.
 */
package shadow.jrockit.mc.flightrecorder.provider.bcel;

import org.apache.bcel.Constants;
import org.apache.bcel.Repository;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ALOAD;
import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.FieldGen;
import org.apache.bcel.generic.GETFIELD;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.LDC;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.ObjectType;
import org.apache.bcel.generic.PUTFIELD;
import org.apache.bcel.generic.RETURN;
import org.apache.bcel.generic.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * A class loader that generates event and field classes from the template
 * classes using BCEL.
 */
final class EventClassLoader
		extends ClassLoader
{
	/**
	 * Parsed once at class initialization; a missing template class fails initialization of this
	 * loader.
	 */
	final static JavaClass EVENT_TEMPLATE;
	static {
		try {
			EVENT_TEMPLATE = Repository.lookupClass(EventTemplate.class);
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	final static JavaClass FIELD_TEMPLATE;
	static {
		try {
			FIELD_TEMPLATE = Repository.lookupClass(FieldTemplate.class);
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Synchronized so two threads asking for the same name can't both reach defineClass; on later
	 * calls findLoadedClass returns the class defined the first time.
	 */
	@Override
	protected synchronized Class<?> loadClass(String className, boolean resolve)
			throws ClassNotFoundException
	{
		Class<?> clazz = findLoadedClass(className);
		if (clazz == null) {
			clazz = findSystemClassSafe(className);
		}
		// Generation is attempted only after the system loader has failed, so a real class with a
		// matching name would be used instead.
		if (clazz == null && className.startsWith(BCELUtilities.EVENT_CLASS_PREFIX)) {
			clazz = createBCELClass(className);
		}
		if (clazz == null) {
			clazz = Class.forName(className);
		}
		if (clazz == null) {
			throw new ClassNotFoundException("Can't find class " + className);
		}
		if (resolve) {
			resolveClass(clazz);
		}
		return clazz;
	}

	/**
	 * Try the system class loader.
	 * 
	 * @param name
	 *            the name of a system class
	 * @return the found class or <code>null</code> if it wasn't found.
	 */
	private Class<?> findSystemClassSafe(String name)
	{
		try {
			return findSystemClass(name);
		} catch (ClassNotFoundException cce) {
			return null;
		}
	}

	private Class<?> createBCELClass(String name) throws ClassNotFoundException
	{
		// For a name ending in BCELEvent3Field1, the text between the event prefix and Field gives
		// count 3 and the rest gives index 1. A name ending in BCELEvent3 has no Field part and
		// yields an event class with 3 values. Any other suffix fails in Integer.parseInt.
		int fieldPrefixBegin = name.indexOf(BCELUtilities.FIELD_CLASS_PREFIX);
		if (fieldPrefixBegin == -1) {
			int fieldCount = Integer.parseInt(name
					.substring(BCELUtilities.EVENT_CLASS_PREFIX.length()));
			return createClassFromJavaClass(createEventJavaClass(fieldCount));
		}
		int fieldCount = Integer.parseInt(name.substring(
				BCELUtilities.EVENT_CLASS_PREFIX.length(),
				fieldPrefixBegin));
		int fieldIndex = Integer.parseInt(name
				.substring(fieldPrefixBegin + BCELUtilities.FIELD_CLASS_PREFIX.length()));
		return createClassFromJavaClass(createFieldJavaClass(fieldCount, fieldIndex));
	}

	private JavaClass createFieldJavaClass(int fieldCount, int fieldIndex)
	{
		ClassGen cg = new ClassGen(FIELD_TEMPLATE.copy());
		cg.setClassName(BCELUtilities.createFieldClassName(fieldCount, fieldIndex));
		// Only getValue is swapped; the constructor still passes the type and identifier on to
		// Field.
		for (Method method : cg.getMethods()) {
			if (method.getName().equals(BCELUtilities.FIELD_GET_VALUE_METHOD_NAME)) {
				cg.replaceMethod(method, createGetValueMethod(cg, method, fieldIndex, fieldCount));
			}
		}
		return cg.getJavaClass();
	}

	private Method createGetValueMethod(ClassGen cg, Method oldMethod, int fieldIndex, int fieldCount)
	{
		String eventClassName = BCELUtilities.createEventClassName(fieldCount);
		// Building from the old method keeps its signature and access flags, so local 1 is still
		// the IEvent argument.
		MethodGen methodGen = new MethodGen(oldMethod, cg.getClassName(), cg.getConstantPool());
		InstructionFactory ifa = new InstructionFactory(cg);
		ObjectType destinationType = new ObjectType(eventClassName);
		InstructionList newList = new InstructionList();
		newList.append(new ALOAD(1));
		// Throws ClassCastException when the event was built for a different field count.
		newList.append(ifa.createCast(Type.OBJECT, destinationType));
		newList.append(ifa.createFieldAccess(
				eventClassName,
				BCELUtilities.VALUE_FIELD_PREFIX + fieldIndex,
				Type.OBJECT,
				Constants.GETFIELD));
		newList.append(InstructionFactory.createReturn(Type.OBJECT));
		newList.setPositions();
		methodGen.setInstructionList(newList);
		// Max stack and locals are recomputed because the new body differs from the template's.
		cleanUpMethod(methodGen);
		return methodGen.getMethod();
	}

	private Class<?> createClassFromJavaClass(JavaClass jc)
	{
		byte[] data = jc.getBytes();
		// Defining the same name twice in one loader is an error, which the findLoadedClass check
		// in loadClass avoids.
		return defineClass(jc.getClassName(), data, 0, data.length);
	}

	private JavaClass createEventJavaClass(int fieldCount)
	{
		try {
			ClassGen cg = new ClassGen(EVENT_TEMPLATE);
			cg.setClassName(BCELUtilities.createEventClassName(fieldCount));
			modifyClass(cg, fieldCount);
			return cg.getJavaClass();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void modifyClass(ClassGen cg, int count)
	{
		String name = cg.getClassName();
		// The mapping is built once, before any method is rewritten, so every method uses the same
		// new constant pool entries.
		Map<Integer, Integer> mapping = createFieldReferenceMap(cg, name);
		for (Method m : cg.getMethods()) {
			// Every method is rewritten, the constructor included; only the constructor also gets
			// the value assignments.
			cg.replaceMethod(m, createModifiedReferenceMethod(cg, m, mapping, count));
		}
	}

	private Method createModifiedReferenceMethod(ClassGen cg,
			Method m,
			Map<Integer, Integer> mapping,
			int count)
	{
		MethodGen methGen = new MethodGen(m, cg.getClassName(), cg.getConstantPool());
		InstructionList iList = methGen.getInstructionList();
		// The handle array is taken before the loop, so instructions inserted before a RETURN are
		// not visited again.
		for (InstructionHandle ih : iList.getInstructionHandles()) {
			processInstruction(cg, methGen, iList, ih, mapping, count);
		}
		iList.setPositions();
		methGen.setInstructionList(iList);
		cleanUpMethod(methGen);
		return methGen.getMethod();
	}

	/**
	 * Recompute the maximum stack and local sizes of a rewritten method and
	 * drop its line numbers.
	 */
	private void cleanUpMethod(MethodGen methGen)
	{
		methGen.setMaxStack();
		methGen.setMaxLocals();
		methGen.removeLineNumbers();
	}

	private void processInstruction(ClassGen cg,
			MethodGen methodGen,
			InstructionList iList,
			InstructionHandle ih,
			Map<Integer, Integer> mapping,
			int count)
	{
		Instruction instruction = ih.getInstruction();
		if (instruction instanceof PUTFIELD) {
			replacePutFieldReference(mapping, ih);
		}
		if (instruction instanceof GETFIELD) {
			replaceGetFieldReference(mapping, ih);
		}
		// RETURN is the void return, so each one in the constructor gets the assignments inserted
		// before it.
		if (instruction instanceof RETURN
				&& methodGen.getName().equals(BCELUtilities.CONSTRUCTOR_METHOD_NAME)) {
			addAssignments(cg, methodGen, instruction, count);
		}
	}

	private void addAssignments(ClassGen cg,
			MethodGen m,
			Instruction instruction,
			int count)
	{
		// For count 2 this adds value0 and value1; for count 0 the class keeps only the template
		// fields.
		for (int n = 0; n < count; n++) {
			addAssignment(cg, m, instruction, n, count);
		}
	}

	/**
	 * Add a public final field value<i>index</i> and assign it from
	 * arguments.values[index] just before the constructor returns.
	 */
	private void addAssignment(ClassGen cg,
			MethodGen m,
			Instruction ret,
			int index,
			int count)
	{
		String fieldName = BCELUtilities.VALUE_FIELD_PREFIX + index;
		FieldGen fgen = new FieldGen(
				Constants.ACC_PUBLIC | Constants.ACC_FINAL,
				Type.OBJECT,
				fieldName,
				cg.getConstantPool());
		cg.addField(fgen.getField());
		InstructionList iList = m.getInstructionList();
		InstructionFactory ifa = new InstructionFactory(cg);
		// Pushes this, the Arguments parameter, its values array and the index, then loads the
		// element and stores it in valueN. A values array shorter than count raises
		// ArrayIndexOutOfBoundsException in the constructor, and a null one raises
		// NullPointerException.
		iList.insert(ret, new ALOAD(0));
		iList.insert(ret, new ALOAD(1));
		iList.insert(ret, ifa.createFieldAccess(
				Arguments.class.getName(),
				BCELUtilities.ARGUMENTS_VALUES_FIELD_NAME,
				new ArrayType(Type.OBJECT, 1),
				Constants.GETFIELD));
		int indexConstant = cg.getConstantPool().addInteger(index);
		iList.insert(ret, new LDC(indexConstant));
		iList.insert(ret, InstructionFactory.createArrayLoad(Type.OBJECT));
		iList.insert(ret, ifa.createFieldAccess(
				cg.getClassName(),
				fieldName,
				Type.OBJECT,
				Constants.PUTFIELD));
	}

	private Map<Integer, Integer> createFieldReferenceMap(ClassGen cg, String className)
	{
		ConstantPoolGen cpg = cg.getConstantPool();
		Map<Integer, Integer> mapping = new HashMap<Integer, Integer>();
		for (Field field : cg.getFields()) {
			// Finds the constant pool Fieldref that still names EventTemplate. lookupFieldref
			// returns -1 when the template never references that field, and such fields get no
			// mapping.
			int index = cpg.lookupFieldref(
					EventTemplate.class.getName(),
					field.getName(),
					field.getSignature());
			if (index > 0) {
				// Adds an entry with the same name and signature but owned by the generated class,
				// keyed by the old index.
				int newIndex = cpg.addFieldref(className, field.getName(), field.getSignature());
				mapping.put(index, newIndex);
			}
		}
		return mapping;
	}

	private void replaceGetFieldReference(Map<Integer, Integer> mapping, InstructionHandle ih)
	{
		GETFIELD getFieldInstruction = (GETFIELD) ih.getInstruction();
		Integer newIndex = mapping.get(getFieldInstruction.getIndex());
		// Unmapped references, such as the constructor's reads of Arguments fields, are left as
		// they are; PUTFIELD below follows the same rule.
		if (newIndex != null) {
			ih.setInstruction(new GETFIELD(newIndex));
		}
	}

	private void replacePutFieldReference(Map<Integer, Integer> fieldMappings, InstructionHandle ih)
	{
		PUTFIELD putFieldInstruction = (PUTFIELD) ih.getInstruction();
		Integer newIndex = fieldMappings.get(putFieldInstruction.getIndex());
		if (newIndex != null) {
			ih.setInstruction(new PUTFIELD(newIndex));
		}
	}
}
