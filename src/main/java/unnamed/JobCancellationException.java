/*
 * Cancellation exception that carries the cancelled job and an optional cause. It compares equal
 * on message, job and cause, and it skips stack-trace capture.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {

    public final Job job;

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        // initCause may run only once, and super(message) sets no cause, so a non-null cause is
        // attached here.
        if (cause != null) initCause(cause);
    }

    @Override
    public boolean equals(Object other) {
        if (other != this) {
            if (other instanceof JobCancellationException) {
                JobCancellationException oj = (JobCancellationException) other;
                if (Equality.equal(oj.getMessage(), getMessage())
                        && Equality.equal(oj.job, job)
                        && Equality.equal(oj.getCause(), getCause())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // No stack trace is captured for this exception.
    @Override
    public Throwable fillInStackTrace() {
        // An empty trace avoids walking the stack, which keeps creating these exceptions cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        // Mixes message, job and cause in the same order that equals compares them, counting a
        // null cause as 0.
        int result = getMessage().hashCode();
        result = 31 * result + job.hashCode();
        final Throwable cause = getCause();
        result = 31 * result + (cause == null ? 0 : cause.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + "; job=" + job;
    }
}
