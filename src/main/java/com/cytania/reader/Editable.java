/*
 * Declares an interface with no members, so implementing it only marks a type.
 */
package com.cytania.reader;

public interface Editable
{
}
