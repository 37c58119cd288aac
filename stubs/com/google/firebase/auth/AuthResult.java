// Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in (the app reads nothing from it).
package com.google.firebase.auth;

/**
 * A class here; in Firebase Auth, AuthResult is an interface.
 */
public class AuthResult {
}
