/*
 * Unit tests for the container and threading utilities: hashtable growth and hash lookup, both
 * Vector names, list iteration, FIFO and stack order, multi-value bags, cuckoo hashing with
 * negative hash codes, ObjectCreator failure and ThreadManager task order.
 */
package com.cytania.java.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ContainersTest {

    @Test
    public void hashtableKeepsEntriesWhileGrowing() {
        // Starting at capacity 3, 100 puts force the table to grow; the capacity bound 100 / 0.75
        // - 1 (about 132.3) matches a 0.75 load factor.
        Hashtable t = new Hashtable(3);
        for (int i = 0; i < 100; i++) {
            t.put("k" + i, new Integer(i));
        }
        // Putting an existing key replaces its value, so the size stays at 100.
        t.put("k7", "seven");
        assertEquals(100, t.size());
        assertTrue(t.getCapacity() > 100 / 0.75 - 1);
        assertEquals(new Integer(42), t.get("k42"));
        assertEquals("seven", t.get("k7"));
        assertTrue(t.containsKey("k3"));
        assertEquals(new Integer(3), t.remove("k3"));
        assertNull(t.get("k3"));
        assertFalse(t.containsKey("k3"));
        assertEquals(99, t.size());
        int n = 0;
        for (Enumeration e = t.keys(); e.hasMoreElements(); e.nextElement()) {
            n++;
        }
        assertEquals(99, n);
        // get with an int looks entries up by hash code and returns the matching values as an
        // array.
        assertEquals("seven", t.get("k7".hashCode())[0]);
        t.clear();
        assertTrue(t.isEmpty());
    }

    @Test
    public void oldNameVectorIsTheVector() {
        com.cytania.util.Vector v = new com.cytania.util.Vector(1);
        v.add("a");
        v.add("c");
        // insert takes the value first and the index second.
        v.insert("b", 1);
        assertEquals("b", v.elementAt(1));
        v.remove("a");
        assertEquals(2, v.size());
        assertEquals("[b, c]", java.util.Arrays.toString(v.toArray(new String[2])));
    }

    @Test
    public void listIteratorRemoveKeepsTheNextElement() {
        Vector v = new Vector(new Object[] {"a", "b", "c"});
        java.util.ListIterator it = v.listIterator();
        it.next();
        // After removing the element just returned, next yields the element that followed it.
        it.remove();
        assertEquals("b", it.next());
    }

    @Test
    public void removeAllRemovesEveryCopy() {
        Vector v = new Vector(new Object[] {"a", "b", "a"});
        v.removeAll(Collections.singleton("a"));
        assertEquals(1, v.size());
    }

    @Test(timeout = 5000)
    public void getObjectReturnsWhenCreateFails() {
        ObjectCreator creator = new ObjectCreator() {
            protected boolean create() {
                throw new IllegalStateException();
            }

            protected Object get(Object info) {
                return null;
            }
        };
        // getObject must return null when create throws rather than wait; the 5 second timeout
        // turns a hang into a failure.
        assertNull(creator.getObject("k"));
    }

    @Test
    public void fifoKeepsOrderAcrossCompaction() {
        // Capacity 2 means the queue must reuse or compact its storage after the first pop, and
        // FIFO order has to survive that.
        Fifo f = new Fifo(2);
        f.push("a");
        f.push("b");
        assertEquals("a", f.pop());
        f.push("c");
        f.push("d");
        assertEquals("b", f.pop());
        assertEquals("c", f.pop());
        assertEquals("d", f.pop());
        assertEquals(0, f.size());
    }

    @Test
    public void hashBagHoldsSeveralValuesPerKey() {
        HashBag b = new HashBag();
        b.put("k", "1");
        b.put("k", "2");
        assertEquals(2, b.getCount("k"));
        assertTrue(b.contains("k", "2"));
        // remove(key, index) takes the value at that position among the key's values.
        assertEquals("1", b.remove("k", 0));
        assertFalse(b.contains("k", "1"));
    }

    static CuckooTable.CuckooKey cuckooKey(final int hash, final int hash2) {
        return new CuckooTable.CuckooKey() {
            public int hashCode() {
                return hash;
            }

            public int hashCode2() {
                return hash2;
            }
        };
    }

    @Test
    public void cuckooTableTakesKeysWithNegativeHashCodes() {
        CuckooTable t = new CuckooTable(16);
        // Both keys share the first hash -7, so the second key has to be placed by its second
        // hash; negative codes must still map to valid slots.
        CuckooTable.CuckooKey first = cuckooKey(-7, -3);
        CuckooTable.CuckooKey second = cuckooKey(-7, -5);
        t.put(first, "a");
        t.put(second, "b");
        assertEquals("a", t.get(first));
        assertEquals("b", t.get(second));
    }

    @Test
    public void stackPopsLastFirst() {
        Stack s = new Stack(1);
        s.push("a");
        s.push("b");
        assertEquals("b", s.peek());
        // swap exchanges the top two, leaving a on top; reverse returns a separate stack whose top
        // is b, while s keeps its own order.
        s.swap();
        Stack r = s.reverse();
        assertEquals("b", r.pop());
        assertEquals("a", s.pop());
        assertEquals("b", s.pop());
        assertTrue(s.isEmpty());
    }

    @Test
    public void threadManagerRunsTasksInOrderAndDropsClearedOnes() throws Exception {
        // One worker thread: the first task blocks on gate, so the later tasks queue behind it.
        ThreadManager tm = new ThreadManager(1);
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        tm.addTask(new Runnable() {
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                }
                ran.add(0);
            }
        });
        // Polls for up to 2 seconds until the worker has picked up the first task, so the
        // clearTasks call below cannot remove it.
        for (int i = 0; i < 200 && tm.getRunningTaskCount() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, tm.getRunningTaskCount());
        tm.addTask(new Runnable() {
            public void run() {
                ran.add(1);
            }
        });
        // Drops the queued task 1 but not the running task 0.
        tm.clearTasks();
        for (int i = 2; i < 4; i++) {
            final int n = i;
            tm.addTask(new Runnable() {
                public void run() {
                    ran.add(n);
                    if (n == 3) {
                        done.countDown();
                    }
                }
            });
        }
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // With a single worker, the queued tasks run in insertion order once the gate opens.
        assertEquals("[0, 2, 3]", ran.toString());
        tm.destroy();
    }
}
