/*
 * Generates the Java source of the list accessors for Castor-built content classes, building on
 * Castor's ArrayList-backed collection generator. createAccessMethods adds an ArrayList getter and
 * setter on top of the inherited accessors, and the create*Method hooks each write statements into
 * the JMethod they are given. Most of the hooks end with the five-argument
 * createBoundPropertyCode, so the generated method fires a ContentChangeEvent with an operation,
 * old value, new value and index. For non-enumerated class content, createParentContentCode adds
 * statements that set each added element's parent to the owning object and set a removed element's
 * parent to null. The generated code refers to the list field by getName() and expects the class
 * to provide notifyContentChangeListeners.
 */
package wits.core.common.castor;

import org.exolab.castor.builder.CollectionInfoJ2;
import org.exolab.castor.builder.types.XSType;
import org.exolab.castor.xml.JavaNaming;
import org.exolab.javasource.JClass;
import org.exolab.javasource.JDocComment;
import org.exolab.javasource.JMethod;
import org.exolab.javasource.JParameter;
import org.exolab.javasource.JSourceCode;
import org.exolab.javasource.JType;

/**
 * Collection info that generates list accessors for WITS content classes.
 * The generated code maintains the <code>parentContent</code> field of
 * contained content and fires <code>ContentChangeEvent</code>s on changes.
 */
public class WITSCollectionInfo extends CollectionInfoJ2 {
    private static final String cvsid = "$Id: WITSCollectionInfo.java,v 1.7 2003/11/04 08:20:11 devuser Exp $";


    public WITSCollectionInfo(
            final XSType fieldType,
            final String fieldName,
            final String elementName) {
        super(fieldType, fieldName, elementName);
    }

    /**
     * The inherited accessors are generated first. Only when the content type is not primitive is
     * a getter and setter pair added on top of them, so for element item these are
     * getItemArrayList() and setItemArrayList(ArrayList itemArrayList).
     */
    public void createAccessMethods(final JClass jc) {
        super.createAccessMethods(jc);

        // JDO-compatible ArrayList getter and setter.
        if (!getContentType().isPrimitive()) {
            String elementName = JavaNaming.toJavaClassName(getElementName());
            String elementFieldName = JavaNaming.toJavaMemberName(elementName);
            JClass arrayListType = new JClass("java.util.ArrayList");

            JParameter arrayListParam = new JParameter(arrayListType,
                    elementFieldName + "ArrayList");
            JMethod setAsArrayList = new JMethod(null, "set" + elementName
                    + "ArrayList");
            setAsArrayList.addParameter(arrayListParam);
            jc.addMethod(setAsArrayList);
            createSetArrayListMethod(setAsArrayList);

            JMethod getAsArrayList = new JMethod(arrayListType, "get"
                    + elementName + "ArrayList");
            jc.addMethod(getAsArrayList);
            createGetArrayListMethod(getAsArrayList);
        }
    }

    /**
     * The generated getter returns the backing list field itself, named by getName(), so callers
     * work on the object's own list and not on a copy.
     */
    public void createGetArrayListMethod(final JMethod jMethod) {
        String elementFieldName = JavaNaming.toJavaMemberName(getElementName());

        JDocComment comment = jMethod.getJDocComment();
        comment.appendComment(" returns the value of '");
        comment.appendComment(elementFieldName);
        comment.appendComment("' as an ArrayList.  ");
        comment.appendComment("This method is included for JDO ");
        comment.appendComment("compatibility.");

        JSourceCode jsc = jMethod.getSourceCode();
        jsc.add("return " + getName() + ";");
    }

