package wits.core.common.debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import wits.core.common.lang.StringArray;

/**
 * DemoBase is a base class that implements a simple extensible
 * command-line processor for test applications.
 *
 * <P>Subclasses register commands with registerCommand() to add to the menu.
 */
public abstract class DemoBase {
    private static final String cvsid =
        "$Id: DemoBase.java,v 1.9 2003/02/01 02:22:46 asmith Exp $";

    protected DemoBase() {
        // All prompt methods share this one tokenizer. Extra tokens typed on a line are therefore
        // read by the next request, not discarded.
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        st = new StreamTokenizer(br);
        // StreamTokenizer treats '?' as an ordinary character by default. Making it a word
        // character lets getWord() return "?" so the list command can be looked up.
        st.wordChars('?', '?');

        // These two are registered before any subclass constructor body runs. A subclass that
        // registers "?" or "q" again gets a RuntimeException unless it unregisters them first.
        registerCommand(
            "?",
            new DemoCommand() {
                protected void run()
                throws ParseException {
                    // commandMap is a LinkedHashMap, so commands are listed in the order they were
                    // registered.
                    for (
                        Iterator i = commandMap.entrySet().iterator();
                            i.hasNext();
                    ) {
                        Map.Entry      entry   = (Map.Entry) i.next();
                        String         name    = (String) entry.getKey();
                        DemoCommand    command = (DemoCommand) entry.getValue();

                        // Each line reads like "? - shows the command list", with the parameter
                        // format, empty by default, before the dash.
                        System.out.print(
                            name + " "
                            + command.getParamFormat() + " - "
                            + command.getDescription() + "\n");
                    }
                }

                protected String getDescription() {
                    return "shows the command list";
                }
            });

        registerCommand(
            "q",
            new DemoCommand() {
                protected void run()
                throws ParseException {
                    System.exit(0);
                }

                protected String getDescription() {
                    return "quits";
                }
            });
    }

    /**
     * Gets an integer value, if possible.
     *
     * @param prompt text to print before the request for input.  Required.
     *
     * @return the requested value.  Waits indefinitely until it gets
     *    input, and valid input at that.
     */
    protected int getInt(String prompt) {
        if (prompt == null) {
            throw new IllegalArgumentException("prompt is null.");
        }

        // Retries until the input is valid. The rejected token has already been consumed, so each
        // retry reads the next one.
        for (;;) {
            System.out.print(prompt);

            try {
                return getInt();
            }
            catch (ParseException e) {
                if (st.ttype == StreamTokenizer.TT_EOF) {
                    System.exit(0);
                }

                System.out.print("\nPlease enter an integer.\n");
            }
        }
    }

    /**
     * Gets a boolean value, if possible.  Any integer value except zero
     * represents true; zero represents false.
     *
     * @return the requested value.
     */
    protected boolean getBoolean()
    throws ParseException {
        // Any non-zero integer, such as -3, is true.
        return (getInt() != 0) ? true : false;
    }

    /**
     * Gets an integer value, if possible.
     *
     * @return the requested value.
     */
    protected int getInt()
    throws ParseException {
        try {
            st.nextToken();

            // Rejects non-integral numbers such as 2.5, and any token that is not a number. Values
            // outside the int range pass this test, and the cast below saturates them, so
            // 9999999999 becomes Integer.MAX_VALUE.
            if ((
                    st.ttype != StreamTokenizer.TT_NUMBER)
                    || (st.nval != Math.rint(st.nval))) {
                throw new ParseException();
            }
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            System.exit(-1);
        }

        return (int) st.nval;
    }

    /**
     * Gets a double value, if possible.
     *
     * @param prompt text to print before the request for input.  Required.
     *
     * @return the requested value.  Waits indefinitely until it gets
     *    input, and valid input at that.
     */
    protected double getDouble(String prompt) {
        if (prompt == null) {
            throw new IllegalArgumentException("prompt is null.");
        }

        for (;;) {
            System.out.print(prompt);

            try {
                return getDouble();
            }
            catch (ParseException e) {
                if (st.ttype == StreamTokenizer.TT_EOF) {
                    System.exit(0);
                }

                System.out.print("\nPlease enter a floating-point double.\n");
            }
        }
    }

