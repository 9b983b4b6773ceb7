package wits.core.common.castor;

/**
 * A mutable boolean, for anonymous classes that can only read final locals.
 */
public class BooleanBag {

    private static final String cvsid =
        "$Id: BooleanBag.java,v 1.1 2004/01/01 00:00:00 Exp $";

    private boolean value;

    public BooleanBag(boolean value) {
        this.value = value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
