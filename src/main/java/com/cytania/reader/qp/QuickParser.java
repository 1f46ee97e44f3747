/*
 * Matches registered keyword patterns in a character stream. add stores each pattern in a bloom
 * table and in a hash table keyed by a CharSlice, and records its length. prepare builds a
 * CharProcessor from the distinct lengths, and processChar then passes characters to it, so
 * prepare must run after the last add and before processChar. Active groups are a bit set held in
 * State and changed by OR, AND-NOT, replace, push and pop. The constructor registers an
 * UnknownContentAction that pushes unmatched content onto the object stack.
 */
package com.cytania.reader.qp;

import com.cytania.java.event.IActionEvent;
import com.cytania.reader.pdf.ParseAction;
import com.cytania.reader.pdf.State;

/**
 * Base class for fast parsers
 *
 */
public abstract class QuickParser extends AbstractParser
{
  /**
   * The StateModel for the parser. To distinct between separate context e.g. for
   * strings, arrays e.g.
   */
  public final State activeGroups;

  /**
   * Contains objects which are read so far.
   */
  public final ObjectStack objStack;

  protected CharProcessor processor;

  protected BloomTable bloomTable;

  protected FHashTable table;

  final CharHashCoder firstHasher;

  final StringHashCoder secondHasher;

  public ParseAction unknownContentAction;

  /**
   * Indexed by pattern length and counting the patterns of each length; a pattern of 50 or more
   * characters makes add throw ArrayIndexOutOfBoundsException.
   */
  int[] lengthCounts;

  protected abstract ObjectStack createObjectStack();

  public QuickParser()
  {
    lengthCounts = new int[50];
    table = new FHashTable(50);
    firstHasher = new CharHashCoder();
    secondHasher = new StringHashCoder();
    bloomTable = new BloomTable(2048, new HashCoder[]{firstHasher, secondHasher});
    activeGroups = new State();
    // Called from the constructor, so a subclass override runs before that subclass's own field
    // initializers.
    objStack = createObjectStack();
    unknownContentAction = createUnknownContentAction(',', isUnknownContentHandlerAutoOff());// ',' = 44
    unknownContentAction.setActive(true);
    addEventListener(unknownContentAction);
  }

  protected boolean isUnknownContentHandlerAutoOff()
  {
    return false;
  }

  protected ParseAction createUnknownContentAction(int separator, boolean autoDeactivate)
  {
    try {
      return new UnknownContentAction(separator, this, autoDeactivate);
    } catch(Throwable thrown) {
      throw QuickParser.<RuntimeException>rethrow(thrown);
    }
  }

  /**
   * Returns 0 for an empty array or one holding only negative values.
   */
  static int maxValue(int[] data)
  {
    int ret = 0;
    for(int i = 0; i < data.length; i++) {
      if(ret < data[i]) ret = data[i];
    }
    return ret;
  }

  /**
   * Returns Integer.MAX_VALUE for an empty array.
   */
  static int minLength(int[] data)
  {
    int ret = Integer.MAX_VALUE;
    for(int i = 0; i < data.length; i++) {
      if(ret > data[i]) ret = data[i];
    }
    return ret;
  }

  public void processChar(char ch)
  {
    processor.processChar(ch);
  }

  protected void skipChar(char ch)
  {
    processor.appendChar(ch);
  }

  /**
   * Collects the lengths that have at least one pattern, in ascending order; for example, counts
   * of 2 at index 3 and 1 at index 5 give lengths {3, 5}.
   */
  public void prepare()
  {
    if(!ready) {
      ready = true;
      int count = 0;
      for(int i = 0; i < lengthCounts.length; i++) {
        if(lengthCounts[i] > 0) count++;
      }
      int[] lengths = new int[count];
      int offset = 0;
      for(int i = 0; i < lengthCounts.length; i++) {
        if(lengthCounts[i] > 0) {
          lengths[offset++] = i;
        }
      }
      processor = createCharProcessor(lengths);
    }
  }

  protected CharProcessor createCharProcessor(int[] lengths)
  {
    return new CharProcessor(this, lengths, table);
  }

  public void add(String pattern)
  {
    add(pattern, null);
  }

  public void add(String[] patterns, ParseAction action)
  {
    for(int i = 0; i < patterns.length; i++) {
      add(patterns[i], action);
    }
  }

  public void add(String pattern, ParseAction action)
  {
    // Clearing ready makes the next prepare rebuild the processor so that it includes this
    // pattern.
    ready = false;
    CharSlice key = new CharSlice(pattern.toCharArray());
    PatternAction pe = new PatternAction(pattern, action);
    bloomTable.register(pattern);
    table.put(key, pe);
    // Registering the same pattern twice counts its length twice, but prepare only checks whether
    // a count is above zero.
    lengthCounts[pattern.length()]++;
  }

  public long getActiveGroups()
  {
    return activeGroups.getState();
  }

  public void activate(int groups)
  {
    // ORs the bits in; for example, state 0b0101 with groups 0b0010 gives 0b0111.
    activeGroups.setState(activeGroups.getState() | groups);
  }

  public void setActive(int groups)
  {
    // Replaces the whole bit set rather than merging into it.
    activeGroups.setState(groups);
  }

  public void deactivate(int groups)
  {
    // Clears only the given bits; for example, 0b0111 with groups 0b0010 gives 0b0101.
    activeGroups.setState(activeGroups.getState() & ~groups);
  }

  public void resetActiveGroups()
  {
    activeGroups.reset();
  }

  public void pushActiveGroups(long state)
  {
    activeGroups.push(state);
  }

  public void popActiveGroups()
  {
    activeGroups.pop();
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Because of erasure the cast is not checked, so the original throwable is thrown unchanged,
    // and the return type lets callers write throw rethrow(...).
    throw (T)thrown;
  }

  public static class UnknownContentAction extends ParseAction
  {
    QuickParser parser;
    boolean autoOff;

    public UnknownContentAction(int separator, QuickParser parser, boolean autoOff) throws ClassNotFoundException
    {
      super(separator, parser);
      this.parser = parser;
      this.autoOff = autoOff;
      // A group of -1 has every bit set.
      this.group = -1;
    }

    public boolean isAutoOff()
    {
      return autoOff;
    }

    public void setAutoOff(boolean autoOff)
    {
      this.autoOff = autoOff;
    }

    protected void action(IActionEvent actionEvent)
    {
      parser.objStack.push(actionEvent.actionCommand);
      // When autoOff is set, this action switches itself off after the first unknown content it
      // handles.
      if(autoOff) setActive(false);
    }
  }
}
