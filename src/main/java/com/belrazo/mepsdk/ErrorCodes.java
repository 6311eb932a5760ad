/*
 * Integer error codes numbered in sequence from ERROR_BASE, for example MEPNetworkError is 104 and
 * MEPIncorrectMeetPasswordError is 112.
 */
package com.belrazo.mepsdk;

public interface ErrorCodes {

    /**
     * Changing this shifts every code below it.
     */
    int ERROR_BASE = 100;
    int MEPDomainsError = ERROR_BASE + 1;
    int MEPInvalidAccountError = ERROR_BASE + 2;
    int MEPNotLinkedError = ERROR_BASE + 3;
    int MEPNetworkError = ERROR_BASE + 4;
    int MEPObjectNotFoundError = ERROR_BASE + 5;
    int MEPMeetEndedError = ERROR_BASE + 6;
    int MEPPermissionError = ERROR_BASE + 7;
    int MEPUnknownError = ERROR_BASE + 8;
    int MEPAuthorizedError = ERROR_BASE + 9;
    int MEPAccountDisabledError = ERROR_BASE + 10;
    int MEPAccountLockedError = ERROR_BASE + 11;
    int MEPIncorrectMeetPasswordError = ERROR_BASE + 12;
}
