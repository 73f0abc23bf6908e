/*
 * Wraps a failed outcome as a Failure holding its exception. exceptionOrNull gives that exception
 * for a Failure and null for any other object.
 */
package unnamed;

import java.io.Serializable;

public final class Result<T> implements Serializable {
	public static final Throwable exceptionOrNull(Object obj) {
		return obj instanceof Failure? ((Failure)obj).exception:null;
	}

	public static final class Failure implements Serializable {
		public final Throwable exception;

		public Failure(Throwable exception) {
			this.exception=exception;
		}

		@Override
		public boolean equals(Object other) {
			// Two failures are equal when Equality.areEqual holds for their exceptions.
			return other instanceof Failure && Equality.areEqual(exception, ((Failure)other).exception);
		}

		@Override
		public int hashCode() {
			return exception.hashCode();
		}

		@Override
		public String toString() {
			return StringBuilderUtils.newBuilder("Failure(").append(exception).append(')').toString();
		}
	}
}
