/*
 * Wraps a Class as a JClassHolder. Two references are equal exactly when their wrapped classes are
 * equal, and hashCode and toString delegate to that class.
 */
package unnamed;

public final class ClassReference implements JClassHolder {
	public final Class<?> jClass;

	public ClassReference(Class<?> jClass, String className) {
		super();
		this.jClass = jClass;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ClassReference && Equality.areEqual(this.jClass, ((ClassReference) obj).jClass);
	}

	@Override
	public int hashCode() {
		return this.jClass.hashCode();
	}

	@Override
	public java.lang.String toString() {
		return this.jClass.toString() + " (Kotlin reflection is not available)";
	}

	@Override
	public Class<?> getJClass() {
		return this.jClass;
	}
}
