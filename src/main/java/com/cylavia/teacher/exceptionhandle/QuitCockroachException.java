/*
 * Unchecked exception visible only inside this package that just forwards its message to
 * RuntimeException.
 */
package com.cylavia.teacher.exceptionhandle;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(String message) {
        super(message);
    }
}
