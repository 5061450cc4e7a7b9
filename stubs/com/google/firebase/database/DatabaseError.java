// Stand-in for the realtime-database client's DatabaseError. The in-memory stand-in never fails,
// so nothing creates one; it exists for the app's listener signatures.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}
