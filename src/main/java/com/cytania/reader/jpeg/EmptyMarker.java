/*
 * A class with no members, whose instances carry nothing but their type.
 */
package com.cytania.reader.jpeg;

class EmptyMarker
{
}