    /**
     * Gets a double value, if possible.
     *
     * @return the requested value.
     */
    protected double getDouble()
    throws ParseException {
        try {
            st.nextToken();

            // Any number token is accepted, integral or not.
            if (st.ttype != StreamTokenizer.TT_NUMBER) {
                throw new ParseException();
            }
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            System.exit(-1);
        }

        return st.nval;
    }

    /**
     * Gets a word token, starting with a letter.
     *
     * @param prompt text to print before the request for input.  Required.
     *
     * @return the requested string.  Waits indefinitely until it gets
     *    input, and valid input at that.
     */
    protected String getWord(String prompt) {
        if (prompt == null) {
            throw new IllegalArgumentException("prompt is null.");
        }

        for (;;) {
            System.out.print(prompt);

            try {
                return getWord();
            }
            catch (ParseException e) {
                if (st.ttype == StreamTokenizer.TT_EOF) {
                    System.exit(0);
                }

                System.out.print("\nPlease enter a word that starts with a letter.\n");
            }
        }
    }

    /**
     * Gets a word token, starting with a letter.
     *
     * @return the requested string.
     */
    protected String getWord()
    throws ParseException {
        try {
            st.nextToken();

            // Under normal syntax a word starts with a letter, '?', or a character from 160 to
            // 255. A number token is rejected.
            if (st.ttype != StreamTokenizer.TT_WORD) {
                throw new ParseException();
            }
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            System.exit(-1);
        }

        return st.sval;
    }

    /**
     * Gets a token, or at least the sequence of characters
     * that would be a token with the given syntax.
     *
     * @param prompt text to print before the request for input.  Required.
     *
     * @return the requested token.
     */
    protected String getToken(String prompt) {
        if (prompt == null) {
            throw new IllegalArgumentException("prompt is null.");
        }

        System.out.print(prompt);

        return getToken();
    }

    /**
     * Gets a token, or at least the sequence of characters
     * that would be a token with the given syntax.
     *
     * @return the requested token.
     */
    protected String getToken() {
        try {
            // Every character from '!' up becomes a word character, with no comment or number
            // parsing. A token such as "a-b/c" therefore comes back whole. Quotes still delimit a
            // token, and sval then holds the text between them.
            st.resetSyntax();
            st.whitespaceChars(0, 32);
            st.wordChars('!', 255);
            st.quoteChar('\'');
            st.quoteChar('\"');

            st.nextToken();
            // Normal syntax is restored before returning, so the next request parses numbers and
            // words again.
            resetTokenizerSyntaxToNormal();
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            System.exit(-1);
        }

        return st.sval;
    }

    /**
     * Prompts for, and gets the rest of the line.
     *
     * @param prompt text to print before the request for input.  Required.
     *
     * @return the requested string.
     */
    protected String getRestOfLine(String prompt) {
        if (prompt == null) {
            throw new IllegalArgumentException("prompt is null.");
        }

        System.out.print(prompt);

        return getRestOfLine();
    }

    /**
     * Gets the rest of the line.
     *
     * @return the requested string.
     */
    protected String getRestOfLine() {
        try {
            st.resetSyntax();
            // Only control characters are whitespace, so spaces stay inside the word and the token
            // runs to the end of the line. The newline left from the previous input is skipped as
            // leading whitespace.
            st.whitespaceChars(0, 31);
            st.wordChars(32, 255);
            st.quoteChar('\"');

            st.nextToken();
            resetTokenizerSyntaxToNormal();
        }
        catch (IOException ioe) {
            System.out.println(ioe.getMessage());
            System.exit(-1);
        }

        resetTokenizerSyntaxToNormal();

        return st.sval;
    }

    /**
     * Normal syntax: letters, '?' and 160 to 255 form words, and digits may continue a word.
     * Digits, '.' and '-' form numbers, and '/' starts a comment to the end of the line. Newlines
     * are plain whitespace, so one command's input may span lines.
     */
    private void resetTokenizerSyntaxToNormal() {
        st.resetSyntax();
        st.wordChars('A', 'Z');
        st.wordChars('a', 'z');
        st.wordChars(160, 255);
        st.whitespaceChars(0, 32);
        st.commentChar('/');
        st.eolIsSignificant(false);
        st.slashSlashComments(false);
        st.slashStarComments(false);
        st.wordChars('?', '?');
        st.parseNumbers();
    }

