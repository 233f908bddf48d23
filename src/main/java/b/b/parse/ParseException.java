/*
 * Signals a parse failure, folding an optional parse position and nested exception into the
 * message text so both appear wherever only the message is read. When there is a cause,
 * printStackTrace prints that message and then the cause's own trace, not this exception's trace.
 */
package b.b.parse;

import framework.text.position.ParsePosition;

/**
 * Thrown when parsing fails, optionally carrying a position and a nested exception.
 */
public final class ParseException extends Exception {

    /** The nested exception */
    private Throwable cause;

    /**
     * Constructs a ParseException with the given message.
     */
    public ParseException(String message) {
        super(message);
    }

    /**
     * Constructs a ParseException.
     *
     * @param message  the exception message. May be null to get a blank one.
     * @param pp       the position where parsing failed. May be null if unknown.
     * @param cause    the nested exception. May be null if none.
     */
    public ParseException(String message, ParsePosition pp, Throwable cause) {
        // With message "bad token", index 5 and no cause, the message is "bad token (position:5)
        // ". Every part that is present ends with a space, except the cause text.
        super((message==null? "": message+" ") +
              (pp==null? "" : "(position:"+pp.getIndex()+") ") +
              (cause==null? "": "caused by: "+cause));
        this.cause = cause;
    }

    /**
     * Prints the stack trace, including the nested exception if there is one.
     */
    public final void printStackTrace() {
        if(cause==null) super.printStackTrace();
        else {
            // Locking System.err keeps the header line next to the cause's trace when other
            // threads print there under the same lock.
            synchronized(System.err) {
                System.err.println(super.getMessage()+"; nested exception is:");
                cause.printStackTrace();
            }
        }
    }

}