    /**
     * The generated setter delegates to other generated methods. A null list calls the clear
     * method; otherwise the list is turned into a typed array of its own size and passed to the
     * array set method, so element handling is whatever that method does. For element item and
     * type Foo this gives clearItem() or setItem((Foo[]) itemArrayList.toArray(new
     * Foo[itemArrayList.size()])).
     */
    public void createSetArrayListMethod(final JMethod setArrayMethod) {
        String elementFieldName = JavaNaming.toJavaMemberName(getElementName());
        // Reads the parameter that createAccessMethods adds before calling this, so the method
        // must already have its list parameter.
        String paramName = setArrayMethod.getParameter(0).getName();

        JDocComment comment = setArrayMethod.getJDocComment();
        comment.appendComment(" sets the value of '");
        comment.appendComment(elementFieldName);
        comment.appendComment("' by delegating to the set array method.  ");
        comment.appendComment("This method is included only for JDO ");
        comment.appendComment("compatibility and should not be called by WITS ");
        comment.appendComment("code.");

        comment.getParamDescriptor(paramName).setDescription(
                "the list to copy, may be null.");

        /* Code for update method.
         if (*list* == null)
         clear*Elements*()
         else
         set*Elements*(*type-name*[] array methods);
         */
        JSourceCode sourceCode = setArrayMethod.getSourceCode();
        sourceCode.add("if (" + paramName + "== null)");
        sourceCode.indent();
        sourceCode.add("clear"
                + elementFieldName.substring(0, 1).toUpperCase()
                + elementFieldName.substring(1) + "();");
        sourceCode.unindent();
        sourceCode.add("else");
        sourceCode.indent();
        sourceCode.add("set" + elementFieldName.substring(0, 1).toUpperCase()
                + elementFieldName.substring(1) + "((");
        sourceCode.append(getContentType().getJType().toString());
        sourceCode.append("[])");
        sourceCode.append(paramName);
        sourceCode.append(".toArray(new ");
        sourceCode.append(getContentType().getJType().toString());
        sourceCode.append("[");
        sourceCode.append(paramName);
        sourceCode.append(".size()]));");
        sourceCode.unindent();
    }

    /**
     * Generates the body of the add method for this CollectionInfo object.
     *
     * @param addMethod  a JMethod that is unique to this CollectionInfo object.
     */
    public void createAddMethod(final JMethod addMethod) {
        // The inherited add body is kept and appended to, so the parent link and the event are
        // generated after the element is in the list.
        super.createAddMethod(addMethod);
        // Add WITS-compatible code here.
        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            // Enumerated and simple types get no parent link. For class content the link is set on
            // the first parameter, which is the added value.
            createParentContentCode(addMethod.getSourceCode(), addMethod.getParameter(0).getName(), "this");

        }

