/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.lansatra.mynec.b;

public class EmptyModel {
}
