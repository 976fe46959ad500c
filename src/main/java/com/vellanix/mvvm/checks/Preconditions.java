package com.vellanix.mvvm.checks;

import java.util.Arrays;
import java.util.List;

public class Preconditions {
    /**
     * Ensures that an object reference passed as a parameter to the
     * calling method is not null.
     *
     * @param parameter an object reference
     * @param name the name of parameter (will be included
     *             in the error message)
     * @throws IllegalArgumentException if {@code parameter} is null
     */
    public static void checkNotNull(Object parameter, String name) {
        if (parameter == null) {
            throwNullParameter(name);
        }
    }

    private static void throwNullParameter(String name) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 3 skips getStackTrace, throwNullParameter and checkNotNull, leaving the method
        // that called checkNotNull.
        String className = stackTrace[3].getClassName();
        String methodName = stackTrace[3].getMethodName();
        IllegalArgumentException throwable = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + name);
        throw sanitizeException(throwable);
    }

    private static <T extends Throwable> T sanitizeException(T exception) {
        return trimStackTrace(exception, Preconditions.class.getName());
    }

    /**
     * Drops every frame up to and including the last one from the named class. For example, frames
     * [throwNullParameter, checkNotNull, caller] keep only [caller]. If no frame matches, index
     * stays -1 and the whole trace is kept.
     */
    private static <T extends Throwable> T trimStackTrace(T throwable, String name) {
        StackTraceElement[] arr = throwable.getStackTrace();
        int length = arr.length;
        int index = -1;
        for (int i = 0; i < length; i++) {
            String className = arr[i].getClassName();
            if (name.equals(className)) {
                index = i;
            }
        }
        List<StackTraceElement> list = Arrays.asList(arr).subList(index + 1, length);
        throwable.setStackTrace(list.toArray(new StackTraceElement[list.size()]));
        return throwable;
    }
}
