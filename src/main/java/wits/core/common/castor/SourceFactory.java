/*
 * Uses the javasource API to add content-change listener support to a generated class. The method
 * adds imports and a private EventListenerList field initialised inline. It then adds three
 * methods, each with a doc comment and source text: one notifies every listener of an event, one
 * registers a listener, and one removes a listener and returns the result of the list's remove.
 */
package wits.core.common.castor;

import org.exolab.javasource.JClass;
import org.exolab.javasource.JConstructor;
import org.exolab.javasource.JDocComment;
import org.exolab.javasource.JDocDescriptor;
import org.exolab.javasource.JField;
import org.exolab.javasource.JMethod;
import org.exolab.javasource.JParameter;
import org.exolab.javasource.JSourceCode;
import org.exolab.javasource.JType;

public class SourceFactory 
{

  public SourceFactory()
  {
  }

  public static void createPropertyChangeMethods(JClass clazz)
  {
	  // The returned comment is not used.
	  clazz.getJDocComment();

    clazz.addImport("wits.core.common.content.ContentChangeEvent");
    clazz.addImport("wits.core.common.content.ContentChangeListener");
    clazz.addImport("wits.core.common.event.EventListenerList");
    clazz.addImport("wits.core.common.lang.Wrapper");

    // Create the event listener list and notification mechanism
    JClass listenerList = new JClass ("wits.core.common.event.EventListenerList");
    JClass eventClass = new JClass ("wits.core.common.content.ContentChangeEvent");
    JClass listenerClass = new JClass ("wits.core.common.content.ContentChangeListener");

    JField listenerField = new JField(listenerList, "contentChangeListeners");
    listenerField.setInitString("new EventListenerList()");
    listenerField.getModifiers().makePrivate();
    clazz.addField(listenerField);

    // code is replaced before anything is added to it, so nothing is written into the constructor.
    JConstructor constructor = clazz.getConstructor(0);
    JSourceCode code = constructor.getSourceCode();

    JMethod method = new JMethod(null, "notifyContentChangeListeners");
    method.getModifiers().makeProtected();
    String methodComment = "Notifies all registered ContentChangeListeners when a bound property's value changes.";
    JDocComment methodDocComment = method.getJDocComment();
    JDocDescriptor descriptor = null;
    // set the method comment and add it to the method
    methodDocComment.appendComment(methodComment);
    JParameter param = new JParameter(eventClass, "event");
    method.addParameter(param);
    descriptor = methodDocComment.getParamDescriptor("event");
    descriptor.setDescription("the event describing the modification");
    clazz.addMethod(method);
    code = method.getSourceCode();
    // The generated body loops over the listener array and calls contentChanged(event) on each
    // element, casting it to ContentChangeListener.
    code.add("java.util.EventListener[] listeners = contentChangeListeners.getListenerList();");
    code.add("for (int i = 0; i< listeners.length; i++)");
    code.indent();
    code.add("((ContentChangeListener)listeners[i]).contentChanged(event);");
    code.unindent();

    // Add Listener Add, Remove Mechans

    method = new JMethod(null, "addContentChangeListener");
    methodComment = "Registers a ContentChangeListener with this class.";
    methodDocComment = method.getJDocComment();
    methodDocComment.appendComment(methodComment);
    JParameter parameter1 = new JParameter(listenerClass, "ccl");
    method.addParameter(parameter1);
    descriptor = methodDocComment.getParamDescriptor("ccl");
    descriptor.setDescription("The ContentChangeListener to register.");
    clazz.addMethod(method);
    code = method.getSourceCode();
    // add starts a line and append continues it, which yields "contentChangeListeners.add(ccl);".
    code.add("contentChangeListeners");
    code.append(".add(ccl);");

    // JType.Boolean gives this generated method a boolean return type.
    method = new JMethod(JType.Boolean, "removeContentChangeListener");
    methodComment = "Removes the given ContentChangeListener from this classes list of ContentChangeListeners.";
    methodDocComment = method.getJDocComment();
    methodDocComment.appendComment(methodComment);
	param = new JParameter(listenerClass, "ccl");
    method.addParameter(param);
    descriptor = methodDocComment.getParamDescriptor("ccl");
    descriptor.setDescription("The ContentChangeListener to remove.");
    descriptor = JDocDescriptor.createReturnDesc("true if the given ContentChangeListener was removed.");
    methodDocComment.addDescriptor(descriptor);
    clazz.addMethod(method);
    code = method.getSourceCode();
    // The three pieces form the single line "return contentChangeListeners.remove(ccl);".
    code.add("return ");
    code.append("contentChangeListeners");
    code.append(".remove(ccl);");
  }


}
