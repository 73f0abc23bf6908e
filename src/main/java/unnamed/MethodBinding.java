/*
 * Binding whose computed value is the result of MethodInfo.invoke on the inherited target;
 * construction arguments go straight to BindingBase.
 */
package unnamed;

import java.util.Objects;

public class MethodBinding extends BindingBase implements Function0 {
	public MethodBinding(final Object boundTarget, final Class beanClass, final String expression, final String name, final int compiledPath) {
		super(boundTarget, beanClass, expression, name, compiledPath);
	}

	@Override
	public Binding self() {
		// self throws a NullPointerException when Reflection.reflectionFactory is unset, and
		// otherwise returns this instance.
		Objects.requireNonNull(Reflection.reflectionFactory);
		return this;
	}

	@Override
	public Object compute() {
		return MethodInfo.invoke(target);
	}
}
