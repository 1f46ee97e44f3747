/*
 * Describes how a parsed object is closed. The object is tied either to the start marker that
 * opened it or to a heuristic object count, and in both cases to the creator stack. The container,
 * constant-close and name-first flags are changed through setters that return the same instance,
 * so calls can be chained. closeConstant always starts true; closeNameFirst starts true only in
 * the start-marker constructor.
 */
package com.cytania.reader.qp;

public class ObjectEndMarker
{
  protected ObjectStartMarker startMarker;
  protected ObjectCreator_Stack objectCreator;
  /**
   * Stays zero for markers built from a start marker until setObjectCount is called.
   */
  int objectCount;
  private boolean container;
  private boolean closeConstant = true;
  private boolean closeNameFirst = true;

  public ObjectEndMarker(ObjectStartMarker startMarker, ObjectCreator_Stack objectCreator)
  {
    this.startMarker = startMarker;
    this.objectCreator = objectCreator;
  }

  public ObjectEndMarker(int heuristicObjectCount, ObjectCreator_Stack objectCreator)
  {
    this.objectCount = heuristicObjectCount;
    this.objectCreator = objectCreator;
    // Count-based markers turn name-first closing off, while start-marker ones keep the default of
    // true.
    closeNameFirst = false;
  }

  public ObjectEndMarker setObjectCount(int objectCount)
  {
    this.objectCount = objectCount;
    return this;
  }

  protected ObjectEndMarker setCloseNameFirst(boolean closeNameFirst)
  {
    this.closeNameFirst = closeNameFirst;
    return this;
  }

  public boolean isContainer()
  {
    return container;
  }

  protected ObjectEndMarker setContainer(boolean container)
  {
    this.container = container;
    return this;
  }

  public boolean isCloseConstant()
  {
    return closeConstant;
  }

  protected ObjectEndMarker setCloseConstant(boolean closeConstant)
  {
    this.closeConstant = closeConstant;
    return this;
  }

  public boolean isCloseNameFirst()
  {
    return closeNameFirst;
  }

  public ObjectStartMarker getStartMarker()
  {
    return startMarker;
  }

  public ObjectCreator_Stack getObjectCreator()
  {
    return objectCreator;
  }

  public int getObjectCount()
  {
    return objectCount;
  }
}