    /**
     * Convenience method to print an array of strings.
     *
     * @param strings the strings.
     * @param separator the separator between strings in the output.
     */
    protected void printStringArray(String[] strings, String separator) {
        System.out.print(StringArray.toString(strings, separator));
    }

    /**
     * Convenience method to print an array of strings.
     *
     * @param strings the strings.
     */
    protected void printStringArray(String[] strings) {
        printStringArray(strings, ", ");
    }

    /**
     * Determines whether instanceMain() starts a HeapWatch.
     *
     * @return true if wanted, false if not.  Defaults to true.
     *
     * <P>Can be overridden in derived classes to prevent use.
     */
    protected boolean wantsHeapWatch() {
        return true;
    }

    /**
     * Can be overridden to change the application's name shown
     * in the greeting and the command prompt.
     *
     * @return the application name; defaults to the class name.
     */
    protected String getAppName() {
        return this.getClass().getName();
    }

    /**
     * Adds a command to the main menu.
     *
     * @param command the word that invokes the command at the input prompt.
     * @param action the DemoCommand that the menu should execute if input is
     *    the command.
     *
     * @throws RuntimeException if the command is already registered.
     */
    protected void registerCommand(String command, DemoCommand action) {
        // Names are compared exactly and case-sensitively, so "Q" and "q" are different commands.
        if (commandMap.containsKey(command)) {
            throw new RuntimeException(
                "Command " + command + " already registered.");
        }

        commandMap.put(command, action);

        return;
    }

    /**
     * Removes a command from the main menu.  The command will no longer
     * be active.
     *
     * @param command the command to remove.
     */
    protected void unregisterCommand(String command) {
        // Removing a name that is not registered does nothing. "?" and "q" can be removed too.
        commandMap.remove(command);
    }

    /**
     * Runs the interactive command loop.  Never returns normally.
     */
    protected void instanceMain(String[] args) {
        if (wantsHeapWatch()) {
            new HeapWatch(null);
        }

        System.out.print(
            "\nThis is " + getAppName() + ".\n");

        System.out.print("\nType ? for a list of commands.\n");

        for (;;) {
            try {
                // Each pass reads one word. A number or other non-word token, or a word with no
                // command, goes to the error report below.
                String command = getWord("\n" + getAppName() + "> ");

                DemoCommand action = (DemoCommand) commandMap.get(
                        command);

                if (action == null) {
                    // Thrown without a message, so the report is just "Error in command.".
                    throw new ParseException();
                }

                // A ParseException from the command's own input is reported the same way, and the
                // loop goes on. Only System.exit, as in "q" or an input error, ends it.
                action.run();
            }
            catch (ParseException pe) {
                System.out.print("Error in command");

                if (pe.getMessage() != null) {
                    System.out.print(" (");
                    System.out.print(pe.getMessage());
                    System.out.print(")");
                }

                System.out.println(".");
                System.out.print("? gives a list.\n");
            }
        }
    }

    /**
     * A command that can be registered with the menu.
     */
    public static abstract class DemoCommand {
        protected DemoCommand() {
        }

        protected abstract void run()
        throws ParseException;

        protected abstract String getDescription();

        /**
         * Shown between the name and the description in the "?" listing.
         */
        protected String getParamFormat() {
            return "";
        }
    }

    /**
     * Used in command processing functions to detect improper input.
     */
    public static class ParseException extends Exception {
        public ParseException() {
        }

        public ParseException(String message) {
            // Constructs an instance with the specified detail message.
            super(message);
        }

        public ParseException(String message, Throwable cause) {
            // Constructs an instance with the specified detail message
            // and cause.
            super(message, cause);
        }

        public ParseException(Throwable cause) {
            super(cause);
        }
    }

    private Map commandMap = new LinkedHashMap(); // Map from String to DemoCommand.
    protected StreamTokenizer st; // Input tokenizer, needs member storage.
}
