/*
 * Generates the getter, the setter and, for non-enumerated primitive fields, the has and delete
 * methods of a single-valued field in a Castor-built content class, without calling the inherited
 * generator. The setter assigns the field and sets the parent of non-enumerated class content to
 * the owner through setParentContent. When the field is bound, the setter wraps all of this in a
 * change check and fires a NONLIST_SET ContentChangeEvent with the old and new values. The
 * generated code expects the class to provide notifyContentChangeListeners and, for primitive
 * fields, a _has flag.
 */
package wits.core.common.castor;

import org.exolab.castor.builder.FieldInfo;
import org.exolab.castor.builder.types.XSType;
import org.exolab.castor.xml.JavaNaming;
import org.exolab.javasource.JClass;
import org.exolab.javasource.JMethod;
import org.exolab.javasource.JParameter;
import org.exolab.javasource.JSourceCode;
import org.exolab.javasource.JType;

/**
 * Field info that generates accessors for a single-valued field of a WITS
 * content class. The generated setter maintains the
 * <code>parentContent</code> field of contained content and, for bound
 * properties, fires a <code>ContentChangeEvent</code>.
 */
public class WITSFieldInfo extends FieldInfo {
    private static final String cvsid = "$Id: WITSFieldInfo.java,v 1.7 2003/02/25 08:40:48 devuser Exp $";

    public WITSFieldInfo(
            final XSType fieldType,
            final String name) {
        super(fieldType, name);

    } //-- WITSFieldInfo


    public void createAccessMethods(final JClass jClass) {
        JMethod jMethod = null;
        JParameter jParameter = null;
        String typeName = methodSuffix();
        XSType xsType = getSchemaType();
        JType jType = xsType.getJType();

        boolean addHas = false;
        // A primitive cannot be null, so a primitive field needs a separate flag to record whether
        // it was set.
        if ((!xsType.isEnumerated()) && (jType.isPrimitive())) {
            addHas = true;
        }

        // getter
        jMethod = new JMethod(jType, "get" + typeName);
        jClass.addMethod(jMethod);
        createGetterComment(jMethod.getJDocComment());
        JSourceCode sourceCode = jMethod.getSourceCode();
        sourceCode.add("return this.");
        sourceCode.append(getName());
        sourceCode.append(";");

        jMethod = new JMethod(null, "set" + typeName);
        jClass.addMethod(jMethod);

        // Use the field name without its leading underscore as the parameter name.
        String paramName = getName();
        // A leading underscore is dropped from the parameter name only when the rest is a valid
        // identifier, so _name gives name. Otherwise the field name itself is used, and the this.
        // prefix keeps the assignment unambiguous.
        String accessor = paramName;
        if (accessor.indexOf('_') == 0) {
            accessor = accessor.substring(1);
            if (JavaNaming.isValidJavaIdentifier(accessor)) {
                paramName = accessor;
            }
        }
        jParameter = new JParameter(jType, paramName);

        jMethod.addParameter(jParameter);
        createSetterComment(jMethod.getJDocComment());
        sourceCode = jMethod.getSourceCode();

        // Create a bound property if the property we're generating is bound.
        if (isBound()) {
            // Primitives are compared with !=, and objects with a null-safe equals. Setting an
            // equal value skips the whole block: no assignment, no parent link and no event.
            if (jType.isPrimitive()) {
                sourceCode.add("if (this." + getName() + "!= " + paramName + ") {");
            } else {
                sourceCode.add("if (!((this." + getName() + "==null && " + paramName
                        + "==null) || (this." + getName()
                        + "!=null && this." + getName() + ".equals("
                        + paramName + ")))) {");
            }
            sourceCode.indent();
            // The old value is wrapped into an Object before the assignment overwrites the field.
            sourceCode.add("java.lang.Object old" + typeName + " = ");
            sourceCode.append(xsType.createToJavaObjectCode("this." + getName()));
            sourceCode.append(";");
        }
        sourceCode.add("this.");
        sourceCode.append(getName());
        sourceCode.append(" = ");
        sourceCode.append(paramName);
        sourceCode.append(";");

        if (xsType.getType() == XSType.CLASS
                && !xsType.isEnumerated()) {
            sourceCode.add("// Maintain parentContent field");
            sourceCode.add("if (" + paramName + "!=null)");
            sourceCode.indent();
            sourceCode.add(paramName + ".setParentContent(this);");
            sourceCode.unindent();
        }

        // The event uses the field name as it stands and reads the new value back from the field
        // after the assignment.
        if (isBound()) {
            sourceCode.add("notifyContentChangeListeners(");
            sourceCode.append("new wits.core.common.content.ContentChangeEvent(this, \"");
            sourceCode.append(getName());
            sourceCode.append("\", wits.core.common.content.ContentChangeEvent.NONLIST_SET, old");
            sourceCode.append(typeName);
            sourceCode.append(", ");
            sourceCode.append(xsType.createToJavaObjectCode("this." + getName()));
            sourceCode.append(", -1));");
            sourceCode.unindent();
            sourceCode.add("}");
        }


        // create has and delete methods if necessary
        if (addHas) {
            // The flag is set after the bound block has closed, so it becomes true even when the
            // value did not change.
            sourceCode.add("this._has");
            sourceCode.append(getName());
            sourceCode.append(" = true;");

            jMethod = new JMethod(JType.Boolean, "has" + typeName);
            jClass.addMethod(jMethod);
            sourceCode = jMethod.getSourceCode();
            sourceCode.add("return this._has");
            sourceCode.append(getName());
            sourceCode.append(";");

            // The generated delete method clears the flag but leaves the field's stored value as
            // it was.
            if (!isRequired()) {
                //-- required elements cannot be deleted
                jMethod = new JMethod(null, "delete" + typeName);
                jClass.addMethod(jMethod);
                sourceCode = jMethod.getSourceCode();
                sourceCode.add("this._has");
                sourceCode.append(getName());
                sourceCode.append("= false;");

                if (xsType.getType() == XSType.CLASS
                        && !xsType.isEnumerated()) {
                    sourceCode.add("// Maintain parentContent field");
                    sourceCode.add("if (" + paramName + "!=null)");
                    sourceCode.indent();
                    sourceCode.add(paramName + ".setParentContent(null);");
                    sourceCode.unindent();
                }

            } //-- required check
        } //-- addHas
    } // -- createAccessMethods
} // -- WITSFieldInfo
