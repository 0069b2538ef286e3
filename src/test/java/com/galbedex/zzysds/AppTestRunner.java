package com.galbedex.zzysds;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Method;

/**
 * Runs a test under Robolectric as the app's host, and at each test's start and end does what a
 * new process and the system would: see {@link AppTestSupport#startOfTest()} and
 * {@link AppTestSupport#endOfTest()}.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return Lifecycle.class;
	}

	public static class Lifecycle extends DefaultTestLifecycle {

		@Override
		public void beforeTest(Method method) {
			super.beforeTest(method);
			AppTestSupport.startOfTest();
		}

		@Override
		public void afterTest(Method method) {
			try {
				AppTestSupport.endOfTest();
			} catch (Exception e) {
				throw new AssertionError(e);
			} finally {
				super.afterTest(method);
			}
		}
	}
}