        // Appending records no position, so the event gets index -1 and no old value.
        // createToJavaObjectCode wraps a primitive value so that it can be passed as an Object.
        createBoundPropertyCode(
                addMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_ADD_ITEM",
                "null",
                getContentType().createToJavaObjectCode(getContentName()),
                "-1");
    }


    /**
     * Generates the body of the add/insert method for this CollectionInfo object.
     *
     * @param addMethod  a JMethod that is unique to this CollectionInfo object.
     */
    public void createAddInsertMethod(final JMethod addMethod) {
        super.createAddInsertMethod(addMethod);
        // Add WITS-compatible code here.
        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            // The value is the second parameter here, because the first one is the position.
            createParentContentCode(addMethod.getSourceCode(), addMethod.getParameter(1).getName(), "this");
        }

        // index is pasted in as Java source, so the generated method's position parameter must be
        // named index.
        createBoundPropertyCode(
                addMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_ADD_ITEM_AT",
                "null",
                getContentType().createToJavaObjectCode(getContentName()),
                "index");


    }

    /**
     * Generates the body of the set method for this CollectionInfo object.
     * The method takes an array and replaces the entire list of elements.
     *
     * @param setMethod  a JMethod that is unique to this CollecionInfo object.
     */
    public void createSetArrayMethod(final JMethod setMethod) {

        // Writes the whole body without calling the inherited generator. It snapshots the old
        // list, detaches the old elements, copies the new array in while attaching each element,
        // and then fires LIST_SET with the snapshot and the new array.
        JSourceCode sourceCode = setMethod.getSourceCode();
        String paramName = setMethod.getParameter(0).getName();
        String paramType = setMethod.getParameter(0).getType().getName();
        // A primitive list holds wrapper objects, so its snapshot is an Object[]. The snapshot
        // must be taken before the list is cleared so the detach loop and the event still see the
        // old elements.
        String arrayType = getContentType().isPrimitive() ? "Object" : paramType;
        sourceCode.add(arrayType);
        sourceCode.append("[] oldValue = (");
        sourceCode.append(arrayType);
        sourceCode.append("[]) ");

        sourceCode.append(getName());
        sourceCode.append(".toArray(new ");
        sourceCode.append(arrayType);
        sourceCode.append("[0]);");

        // This keeps the loop variable from shadowing the parameter: if the parameter is called i,
        // the generated loops use j.
        String index = "i";
        if (paramName.equals(index)) index = "j";

        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            // Detaches every old element before the clear. Elements that are also in the new array
            // are attached again by the copy loop, so they end up with this as their parent.
            sourceCode.add("for (int " + index + " = 0; " + index + " < oldValue.length; " + index + "++) {");
            sourceCode.indent();
            createParentContentCode(sourceCode, "oldValue[" + index + "]", "null");
            sourceCode.unindent();
            sourceCode.add("}");
        }

        sourceCode.add("//-- copy array");
        sourceCode.add(getName());
        sourceCode.append(".clear();");
        sourceCode.add("for (int ");
        sourceCode.append(index);
        sourceCode.append(" = 0; ");
        sourceCode.append(index);
        sourceCode.append(" < ");
        sourceCode.append(paramName);
        sourceCode.append(".length; ");
        sourceCode.append(index);
        sourceCode.append("++) {");
        sourceCode.indent();
        sourceCode.add(getName());
        sourceCode.append(".add(");
        // Each entry is wrapped for primitive types before it is added to the list.
        sourceCode.append(getContentType().createToJavaObjectCode(paramName + '[' + index + ']'));
        sourceCode.append(");");
        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            createParentContentCode(setMethod.getSourceCode(), paramName + '[' + index + ']', "this");
        }
        sourceCode.unindent();
        sourceCode.add("}");
        // The event reports the new array itself as the new value, with index -1.
        createBoundPropertyCode(
                setMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_SET",
                 "oldValue",
                 paramName,
                 "-1");

    }

    /**
     * Generates the body of the "set" method for this CollectionInfo object.
     * The method takes an index and an Object argument.
     *
     * @param setMethod  a JMethod that is unique to this CollecionInfo object.
     */
    public void createSetByIndexMethod(final JMethod setMethod) {

        JSourceCode sourceCode = setMethod.getSourceCode();

        // List.set returns the replaced element, which is wrapped and kept as oldValue for the
        // parent update and the event.
        sourceCode.add("Object oldValue = wits.core.common.lang.Wrapper.wrap(");
        sourceCode.append(getName());
        sourceCode.append(".set(index, ");
        sourceCode.append(getContentType().createToJavaObjectCode(getContentName()));
        sourceCode.append("));");
        if (getContentType().getType() == XSType.CLASS && !getContentType().isEnumerated()) {
            // The old element is detached before the new one is attached. This order matters when
            // the same object is set again at its own index: the reverse order would leave it with
            // a null parent.
            createParentContentCode(sourceCode, "((wits.core.common.content.Content) oldValue)", "null");
            createParentContentCode(sourceCode, setMethod.getParameter(1).getName(), "this");
        }
        // The check compares references, so setting the identical object again fires no
        // LIST_ITEM_SET event, while an equal but distinct object still fires one.
        sourceCode.add("if (oldValue != ");
        sourceCode.append(getContentType().createToJavaObjectCode(getContentName()));
        sourceCode.append(") {");
        sourceCode.indent();

        createBoundPropertyCode(
                setMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_ITEM_SET",
                 "oldValue",
                 getContentType().createToJavaObjectCode(getContentName()),
                 "index");

        sourceCode.unindent();
        sourceCode.add("}");
    }


    /**
     * Generates the body of the remove method for this CollectionInfo object.
     *
     * @param removeMethod  a JMethod that is unique to this CollecionInfo object.
     */
    public void createRemoveMethod(final JMethod removeMethod) {

        JSourceCode sourceCode = removeMethod.getSourceCode();
        // The position is read before removal, because afterwards the element is gone. indexOf and
        // List.remove(Object) both act on the first match, so with duplicates the reported index
        // is the one actually removed. If the element is absent, index is -1, removed is false and
        // nothing else happens.
        sourceCode.add("int index = ");
        sourceCode.append(getName());
        sourceCode.append(".indexOf(");
        sourceCode.append(getContentType().createToJavaObjectCode(getContentName()));
        sourceCode.append(");");

        sourceCode.add("boolean removed = ");
        sourceCode.append(getName());
        sourceCode.append(".remove(");
        sourceCode.append(getContentType().createToJavaObjectCode(getContentName()));
        sourceCode.append(");");

        sourceCode.add("if (removed) {");
        sourceCode.indent();
        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            createParentContentCode(sourceCode, removeMethod.getParameter(0).getName(), "null");
        }
        // Wrapping makes a primitive removed value usable as the event's Object old value.
        sourceCode.add("Object oldValue = wits.core.common.lang.Wrapper.wrap(");
        sourceCode.append(getContentType().createToJavaObjectCode(getContentName()));
        sourceCode.append(");");
        createBoundPropertyCode(
                removeMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_REMOVE_ITEM",
                 "oldValue",
                 "null",
                 "index");

        sourceCode.unindent();
        sourceCode.add("}");
        // The generated method tells the caller whether the list changed.
        sourceCode.add("return removed;");
    }

    /**
     * Generates the body of the clear method for this CollectionInfo object.
     *
     * @param removeMethod  a JMethod that is unique to this CollecionInfo object.
     */
    public void createClearMethod(final JMethod removeMethod) {

        JSourceCode sourceCode = removeMethod.getSourceCode();
        // As in the array setter, primitive lists snapshot into Object[] because the list holds
        // wrappers.
        String contentType = getContentType().isPrimitive() ? "Object" : getContentType().getJType().toString();
        sourceCode.add(contentType);
        sourceCode.append("[] oldValue = (");
        sourceCode.append(contentType);
        sourceCode.append("[]) ");

        sourceCode.append(getName());
        sourceCode.append(".toArray(new ");
        sourceCode.append(contentType);
        sourceCode.append("[0]);");

        if (getContentType().getType() == XSType.CLASS
                && !getContentType().isEnumerated()) {
            // The name i is also written literally in the i.next() call below, so the two must
            // change together.
            String index = "i";
            sourceCode.add("for (java.util.Iterator ");
            sourceCode.append(index);
            sourceCode.append(" = ");
            sourceCode.append(getName());
            sourceCode.append(".iterator(); ");
            sourceCode.append(index);
            sourceCode.append(".hasNext();) {");
            sourceCode.indent();
            sourceCode.add("wits.core.common.content.Content content = " +
                    "(wits.core.common.content.Content)i.next();");
            createParentContentCode(removeMethod.getSourceCode(), "content", "null");

            sourceCode.unindent();
            sourceCode.add("}");
        }

        // The list is cleared only after the snapshot and the detach loop, so both still see the
        // old elements. The LIST_CLEAR event carries the snapshot and no new value.
        sourceCode.add(getName());
        sourceCode.append(".clear();");
        
        createBoundPropertyCode(
                removeMethod.getSourceCode(),
                "wits.core.common.content.ContentChangeEvent.LIST_CLEAR",
                 "oldValue",
                 "null",
                 "-1");
    }

    /**
     * Generates the body of the getter that returns the element at
     * the given index.
     *
     * @param getMethod  a JMethod that is unique to this CollecionInfo object.
     */
    public void createGetByIndexMethod(final JMethod getMethod) {

        JSourceCode sourceCode = getMethod.getSourceCode();
        JType retType = getMethod.getReturnType();
        sourceCode.add("return ");
        String getCall = getName() + ".get(index)";
        // Class content is cast to the method's return type, giving for example return (Foo)
        // _itemList.get(index);. Other types are unwrapped by createFromJavaObjectCode back into
        // their primitive form.
        if (getContentType().getType() == XSType.CLASS) {
            sourceCode.append("(");
            sourceCode.append(retType.toString());
            sourceCode.append(") ");
            sourceCode.append(getCall);
        } else {
            sourceCode.append(getContentType().createFromJavaObjectCode(getCall));
        }

        sourceCode.append(";");
    }

    /**
     * Generates no code.
     *
     * @param code       the JSourceCode the content is added to.
     */
    protected void createBoundPropertyCode(final JSourceCode code) {}

    /**
     * Generates code that fires a ContentChangeEvent.
     */
    protected void createBoundPropertyCode(final JSourceCode code, String operation,
                                           String oldValName, String newValue,
                                           String indexName) {
        // Emits one statement, notifyContentChangeListeners(new ContentChangeEvent(this, "name",
        // operation, old, new, index)). Every argument after the name is pasted in as Java source,
        // so callers pass expressions such as null, oldValue or -1.
        code.add("notifyContentChangeListeners(");
        code.append("new wits.core.common.content.ContentChangeEvent(this, \"");

	// The property name is the field name cut at its first List: _itemList gives _item and
	// _listOfListItems gives _listOf. The match is case-sensitive, and names without List are used
	// whole.
	if (getName().indexOf("List") != -1)
		code.append(getName().substring(0, getName().indexOf("List")));
	else
		code.append(getName());

	code.append("\", ");

        code.append(operation);
        code.append(", ");
        code.append(oldValName);
        code.append(", ");
        code.append(newValue);
        code.append(", ");
        code.append(indexName);

        code.append("));");
    }

    /**
     * Code for containership.
     *
     * @param code        the JSourceCode the code is to be added to.
     * @param valueName   the name of the value to be added.
     * @param parentExpr  expression that returns the parent Content object.
     */
    private void createParentContentCode(
            final JSourceCode code,
            final String valueName,
            final String parentExpr) {
        // Emits a setParentContent call guarded against null: a parentExpr of this attaches the
        // value and null detaches it. valueName may be any expression, such as oldValue[i] or a
        // cast, and appears twice in the generated code.
        code.add("// Maintain parentContent field");
        code.add("if (" + valueName + " != null)");
        code.indent();
        code.add(valueName + ".setParentContent(" + parentExpr + ");");
        code.unindent();
    }
}
