package wits.core.common.castor;

import org.exolab.castor.builder.IdentityInfo;
import org.exolab.castor.builder.types.XSType;
import org.exolab.castor.xml.JavaNaming;
import org.exolab.javasource.JClass;
import org.exolab.javasource.JMethod;
import org.exolab.javasource.JParameter;
import org.exolab.javasource.JSourceCode;
import org.exolab.javasource.JType;

/**
 * Utility class for creating Java class source code
 *
 * @version $Revision: 1.1 $ $Date: 2002/04/19 20:06:31 $
**/
public class WITSIdentityInfo extends IdentityInfo
{

    private static final String cvsid =
    "$Id: WITSIdentityInfo.java,v 1.1 2002/04/19 20:06:31 jdoe Exp $";

    /**
     * Creates a new identity info with the given
     * identity name
    **/
    public WITSIdentityInfo(String name)
    {
        super(name);
    } //-- WITSIdentityInfo

    /**
     * Creates the methods for accessing this field
     * @param jClass a JClass to use when adding the new
     * methods.
    **/
    public void createAccessMethods(JClass jClass)
    {
        JMethod method = null;

        String methodSuffix = methodSuffix();
        XSType  xsType = getSchemaType();
        JType   jType  = xsType.getJType();

        //only use a has method for primitive types,
        //not enumerated types.
        boolean useHas = false;
        // A primitive field cannot be null, so a separate _has flag is the only record that a
        // value was ever set.
        if  ( (!xsType.isEnumerated()) && (jType.isPrimitive()))
           useHas = true;

        //-- get Method
        method = new JMethod(jType, "get" + methodSuffix);
        jClass.addMethod(method);
        createGetterComment(method.getJDocComment());
        JSourceCode jsc = method.getSourceCode();
        jsc.add("return this.");
        jsc.append(getName());
        jsc.append(";");

        //-- Set Method
        method = new JMethod(null, "set" + methodSuffix);
        jClass.addMethod(method);

        //prevent a naming conflict with the field name
        String paramName = getName();
        // Only one leading underscore is stripped, and only if the rest is still a valid
        // identifier. For example, field _name gives parameter name, while _1 stays _1.
        if (paramName.indexOf('_') == 0) {
            String temp = paramName.substring(1);
            if (JavaNaming.isValidJavaIdentifier(temp))
                paramName = temp;
        }

        //-- setter method.. we use paramName instead of getName
        method.addParameter(new JParameter(jType, paramName));
        createSetterComment(method.getJDocComment());
        jsc = method.getSourceCode();
        // A bound setter wraps the assignment in an if that skips unchanged values. For object
        // types, != there compares references. The old value is boxed before the assignment so the
        // event can carry both the old and the new value.
        if (isBound()) {
            jsc.add("if (");
            jsc.append(getName());
            jsc.append("!= ");
            jsc.append(paramName);
            jsc.append(") {");
            jsc.indent();
            jsc.add("java.lang.Object old");
            jsc.append(methodSuffix);
            jsc.append(" = ");
            jsc.append(xsType.createToJavaObjectCode("this." + getName()));
            jsc.append(";");
        }
        // For bound fields this assignment sits inside the if opened above, so it runs only when
        // the value differs.
        jsc.add("this.");
        jsc.append(getName());
        jsc.append(" = ");
        jsc.append(paramName);
        jsc.append(";");
        // The event is built after the assignment, with the boxed new value, NONLIST_SET and index
        // -1. This block also closes the brace opened by the first isBound block, so the two
        // checks must stay in step.
        if (isBound()) {
            jsc.add("notifyContentChangeListeners(");
            jsc.append("new wits.core.common.content.ContentChangeEvent(this, \"");
            jsc.append(getName());
            jsc.append("\", wits.core.common.content.ContentChangeEvent.NONLIST_SET, old");
            jsc.append(methodSuffix);
            jsc.append(", ");
            jsc.append(xsType.createToJavaObjectCode("this." + getName()));
            jsc.append(", -1));");
            jsc.unindent();
            jsc.add("}");
        }

        // This is emitted after the closing brace, so the _has flag is set even when a bound
        // setter skipped an unchanged value.
        if (useHas) {
            jsc.add("this._has" );
            jsc.append(getName());
            jsc.append(" = true;");
            //-- hasMethod
            method = new JMethod(JType.Boolean, "has" + methodSuffix);
            jClass.addMethod(method);
            jsc = method.getSourceCode();
            jsc.add("return this._has" );
            jsc.append(getName());
            jsc.append(";");

            // Required fields get no delete method, so generated code offers no way to clear their
            // _has flag.
            if (!isRequired()) {
                //-- deleteMethod
                method = new JMethod(null, "delete" + methodSuffix);
                jClass.addMethod(method);
                jsc = method.getSourceCode();

                jsc.add("this._has" );
                jsc.append(getName());
                jsc.append( "= false;" );
            }//-- end if (!isRequired())
        } //-- use has?
    } //-- createAccessMethods

} //-- class: WITSIdentityInfo
