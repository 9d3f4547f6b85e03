/*
 * Unchecked exception whose message appends the problem area after the given text.
 */
package expression;

public class ProblemAreaException extends RuntimeException {
    public ProblemAreaException(String message, String problemArea) {
        super(message + ",problem area:" + problemArea);
    }
}
