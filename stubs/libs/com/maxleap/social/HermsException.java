// Stand-in for MaxLeap's social SDK "Hermes" (not served): the error a share provider reports.
package com.maxleap.social;

public class HermsException extends Exception {

    public HermsException(String message) {
        super(message);
    }
}
