// Stand-in for the MaxLeap IM SDK (not served): its error.
package com.maxleap.im;

public class ParrotException extends Exception {
}
