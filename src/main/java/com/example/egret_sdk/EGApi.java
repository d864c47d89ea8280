/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.egret_sdk;

public class EGApi {
}
